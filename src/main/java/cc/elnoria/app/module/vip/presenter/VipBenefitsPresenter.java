/*
 * Loads VIP benefits for an id and reports them to a VipBenefitsContract.View. The id is passed
 * straight to getMembershipBenefits, and the reply is unwrapped to a VipBenefitsResponse and run
 * through SchedulerTransformer. The subscription goes to addSubscription.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.VipBenefitsResponse;
import cc.elnoria.app.module.vip.contract.VipBenefitsContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * 描述：
 * vip特权 功能业务类
 *
 */

public class VipBenefitsPresenter extends BaseSubscriber implements VipBenefitsContract.Presenter {

    private VipBenefitsContract.View view;

    public VipBenefitsPresenter(VipBenefitsContract.View view) {
        this.view = view;
    }

    @Override
    public void loadVipBenefits(String id) {
        // There is no parameter map here: the id is a direct argument of the API call.
        addSubscription(ApiHolder.getApi().getMembershipBenefits(id)
                .compose(ResponseUnwrapper.<VipBenefitsResponse>unwrapResponse())
                .compose(SchedulerTransformer.<VipBenefitsResponse>applySchedulers())
                .subscribe(new ServerSubscriber<VipBenefitsResponse>() {
                    @Override
                    public void onSuccess(VipBenefitsResponse data) {
                        // Success passes null, not an empty string, as the error; failure passes
                        // null data with the server's message.
                        view.showVipBenefits(true, data, null);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showVipBenefits(false, null, error);
                    }
                }));
    }

}
