/*
 * Loads one page of the current user's coupons, filtered by status, and passes it to the view. The
 * user id comes from AccountHelper rather than from the caller. The outcome arrives at showCoupons
 * as a flag plus either the list or the failure message.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CouponResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.CouponContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListPresenter extends BaseSubscriber implements CouponContract.Presenter {
    private CouponContract.View view;

    public CouponListPresenter(CouponContract.View view2) {
        this.view = view2;
    }

    @Override
    public void loadCoupons(String status, String paginationId) {
        // All query values go as strings and limit is fixed at 20 per page. pagination_id is
        // forwarded exactly as given, so only the caller decides which page is requested next.
        Map<String, String> map = new HashMap<>(3);
        map.put("status", status);
        map.put("pagination_id", paginationId);
        map.put("limit", String.valueOf(20));
        addSubscription(ApiHolder.getApi().getUserCoupons(AccountHelper.getUserId(), map)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CouponResponse>>() {
                    @Override
                    public void onSuccess(List<CouponResponse> list) {
                        view.showCoupons(true, list, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showCoupons(false, null, message);
                    }
                }));
    }
}
