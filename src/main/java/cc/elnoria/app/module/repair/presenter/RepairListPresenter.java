/*
 * Loads one page of repair records for a space, and separately loads the estate's repair-fee
 * settings, reporting each result to the list view. loadRepairList sends the page number as a
 * string and forwards the list held inside the unwrapped RepairListClassJE. loadRepairFee receives
 * the settings as a JSON string, reads the emergency phone number and the fee description from it
 * with fastjson, and reports both. Both requests run through unwrapping and the shared schedulers
 * and are registered with addSubscription.
 */
package cc.elnoria.app.module.repair.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.RepairListClassJE;
import cc.elnoria.app.module.repair.contract.RepairListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONObject;

/**
 * 维修记录列表实现类
 */
public class RepairListPresenter extends BaseSubscriber implements RepairListContract.Presenter {

    private RepairListContract.View2 view;

    public RepairListPresenter(RepairListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadRepairList(String userId, String spaceId, int page) {
        // page is sent as its decimal string, so 2 becomes "2"; the presenter keeps no paging
        // state, so the view must track which page it asked for.
        addSubscription(
                ApiHolder.getApi().getSpaceRepairs(userId,spaceId,String.valueOf(page))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<RepairListClassJE>() {
                    @Override
                    public void onSuccess(RepairListClassJE data) {
                        // Only the inner list from getData() reaches the view; the rest of the
                        // wrapper is not passed on.
                        view.onRepairListLoaded(true, data.getData(), "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        view.onRepairListLoaded(false, null, errorMsg);
                    }
                })
        );
    }

    @Override
    public void loadRepairFee(String estateId) {
        addSubscription(
                ApiHolder.getApi().getComplexRepairConfig(estateId)
                        .compose(ResponseUnwrapper.unwrapResponse())
                        .compose(SchedulerTransformer.applySchedulers())
                        .subscribe(new ServerSubscriber<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // parseObject returns null when data is null or empty; that case
                                // is reported as a failure with the message 解析错误.
                                JSONObject jsonObject = JSONObject.parseObject(data);
                                if (jsonObject != null) {
                                    // getString returns null for a missing key, so success can
                                    // still carry a null phone number or fee text.
                                    String mobile = jsonObject.getString("repair_emergency_mobile");
                                    String fee = jsonObject.getString("repair_fee_intro");
                                    // On success the message argument is null, not the empty
                                    // string the other callbacks use.
                                    view.onRepairFeeLoaded(true, mobile, fee, null);
                                } else {
                                    view.onRepairFeeLoaded(false, null, null, "解析错误");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                view.onRepairFeeLoaded(false, null, null, errorMsg);
                            }
                        })
        );
    }
}
