/*
 * Extracts the generated packet id from data.ID and passes it to notifySuccess; an absent key
 * gives an empty string.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

/**
 * 生成红包id的Helper
 */
public class PacketIdRequest extends BaseRequest<String> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("PacketIDHelper", json.toString());
        String data = json.optJSONObject("data").optString("ID");
        notifySuccess(data);
    }
}
