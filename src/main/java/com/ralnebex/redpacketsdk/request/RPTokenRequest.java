package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class RPTokenRequest extends BaseRequest<String> {

    @Override
    protected void handleResult(JSONObject response) {
        // the response carries the token, so it is not written to the log
        RpLogger.log("RPTokenHelper", "token response received");

        JSONObject data = response.optJSONObject("data");
        String twiceToken = data.optString("token");
        long expiresIn = data.optLong("expiresIn");
        // expire half an hour before the server-side expiry
        long expiresTime = expiresIn * 1000 - 60 * 30 * 1000;
        PreferenceStore.getInstance().setTokenExpiresTime(expiresTime);
        // Only the expiry is stored here; the token itself goes to the callback.
        notifySuccess(twiceToken);
    }
}
