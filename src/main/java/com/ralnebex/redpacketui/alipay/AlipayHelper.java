/*
 * pay and auth each start a new thread that runs Alipay's blocking payV2 or authV2 on the
 * activity. The result map is then posted to the main-thread handler, which calls a callback or
 * shows a toast. A callback is read only when the result arrives, so setting or clearing it after
 * the call still decides who hears the result. The context must be an Activity, since it is cast
 * for both tasks.
 */
package com.ralnebex.redpacketui.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付与授权. Alipay blocks while the user pays or authorises, so each call runs on its own
 * thread, and the callback is answered on the main thread.
 */
public class AlipayHelper {

    /**
     * Values of Alipay's resultStatus that are compared: pay and auth both need 9000 for success,
     * and pay treats 6001 as a cancel.
     */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCELLED = "6001";
    /** The pay tips statuses for a cancelled and for a failed payment. */
    private static final String PAY_CANCELLED = "1005";
    private static final String PAY_FAILED = "1004";

    public interface AuthCallback {
        void onAuthSuccess(String authCode, String userId);
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayFailed(String code, String message);
    }

    private final Context mContext;
    /**
     * Bound to the main looper, so callbacks and toasts run on the UI thread whichever thread
     * built the helper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthCallback authCallback;
    private PayCallback payCallback;

    public AlipayHelper(Context context) {
        this.mContext = context;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * 支付: a cancel reports "1005", any other failure "1004", each with Alipay's memo.
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks only this worker thread until the user finishes in Alipay.
                final Map<String, String> result = new PayTask((Activity) mContext).payV2(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no pay callback set, the result is dropped.
                        if (payCallback == null) {
                            return;
                        }
                        String status = result.get("resultStatus");
                        if (STATUS_SUCCESS.equals(status)) {
                            payCallback.onPaySuccess();
                        } else {
                            // Any other status, including a missing one, maps to PAY_FAILED.
                            // Example: resultStatus 6001 gives onPayFailed("1005", memo).
                            payCallback.onPayFailed(STATUS_CANCELLED.equals(status) ? PAY_CANCELLED : PAY_FAILED, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 授权: only a granted authorisation (result_code 200) reaches the callback; otherwise Alipay's
     * memo is shown as a toast.
     */
    public void auth(final String authInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask((Activity) mContext).authV2(authInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The auth fields arrive as one &-joined string under "result", e.g.
                        // result_code=200&auth_code=A&user_id=U, and are split into a map first.
                        Map<String, String> fields = parseResult(result.get("result"));
                        // Both the outer status and result_code must match. A success with no
                        // callback set is dropped, and a failure with an empty memo shows nothing.
                        if (STATUS_SUCCESS.equals(result.get("resultStatus")) && "200".equals(fields.get("result_code"))) {
                            if (authCallback != null) {
                                authCallback.onAuthSuccess(fields.get("auth_code"), fields.get("user_id"));
                            }
                        } else if (!TextUtils.isEmpty(result.get("memo"))) {
                            Toast.makeText(mContext, result.get("memo"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** "a=1&b=2" to {a=1, b=2}; a value may be quoted. */
    private static Map<String, String> parseResult(String result) {
        Map<String, String> fields = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            return fields;
        }
        // Each pair splits at its first '=', so a value may itself contain '='. A pair with no '='
        // or an empty key is skipped, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                // Every double quote is removed, not only the surrounding ones, so auth_code="abc"
                // gives abc.
                fields.put(pair.substring(0, equals), pair.substring(equals + 1).replace("\"", ""));
            }
        }
        return fields;
    }
}
