/*
 * Reads data.token, stores a derived expiry time in PreferenceStore, and only then passes the
 * token to notifySuccess.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

/**
 * 获取Auth Token的Helper
 */
public class AuthTokenRequest extends BaseRequest<String> {

    @Override
    protected void handleResult(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        String authToken = data.optString("token");
        // Converts expiresIn to milliseconds and subtracts 1800000 ms (30 minutes); e.g. 7200
        // gives 7,200,000 − 1,800,000 = 5,400,000, and a missing value gives −1,800,000.
        long expiresIn = (data.optLong("expiresIn") * 1000 - 1800000);

        PreferenceStore.getInstance().setTokenExpiresTime(expiresIn);
        notifySuccess(authToken);
    }
}
