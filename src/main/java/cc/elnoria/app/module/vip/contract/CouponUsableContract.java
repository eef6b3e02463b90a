/*
 * Declares how a screen loads the coupons usable for a bill: the presenter takes a bill id and
 * four string lists, and the view gets back one CouponUsableResponse or an error.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponUsableResponse;

import java.util.ArrayList;

/**
 * 描述：
 * 可用优惠卷列表 功能接口
 *
 */

public interface CouponUsableContract {
    interface View extends Marker{
        void showUsableCoupons(boolean isSuccess, CouponUsableResponse data, String error);
    }

    interface Presenter extends Subscription{
        void loadUsableCoupons(String billId,
                               ArrayList<String> payMethods,
                               ArrayList<String> couponIds,
                               ArrayList<String> paymentIds,
                               ArrayList<String> otherCouponIds);
    }
}
