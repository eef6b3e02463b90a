/*
 * Maps a Volley error to a JSON object with code and message fields for BaseRequest. Timeouts give
 * -100 and missing connections give -101. Server and auth errors give their HTTP status and the
 * error's message, or -102 when no response came back, and anything else gives -103.
 */
package com.ralnebex.redpacketsdk.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;

import org.json.JSONException;
import org.json.JSONObject;

class VolleyErrorParser {

    public static JSONObject toErrorJson(VolleyError volleyError) {
        JSONObject json = new JSONObject();
        try {
            String message;
            if (volleyError instanceof TimeoutError) {
                json.put("code", "-100");
                message = "服务器太忙或请求超时";
            } else if (isServerOrAuthError(volleyError)) {
                // The status is stored as a number rather than a string, so readers need
                // optString. For example, a 404 with body "not found" gives
                // {"code":404,"message":"not found"} once RedPacketJsonRequest has made the body
                // the message.
                return buildNetworkResponseJson(volleyError);
            } else if (isNoConnectionError(volleyError)) {
                json.put("code", "-101");
                message = "未连接到网络，请稍后重试";
            } else {
                json.put("code", "-103");
                message = "好像哪里出了点问题，请稍后再试。";
            }

            // Shared by the three fixed-text branches; the server branch returns earlier with its
            // own object.
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    private static boolean isNoConnectionError(VolleyError volleyError) {
        return volleyError instanceof NoConnectionError;
    }

    private static boolean isServerOrAuthError(VolleyError volleyError) {
        return volleyError instanceof ServerError || volleyError instanceof AuthFailureError;
    }

    private static JSONObject buildNetworkResponseJson(VolleyError volleyError) {
        JSONObject json = new JSONObject();
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                json.put("code", networkResponse.statusCode);
                json.put("message", volleyError.getMessage());
            } else {
                json.put("code", "-102");
                json.put("message", "连接服务器失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
