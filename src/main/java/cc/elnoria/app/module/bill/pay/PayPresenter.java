/*
 * Sends the payment screen's three requests and routes each answer to the matching view callback.
 * Each request builds a JSON body with the current user id and the pay detail list, sends it
 * through the shared API, unwraps and schedules the response, and keeps the subscription through
 * addSubscription. A success is cast to the expected response type, and a failure passes the
 * server message with a null response. WeChat pay results arrive separately as EventBus events and
 * go to the view's error callback.
 */
package cc.elnoria.app.module.bill.pay;

import android.text.TextUtils;

import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.common.event.WxPayEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.contract.PayContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPresenter extends BaseSubscriber implements PayContract.Presenter{
    private PayContract.View2 view;

    public PayPresenter(PayContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPayOrderDetail(ArrayList<String> payMethods, ArrayList<PayDetailRequest> list) {
        // Capacity 3 matches the most keys this body can hold: user_id, pay_methods and
        // pay_detail.
        Map<String, Object> map = new HashMap<>(3);
        map.put("user_id", AccountHelper.getUserId());
        // When ListUtils reports the list empty, pay_methods is left out of the body rather than
        // sent as an empty array.
        if (!ListUtils.isEmpty(payMethods)) {
            map.put("pay_methods", payMethods);
        }
        map.put("pay_detail", list);
        addSubscription(ApiHolder.getApi().postPayOrderDetail(ApiPaths.myBillsDetailUrl, RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {

                    @Override
                    public void onSuccess(Object data) {
                        // The subscriber is raw, so data arrives as Object and is cast; the
                        // unwrapped data must be a PayOrderDetailResponse or the cast throws.
                        handleDetail((PayOrderDetailResponse) data);
                    }

                    public void handleDetail(PayOrderDetailResponse detail) {
                        view.onDetailLoaded(true, detail, null);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        view.onDetailLoaded(false, (PayOrderDetailResponse) null, msg);
                    }
                }));
    }

    @Override
    public void loadBillDetail(ArrayList<PayDetailRequest> list, int billListType) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("user_id", AccountHelper.getUserId());
        map.put("pay_detail", list);

        // Unlike loadPayOrderDetail, no pay methods are sent; the reply has the same type but goes
        // to onBillDetailLoaded.
        addSubscription(ApiHolder.getApi().postMyBillsPayStatus(RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {

                    @Override
                    public void onSuccess(Object data) {
                        handleDetail((PayOrderDetailResponse) data);
                    }

                    public void handleDetail(PayOrderDetailResponse detail) {
                        view.onBillDetailLoaded(true, detail, null);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        view.onBillDetailLoaded(false, null, msg);
                    }
                }));
    }

    @Override
    public void submitPay(ArrayList<String> payMethods, ArrayList<PayDetailRequest> list, String password) {
        // Capacity 4 covers user_id, pay_methods, pay_detail and password.
        Map<String, Object> map = new HashMap<>(4);
        map.put("user_id", AccountHelper.getUserId());
        if (!ListUtils.isEmpty(payMethods)) {
            map.put("pay_methods", payMethods);
        }
        map.put("pay_detail", list);
        // The password key is present only when a non-empty value is given; otherwise the request
        // carries no password at all.
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        // Payment is posted to a fixed path, while the detail request takes its path from
        // ApiPaths.
        addSubscription(ApiHolder.getApi().postPayOrder("my-bills/pay", RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {

                    @Override
                    public void onSuccess(Object data) {
                        handlePay((PayOrderResponse) data);
                    }

                    public void handlePay(PayOrderResponse order) {
                        view.onPayLoaded(true, order, null);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        view.onPayLoaded(false, (PayOrderResponse) null, msg);
                    }
                }));
    }

    /**
     * 微信支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostWxPayEvent(WxPayEvent event) {
        if (event != null) {
            view.onWxPayError(event.getErrorCode());
        }
    }
}
