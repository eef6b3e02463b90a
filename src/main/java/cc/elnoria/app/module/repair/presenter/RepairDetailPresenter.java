/*
 * Backs the repair detail screen with three independent requests: loading a repair's details,
 * closing it and confirming its fee, each keyed by user id and repair id. Every request follows
 * the same chain of API call, response unwrapping and scheduler transform, ending in a
 * ServerSubscriber that maps success or failure onto the matching View2 callback. Each
 * subscription is registered with addSubscription. The presenter holds no state besides the view
 * and imposes no order between the three calls.
 */
package cc.elnoria.app.module.repair.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.RepairInfoResponseJE;
import cc.elnoria.app.module.repair.contract.RepairDetailContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * 维修详情实现类
 */
public class RepairDetailPresenter extends BaseSubscriber implements RepairDetailContract.Presenter {

    private RepairDetailContract.View2 view;

    public RepairDetailPresenter(RepairDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadRepairInfo(String userId, String repairId) {
        addSubscription(
                ApiHolder.getApi().getRepair(userId, repairId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<RepairInfoResponseJE>() {
                    @Override
                    public void onSuccess(RepairInfoResponseJE data) {
                        // Success hands over the unwrapped RepairInfoResponseJE with an empty
                        // message.
                        view.onRepairInfoLoaded(true, data, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Failure passes null data, so the view has to check success before
                        // reading the data.
                        view.onRepairInfoLoaded(false, null, errorMsg);
                    }
                })
        );
    }

    /**
     * Close and fee confirmation follow the same pattern. The response body is ignored, and only success or
     * the error message reaches the view.
     */
    @Override
    public void closeRepair(String userId, String repairId) {
        addSubscription(
                ApiHolder.getApi().cancelRepair(userId,repairId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onRepairClosed(true, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // onFail keeps only errorMsg here and in confirmFee; errorCode is dropped
                        // before reaching the view.
                        view.onRepairClosed(false, errorMsg);
                    }
                })
        );
    }

    @Override
    public void confirmFee(String userId, String repairId) {
        addSubscription(
                ApiHolder.getApi().confirmRepairFee(userId, repairId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onFeeConfirmed(true, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        view.onFeeConfirmed(false, errorMsg);
                    }
                })
        );
    }


}
