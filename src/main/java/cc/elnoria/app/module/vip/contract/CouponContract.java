package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponResponse;

import java.util.List;

/**
 * 描述：
 * 优惠卷列表 功能接口
 *
 */

public interface CouponContract {
    interface View extends Marker{
        /**
         * This is the only view callback in this contract, so loadCoupons can report back only
         * through it.
         */
        void showCoupons(boolean isSuccess, List<CouponResponse> data, String error);
    }

    interface Presenter extends Subscription{
        /**
         * Loading takes a status and a pagination id, both as strings.
         */
        void loadCoupons(String status, String paginationId);
    }
}
