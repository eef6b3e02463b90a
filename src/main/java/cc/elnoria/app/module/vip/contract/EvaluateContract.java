/*
 * Declares the evaluation screen contract: the presenter loads evaluation info by pay order id,
 * submits an evaluation as text plus a JSON string, and submits pay details, and results come back
 * through two view callbacks.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;

import java.util.ArrayList;

/**
 * 描述：
 * 评价 功能接口
 *
 */

public interface EvaluateContract {
    interface View extends Marker{
        void showEvaluateInfo(boolean isSuccess, EvaluateInfoResponseJE data, String error);

        /**
         * Uses the same PayOrderDetailResponse type as PayOrderContract.View.showPayOrderDetail.
         */
        void showPayDetail(boolean isSuccess,PayOrderDetailResponse data,String error);

    }

    interface Presenter extends Subscription{
        void loadEvaluateInfo(String payOrderId);

        void submitEvaluate(String text, String json);

        void submitPayDetails(ArrayList<PayDetailRequest> payDetails);
    }
}
