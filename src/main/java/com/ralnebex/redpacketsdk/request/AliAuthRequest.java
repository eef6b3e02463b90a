/*
 * Extracts data.AuthStr from the response and passes it to notifySuccess; an absent key yields an
 * empty string.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

/**
 * 获取支付宝认证字符串String
 */
public class AliAuthRequest extends BaseRequest<String> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("AliAuthHelper", json.toString());
        String data = json.optJSONObject("data").optString("AuthStr");
        notifySuccess(data);
    }
}
