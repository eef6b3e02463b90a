/*
 * Extracts data.Username from the response and passes it to notifySuccess, giving an empty string
 * if the key is absent.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

/**
 * 获取支付宝用户名
 */
public class AliUserRequest extends BaseRequest<String> {
    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("AliUserHelper", json.toString());
        String data = json.optJSONObject("data").optString("Username");
        notifySuccess(data);
    }
}
