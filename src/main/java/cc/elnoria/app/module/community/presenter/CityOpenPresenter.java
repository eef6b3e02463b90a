/*
 * Fetches the cities where shops are open and passes the result to the view through
 * showOpenCities. On success the view gets the list and an empty message; on failure it gets null
 * data and the server message. The request is unwrapped and moved onto the schedulers from
 * SchedulerTransformer, and it is registered with the subscriptions kept by BaseSubscriber.
 */
package cc.elnoria.app.module.community.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CityOpenResponseJE;
import cc.elnoria.app.module.community.contract.CityOpenContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class CityOpenPresenter extends BaseSubscriber implements CityOpenContract.Presenter {

    public CityOpenPresenter(CityOpenContract.View2 view) {
        this.view = view;
    }

    private CityOpenContract.View2 view;

    @Override
    public void loadOpenCities() {
        addSubscription(ApiHolder.getApi().getShopCities()
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CityOpenResponseJE>>() {

                    @Override
                    public void onSuccess(List<CityOpenResponseJE> city) {
                        // The list can be empty here; CityCommunityActivity treats an empty list
                        // like a failure.
                        view.showOpenCities(true, city, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showOpenCities(false, null, message);
                    }
                }));
    }

}
