/*
 * Declares the payment screen contract: the presenter creates orders in three forms, refreshes and
 * checks them, and loads order details and coupons, while the view receives order, detail,
 * countdown and pay-check results.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;

import java.util.ArrayList;

/**
 * 描述：
 * 支付功能相关的接口
 *
 */

public interface PayOrderContract {
    interface View extends Marker{
        void showPayOrder(boolean isSuccess, PayOrderResponse data, String error);
        /**
         * Besides the detail, this callback carries the isUnchargeBook flag and a coupon count, so
         * the view gets all three in one call.
         */
        void showPayOrderDetail(boolean isSuccess,PayOrderDetailResponse data,boolean isUnchargeBook,int couponCount,String error);
        void showPayCountdown(int duration);
        void showPayCheck(boolean isSuccess);
    }

    interface Presenter extends Subscription{
        void refreshPayOrder();

        /**
         * The three create methods differ in what describes the order: payType with productId,
         * amount and value; payType with productId and title; or a value with URL, host and pay
         * source.
         */
        void createPayOrder(String payType, String productId, String amount, String value, ArrayList<String> couponIds);
        void createPayOrderSimple(String payType,String productId,String title,ArrayList<String> couponIds);
        void createPayOrderFull(String value, boolean isUnchargeBook, String url, String host,
                                ArrayList<String> couponIds, int paySource);

        void checkPayOrder(String orderId,boolean isMonthly,int duration);

        void loadPayOrderDetail(String orderId);

        void loadPayOrderCoupons(String orderId, ArrayList<String> coupons, ArrayList<String> referText);
    }
}
