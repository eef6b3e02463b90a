/*
 * Reports data.Status as an Integer; a missing or non-numeric value gives 0, which
 * SendPacketPresenter treats as unpaid.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class AliVerifyPayRequest extends BaseRequest<Integer> {
    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("AliVerifyPayHelper", json.toString());
        int data = json.optJSONObject("data").optInt("Status");
        notifySuccess(data);
    }
}
