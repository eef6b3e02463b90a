package com.ralnebex.redpacketsdk.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.ErrorLogManager;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.api.TokenManager;
import com.ralnebex.redpacketsdk.bean.ErrorLogBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base for all SDK calls: handleResult runs only for a reply with code "0000"; other codes,
 * transport errors and null replies go to the callback's onError.
 */
public abstract class BaseRequest<T> implements Response.ErrorListener, Response.Listener {

    private ResultCallback<T> callback;
    /**
     * Holds the last URL built by this instance; onErrorResponse writes it to the error log, so
     * the log is accurate only if each call uses its own instance.
     */
    private String url;

    private JsonObjectRequest buildJsonObjectRequest(String url, JSONObject params) {
        this.url = url;

        return new JsonObjectRequest(Request.Method.POST, url, params, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return TokenManager.getInstance().buildRequestHeaders();
            }
        };
    }

    private JsonObjectRequest buildStringRequest(String url, String body) {
        this.url = url;

        return new JsonObjectRequest(Request.Method.POST, url, body, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return TokenManager.getInstance().buildRequestHeaders();
            }
        };
    }

    private RedPacketJsonRequest buildGetRequest(String url) {
        this.url = url;

        return new RedPacketJsonRequest(Request.Method.GET, url, null, null, this, this);
    }

    private RedPacketJsonRequest buildPostRequest(String url, Map<String, String> params) {
        this.url = url;

        return new RedPacketJsonRequest(Request.Method.POST, url, null, params, this, this);
    }

    private RedPacketJsonRequest buildPostRequestWithRetry(String url,
                                                           RetryPolicy policy,
                                                           Map<String, String> params) {
        this.url = url;

        return new RedPacketJsonRequest(Request.Method.POST, url, policy, params, this, this);
    }

    private RedPacketJsonRequest buildDeleteRequest(String url) {
        this.url = url;

        return new RedPacketJsonRequest(Request.Method.DELETE, url, null, null, this, this);
    }

    protected abstract void handleResult(JSONObject response);

    /**
     * With no callback set, results are dropped silently.
     */
    protected void notifySuccess(T value) {
        if (callback != null)
            callback.onSuccess(value);
    }

    protected void notifyFailure(String error, String errorMessage) {
        if (callback != null)
            callback.onError(error, errorMessage);
    }

    public void postString(String url, String body) {
        JsonObjectRequest request = buildStringRequest(url, body);
        RedPacket.getInstance().addRequest(request, "");
    }


    public void postJson(String url, JSONObject params) {
        JsonObjectRequest request = buildJsonObjectRequest(url, params);
        RedPacket.getInstance().addRequest(request, "");
    }

    /**
     * Sends a POST with form params and the default retry policy.
     */
    public void put(String url, Map<String, String> params) {
        RedPacketJsonRequest request = buildPostRequest(url, params);
        RedPacket.getInstance().addRequest(request, "");
    }

    /**
     * A null policy falls back to the 30 s default with no retries.
     */
    public void post(String url, RetryPolicy policy, Map<String, String> params) {
        RedPacketJsonRequest request = buildPostRequestWithRetry(url, policy, params);
        RedPacket.getInstance().addRequest(request, "");
    }

    public void delete(String url) {
        RedPacketJsonRequest request = buildDeleteRequest(url);
        RedPacket.getInstance().addRequest(request, "");
    }

    public void get(String url) {
        RedPacketJsonRequest request = buildGetRequest(url);
        RedPacket.getInstance().addRequest(request, "");
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (response != null) {
            String code = response.optString("code");
            // A failed reply with no message reports "fallback message".
            String message = response.optString("message", "fallback message");
            // "0000" marks a successful call
            if (code.equals("0000")) {
                handleResult(response);
            } else {
                RpLogger.log("RPRequestHelper", response.toString());
                notifyFailure(code, message);
            }
        } else {
            notifyFailure("-103", "好像哪里出了点问题，请稍后再试！");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error still goes through toErrorJson, which maps it to -103.
        if (error != null)
            RpLogger.log("RPOriginalHelper", error.toString());

        JSONObject errorJson = VolleyErrorParser.toErrorJson(error);
        RpLogger.log("RPRequestHelper", errorJson.toString());
        // These defaults apply only if toErrorJson could not put its fields.
        String code = errorJson.optString("code", "-103");
        String message = errorJson.optString("message", "好像哪里出了点问题，请稍后再试。");

        // the stored token is no longer valid
        if (code.equals("-1") || code.equals("-2")) {
            PreferenceStore.getInstance().setLmToken("");
            // The caller gets the code with an empty message, and the stored token is cleared
            // before that.
            message = "";
        }
        notifyFailure(code, message);

        // The log entry is written after the callback has run and uses the message as it stands
        // then, which may be emptied.
        ErrorLogBean errorLog = ErrorLogManager.getInstance().createEntry("rp.error.be", url,
                String.valueOf(System.currentTimeMillis()), message, TokenManager.getInstance().getRequestId());
        ErrorLogManager.getInstance().appendLog(errorLog);
    }
}
