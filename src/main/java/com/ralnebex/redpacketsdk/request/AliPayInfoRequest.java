/*
 * Reads data.BillRef and data.OrderInfo into a map under the keys tradeNo and orderInfo, the names
 * SendPacketPresenter's AliPayInfoCallback looks up; absent values become empty strings.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class AliPayInfoRequest extends BaseRequest<HashMap<String, String>> {
    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("RPAliPayInfoHelper", json.toString());
        JSONObject data = json.optJSONObject("data");
        HashMap<String, String> result = new HashMap<>();
        result.put("tradeNo", data.optString("BillRef"));
        result.put("orderInfo", data.optString("OrderInfo"));
        notifySuccess(result);
    }
}
