package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponHeadResponse;

public interface CouponHeadContract {
    interface View extends Marker{

        /**
         * Exchange result with no data, kept separate from showCouponHead, which carries data.
         */
        void showExchangeResult(boolean isSuccess, String error);

        void showCouponHead(boolean isSuccess, CouponHeadResponse data, String error);
    }

    interface Presenter extends Subscription{
        void exchangeCoupon(String couponSecret);

        /**
         * Unlike exchangeCoupon, loadCouponHead takes no argument.
         */
        void loadCouponHead();
    }
}
