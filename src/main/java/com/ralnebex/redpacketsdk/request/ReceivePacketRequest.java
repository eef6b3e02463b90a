/*
 * Copies data.ID, data.MyAmount and data.LandingPage into a string map under the same key names.
 * ReceivePacketPresenter forwards this map to onReceiveSuccess. Absent keys map to empty strings.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取红包的Helper
 */
public class ReceivePacketRequest extends BaseRequest<Map<String, String>> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("ReceivePacketHelper", json.toString());
        Map<String, String> map = new HashMap<>();
        JSONObject data = json.optJSONObject("data");
        map.put("ID", data.optString("ID"));
        map.put("MyAmount", data.optString("MyAmount"));
        map.put("LandingPage", data.optString("LandingPage"));
        notifySuccess(map);
    }

}
