// Stand-in for the Alipay SDK (alipaySdk): account authorisation that answers not authorised (the user never reaches Alipay), unless a test hands in an account.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static String nextUserId;
    private static String nextAuthCode;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the next authorisation (and only that one) grants this account's auth code. */
    public static synchronized void handInAccountForTest(String userId, String authCode) {
        nextUserId = userId;
        nextAuthCode = authCode;
    }

    /**
     * Authorises with the signed auth info; blocks, so call it off the main thread. Answers
     * resultStatus, memo and result, the latter as "key=value" pairs joined by '&'
     * (result_code, auth_code, user_id).
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String userId;
        String authCode;
        synchronized (AuthTask.class) {
            userId = nextUserId;
            authCode = nextAuthCode;
            nextUserId = null;
            nextAuthCode = null;
        }
        Map<String, String> answer = new HashMap<>();
        if (userId != null) {
            answer.put("resultStatus", PayTask.STATUS_SUCCESS);
            answer.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", PayTask.STATUS_CANCELLED);
            answer.put("result", "");
            answer.put("memo", "用户中途取消");
        }
        return answer;
    }
}
