package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponHeadResponse;

public interface CouponHeadContract {
    interface View extends Marker{

        /**
         * Error-only callback, kept separate from showCouponHead, which also carries data.
         */
        void showCouponHeadError(boolean isSuccess, String error);

        void showCouponHead(boolean isSuccess, CouponHeadResponse data, String error);
    }

    interface Presenter extends Subscription{
        void loadCouponHead(String id);

        /**
         * Unlike loadCouponHead, refreshCoupon takes no id.
         */
        void refreshCoupon();
    }
}
