/*
 * Drives the payment screen for a bill. Detail requests post the chosen pay methods and coupons to
 * the bill detail URL, createPayOrder submits the payment itself, and refreshPayOrder reloads the
 * user and reports only whether that worked. Three detail methods funnel into createPayOrderFull,
 * which echoes the caller's updateWallet and state back to showPayOrderDetail unchanged. Event bus
 * registration is tied to onStart and unsubscribe, and between those calls a payment event's error
 * code is forwarded to the view.
 */
package cc.elnoria.app.module.vip.presenter;

import android.text.TextUtils;

import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.event.WxPayEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.vip.contract.PayOrderContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayPresenter extends BaseSubscriber implements PayOrderContract.Presenter {
    private PayOrderContract.View view;
    /**
     * Singleton from LoginApiImpl, used only by refreshPayOrder to reload the user.
     */
    private LoginApi loginRepository;

    public PayPresenter(PayOrderContract.View view2) {
        this.view = view2;
        loginRepository = LoginApiImpl.getInstance();
    }

    @Override public void onStart() {
        super.onStart();
        // EventBus rejects a second register of the same object, so onStart must not run twice
        // without an unsubscribe between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override public void unsubscribe() {
        super.unsubscribe();
        // After this, onPostWxPayEvent no longer receives events, so a torn-down view is not
        // called.
        EventBus.getDefault().unregister(this);
    }


    @Override public void loadPayOrderDetail(String billId) {
        // This is equal to createPayOrderFull(billId, false, null, null, null, 0). With no wallet,
        // no alipayId and no coupons, the body holds only user_id and an empty pay_methods list.
        checkPayOrder(billId, false, 0);
    }

    @Override
    public void createPayOrderSimple(String billId, String wallet, String alipayId, ArrayList<String> couponIds) {
        // Keeps the caller's payment choices but fixes updateWallet to false and state to 0 in the
        // view callback.
        createPayOrderFull(billId, false, wallet, alipayId, couponIds, 0);
    }

    @Override
    public void checkPayOrder(String billId, boolean updateWallet, int state) {
        // Sends no payment choices. updateWallet and state only travel to the view callback and
        // are never sent to the server.
        createPayOrderFull(billId, updateWallet, null, null, null, state);
    }

    @Override
    public void loadPayOrderCoupons(String billId, ArrayList<String> payMethods, ArrayList<String> couponIds) {
        // Unlike createPayOrderFull, pay_methods is put exactly as given, so a null list is put as
        // null. The view callback always gets false and 0.
        Map<String, Object> map = new HashMap<>(3);
        map.put("user_id", AccountHelper.getUserId());
        map.put("pay_methods", payMethods);
        if (!ListUtils.isEmpty(couponIds)) {
            map.put("coupon_ids", couponIds);
        }
        // The bill id replaces the {bill_id} placeholder of billDetailUrl. String.replace throws
        // on a null billId, so a bill id must always be given.
        addSubscription(ApiHolder.getApi().postPayOrderDetail(ApiPaths.billDetailUrl.replace("{bill_id}", billId),
                RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<PayOrderDetailResponse>() {
                    @Override
                    public void onSuccess(PayOrderDetailResponse payOrderDetailResponse) {
                        view.showPayOrderDetail(true, payOrderDetailResponse, false, 0, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPayOrderDetail(false, null, false, 0, message);
                    }
                }));
    }

    @Override public void createPayOrderFull(String billId, final boolean updateWallet, String wallet, String alipayId, ArrayList<String> couponIds, final int state) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("user_id", AccountHelper.getUserId());
        // pays collects the non-empty method ids in order, wallet first. For example, wallet "w"
        // with an empty alipayId gives ["w"], and both empty give [].
        List<String> pays = new ArrayList<>();
        if (!TextUtils.isEmpty(wallet)) {
            pays.add(wallet);
        }
        if (!TextUtils.isEmpty(alipayId)) {
            pays.add(alipayId);
        }
        map.put("pay_methods", pays);
        if (!ListUtils.isEmpty(couponIds)) {
            map.put("coupon_ids", couponIds);
        }
        addSubscription(ApiHolder.getApi().postPayOrderDetail(ApiPaths.billDetailUrl.replace("{bill_id}", billId),
                RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<PayOrderDetailResponse>() {
                    @Override
                    public void onSuccess(PayOrderDetailResponse payOrderDetailResponse) {
                        // updateWallet and state are final because the anonymous subscriber
                        // captures them. They go back to the view untouched on both success and
                        // failure.
                        view.showPayOrderDetail(true, payOrderDetailResponse, updateWallet, state, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPayOrderDetail(false, null, updateWallet, state, message);
                    }
                }));
    }

    @Override public void createPayOrder(String billId, String wallet, String alipayId, String payPassword, ArrayList<String> couponIds) {
        Map<String, Object> map = new HashMap<>(5);
        map.put("user_id", AccountHelper.getUserId());
        map.put("bill_id", billId);
        // Here coupon_ids is always put, even when null or empty, unlike in the detail requests.
        // The password is added only when non-empty, so a payment without one carries no password
        // key.
        map.put("coupon_ids", couponIds);
        List<String> pays = new ArrayList<>();
        if (!TextUtils.isEmpty(wallet)) {
            pays.add(wallet);
        }
        if (!TextUtils.isEmpty(alipayId)) {
            pays.add(alipayId);
        }
        map.put("pay_methods", pays);
        if (!TextUtils.isEmpty(payPassword)) {
            map.put("password", payPassword);
        }
        addSubscription(ApiHolder.getApi().postPayOrder("pay", RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<PayOrderResponse>() {
                    @Override
                    public void onSuccess(PayOrderResponse payOrderResponse) {
                        view.showPayOrder(true, payOrderResponse, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPayOrder(false, null, message);
                    }
                }));
    }

    @Override
    public void refreshPayOrder() {
        // refresh user info
        addSubscription(loginRepository.refreshUser().subscribe(new ServerSubscriber<User>() {
            @Override
            public void onSuccess(User user) {
                view.showPayCheck(true);
            }

            @Override
            public void onFail(int code, String message) {
                view.showPayCheck(false);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostWxPayEvent(WxPayEvent postEvent) {
        // ThreadMode.MAIN delivers on the Android main thread, so the view is touched there. A
        // null event is ignored, and otherwise only its error code is passed on.
        if (postEvent != null) {
            view.showPayCountdown(postEvent.getErrorCode());
        }
    }
}
