// Stand-in for the Alipay SDK (alipaySdk): a payment that answers unpaid (the user never reaches Alipay), unless a test lets the next payment succeed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment (and only that one) is paid. */
    public static synchronized void succeedNextPaymentForTest() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** Pays the signed order; blocks, so call it off the main thread. Answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (takePayNext()) {
            answer.put("resultStatus", STATUS_SUCCESS);
            answer.put("result", orderInfo);
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", STATUS_CANCELLED);
            answer.put("result", "");
            answer.put("memo", "用户中途取消");
        }
        return answer;
    }
}
