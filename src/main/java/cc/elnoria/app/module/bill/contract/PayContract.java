/*
 * Defines the payment screen's presenter requests and the view callbacks that answer them. Order
 * detail, bill payment status and payment submission each report a success flag, a response or
 * null, and an error message. The view also gets a WeChat pay error code, which PayPresenter
 * forwards from an event.
 */
package cc.elnoria.app.module.bill.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;

import java.util.ArrayList;

public interface PayContract {

    interface Presenter extends Subscription {
        void loadPayOrderDetail(ArrayList<String> payMethods, ArrayList<PayDetailRequest> detail);
        void loadBillDetail(ArrayList<PayDetailRequest> detail, int type);
        /**
         * PayPresenter sends deviceTotp under the key password, and only when it is non-empty.
         */
        void submitPay(ArrayList<String> payMethods, ArrayList<PayDetailRequest> detail, String deviceTotp);
    }

    interface View2 extends Marker {

        void onWxPayError(int errorCode);

        void onDetailLoaded(boolean success, PayOrderDetailResponse detailResponse, String errorMsg);

        void onBillDetailLoaded(boolean success, PayOrderDetailResponse detailResponse, String errorMsg);

        void onPayLoaded(boolean success, PayOrderResponse order, String errorMsg);

    }

}
