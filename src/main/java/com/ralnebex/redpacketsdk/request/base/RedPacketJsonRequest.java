/*
 * Volley request behind get, put, post and delete in BaseRequest. It attaches the TokenManager
 * headers, sends the params map as a form body, parses each reply body into a JSONObject, and
 * hands replies and errors straight to the listeners given at construction. Building one also asks
 * ErrorLogManager to flush stored error entries if they are due, passing the current time.
 */
package com.ralnebex.redpacketsdk.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralnebex.redpacketsdk.api.ErrorLogManager;
import com.ralnebex.redpacketsdk.api.TokenManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class RedPacketJsonRequest extends Request {
    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;

    RedPacketJsonRequest(
            int method,
            String url,
            RetryPolicy retryPolicy,
            Map<String, String> params,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener
    ) {
        super(method, url, errorListener);
        if (null != retryPolicy) {
            setRetryPolicy(retryPolicy);
        } else {
            // Without a supplied policy, each request gets one attempt with a 30000 ms timeout:
            // zero retries and a backoff multiplier of 1.0.
            setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.SECONDS.toMillis(30),
                    0,
                    1.0F));
        }
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;

        ErrorLogManager.getInstance().flushIfNeeded(System.currentTimeMillis());
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverJsonResponse((JSONObject) response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the headers name. Text that is
            // not a JSON object becomes a ParseError, which reaches BaseRequest as error code
            // -103.
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(
                    new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    protected void deliverJsonResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // use the response body as the error message when there is one; the error stays a
        // server error with its response, so the caller gets the HTTP status with that message
        if ((volleyError.networkResponse != null) && (volleyError.networkResponse.data != null)) {
            // Decoded with the platform default charset; the wrapped error keeps the response,
            // whose status code VolleyErrorParser reports as the code.
            final String body = new String(volleyError.networkResponse.data);
            volleyError = new ServerError(volleyError.networkResponse) {
                @Override
                public String getMessage() {
                    return body;
                }
            };
        }

        return volleyError;
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        errorListener.onErrorResponse(volleyError);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return TokenManager.getInstance().buildRequestHeaders();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as a form body when the method sends a body; a null map sends
        // none.
        return params;
    }
}
