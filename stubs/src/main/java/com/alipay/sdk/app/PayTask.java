// Stand-in for the Alipay SDK (alipaySdk): a payment that answers unpaid (the user never reaches Alipay), unless a test lets the next payment succeed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

    /**
     * Pays the signed order; blocks, so call it off the main thread. Answers resultStatus, result
     * and memo. A paid order whose fields (a=1&b=2, url-encoded) name a notify_url is first
     * reported there as Alipay's servers do: a form POST of out_trade_no, total_amount and
     * trade_status TRADE_SUCCESS.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (takePayNext()) {
            notifyPaid(orderInfo);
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

    private static void notifyPaid(String orderInfo) {
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
            if (fields.get("notify_url") == null) return;
            HttpURLConnection connection = (HttpURLConnection) new URL(fields.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(String.valueOf(fields.get("out_trade_no")), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(fields.get("total_amount")), "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // Alipay retries its notices; the stand-in reports once.
        }
    }
}
