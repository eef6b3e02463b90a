/*
 * Fetches the open cities from the server and hands them to the city view. loadCities sends the
 * API response through ResponseUnwrapper and then SchedulerTransformer. It reports success with
 * the list, or failure with the server message, through a single view callback.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CityResponseJE;
import cc.elnoria.app.module.person.contract.CityContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

/**
 * 描述： 城市
 */

public class CityPresenter extends BaseSubscriber implements CityContract.CityPresenter {
    /**
     * The only receiver of results. It is set once in the constructor and used by both subscriber
     * callbacks.
     */
    private CityContract.CityView view;

    public CityPresenter(CityContract.CityView view) {
        this.view = view;
    }

    @Override
    public void loadCities() {
        // The subscription is registered through the inherited addSubscription. The error code
        // never reaches the view; only errMsg is passed on.
        addSubscription(ApiHolder.getApi().getOpenCities()
                .compose(ResponseUnwrapper.<List<CityResponseJE>>unwrapResponse())
                .compose(SchedulerTransformer.<List<CityResponseJE>>applySchedulers())
                .subscribe(new ServerSubscriber<List<CityResponseJE>>() {
                    @Override
                    public void onSuccess(List<CityResponseJE> data) {
                        view.onCitiesLoaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onCitiesLoaded(false, null, errMsg);
                    }
                }));
    }
}
