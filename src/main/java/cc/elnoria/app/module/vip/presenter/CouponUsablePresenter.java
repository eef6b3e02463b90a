/*
 * Asks the API which coupons can be applied to a bill, given a mix of payment methods and coupons
 * already chosen, and passes the answer to the view. The request is a JSON body posted under the
 * current user id from AccountHelper. The result reaches showUsableCoupons with a success flag.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CouponUsableResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.CouponUsableContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponUsablePresenter extends BaseSubscriber implements CouponUsableContract.Presenter {
    private CouponUsableContract.View view;

    public CouponUsablePresenter(CouponUsableContract.View view2) {
        this.view = view2;
    }

    @Override
    public void loadUsableCoupons(String billId, ArrayList<String> payMethods, ArrayList<String> couponIds,
                                  ArrayList<String> paymentIds, ArrayList<String> otherCouponIds) {
        // bill_id, pay_methods and coupon_ids are always put, even when null. payment_ids and
        // other_coupon_ids are added only when present, so empty paymentIds and otherCouponIds
        // give a three-key body.
        Map<String, Object> map = new HashMap<>(5);
        map.put("bill_id", billId);
        map.put("pay_methods", payMethods);
        map.put("coupon_ids", couponIds);
        // When ListUtils.isEmpty reports the list empty, the key is left out of the body entirely
        // instead of being sent with an empty value.
        if (!ListUtils.isEmpty(paymentIds)) {
            map.put("payment_ids", paymentIds);
        }
        if (!ListUtils.isEmpty(otherCouponIds)) {
            map.put("other_coupon_ids", otherCouponIds);
        }
        addSubscription(ApiHolder.getApi().postUsableCoupons(AccountHelper.getUserId(), RetrofitClient.toJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<CouponUsableResponse>() {
                    @Override
                    public void onSuccess(CouponUsableResponse couponUsableResponse) {
                        view.showUsableCoupons(true, couponUsableResponse, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showUsableCoupons(false, null, message);
                    }
                }));
    }
}
