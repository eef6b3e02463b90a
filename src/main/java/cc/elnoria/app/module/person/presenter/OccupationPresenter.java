/*
 * Fetches the occupation list from the server and passes it to the occupation view.
 * loadOccupations is the single entry point. It unwraps the response, applies
 * SchedulerTransformer, and answers through onOccupationsLoaded with a success flag, the list and
 * a message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.OccupationResponseJE;
import cc.elnoria.app.module.person.contract.OccupationContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

/**
 * 描述： 职业信息逻辑类
 */

public class OccupationPresenter extends BaseSubscriber implements OccupationContract.OccupationPresenter {
    private OccupationContract.OccupationView view;

    public OccupationPresenter(OccupationContract.OccupationView view) {
        this.view = view;
    }

    @Override
    public void loadOccupations() {
        // The call chain matches CityPresenter, with OccupationResponseJE as the element type.
        addSubscription(ApiHolder.getApi().getOccupations()
                .compose(ResponseUnwrapper.<List<OccupationResponseJE>>unwrapResponse())
                .compose(SchedulerTransformer.<List<OccupationResponseJE>>applySchedulers())
                .subscribe(new ServerSubscriber<List<OccupationResponseJE>>() {
                    @Override
                    public void onSuccess(List<OccupationResponseJE> data) {
                        view.onOccupationsLoaded(true, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure the list argument is null, so the view has to check the
                        // boolean before reading data. errCode is discarded.
                        view.onOccupationsLoaded(false, null, errMsg);
                    }
                }));
    }
}
