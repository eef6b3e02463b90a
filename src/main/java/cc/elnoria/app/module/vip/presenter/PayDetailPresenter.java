/*
 * Handles a bill's payment details and its evaluation. Loading a bill's pay status and submitting
 * per-item pay details both end in showPayDetail with a PayOrderDetailResponse, so the view
 * handles their results alike. Submitting an evaluation ends in showEvaluateInfo instead. Each
 * call unwraps the server envelope, composes the shared schedulers and hands its subscription to
 * the base class, and where a user id is sent it comes from AccountHelper.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.EvaluateContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayDetailPresenter extends BaseSubscriber implements EvaluateContract.Presenter {
    private EvaluateContract.View view;

    public PayDetailPresenter(EvaluateContract.View view2) {
        this.view = view2;
    }

    @Override public void loadEvaluateInfo(String id) {
        // The caller's id is passed first and the current user's id second. The response reuses
        // the same view method as submitPayDetails.
        addSubscription(ApiHolder.getApi().getBillPayStatus(id, AccountHelper.getUserId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<PayOrderDetailResponse>() {
                    @Override
                    public void onSuccess(PayOrderDetailResponse response) {
                        view.showPayDetail(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPayDetail(false, null, message);
                    }
                }));
    }

    @Override public void submitPayDetails(ArrayList<PayDetailRequest> detailList) {
        // The body pairs the current user's id with the whole detail list under pay_detail, and
        // toJsonBody turns it into JSON. An empty list is still put into the map.
        Map<String, Object> map = new HashMap<>(2);
        map.put("user_id", AccountHelper.getUserId());
        map.put("pay_detail", detailList);
        addSubscription(ApiHolder.getApi().postMyBillsPayStatus(RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<PayOrderDetailResponse>() {
                    @Override
                    public void onSuccess(PayOrderDetailResponse response) {
                        view.showPayDetail(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPayDetail(false, null, message);
                    }
                }));
    }

    @Override public void submitEvaluate(String id, String jsonEvaluate) {
        // The evaluation is passed on as a ready JSON string together with the id. This method
        // does no encoding of its own and reports through showEvaluateInfo.
        addSubscription(ApiHolder.getApi().getUnevaluated(id, jsonEvaluate)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<EvaluateInfoResponseJE>() {
                    @Override
                    public void onSuccess(EvaluateInfoResponseJE evaluateInfo) {
                        view.showEvaluateInfo(true, evaluateInfo, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showEvaluateInfo(false, null, message);
                    }
                }));
    }
}
