/*
 * Serves the coupon screen with two independent requests: a header summary for the current user
 * and the exchange of a coupon secret. Each one builds an API call, unwraps the envelope, composes
 * the shared schedulers and registers the subscription with the base class. Each then reports to
 * its own view method with a success flag. The two calls share no state beyond the view, and
 * neither depends on the other having run.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CouponHeadResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.CouponHeadContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class CouponPresenter extends BaseSubscriber implements CouponHeadContract.Presenter {
    private CouponHeadContract.View view;

    public CouponPresenter(CouponHeadContract.View view2) {
        this.view = view2;
    }

    @Override public void loadCouponHead() {
        addSubscription(ApiHolder.getApi().getCouponHead(AccountHelper.getUserId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<CouponHeadResponse>() {
                    @Override
                    public void onSuccess(CouponHeadResponse headResponse) {
                        view.showCouponHead(true, headResponse, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showCouponHead(false, null, message);
                    }
                }));
    }

    @Override
    public void exchangeCoupon(String couponSecret) {
        // The secret travels as the single field coupon_secret of the body that
        // buildSingleEntryBody builds, and no user id is added here.
        addSubscription(ApiHolder.getApi().postExchangeCoupon(RetrofitClient.buildSingleEntryBody("coupon_secret", couponSecret))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    // The server's string reply is ignored. The view learns only whether the
                    // exchange succeeded and, on failure, the message.
                    @Override
                    public void onSuccess(String response) {
                        view.showExchangeResult(true, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showExchangeResult(false, message);
                    }
                }));

    }
}
