/*
 * Logs the send reply and passes the ID string from its data object to the callback; a missing ID
 * yields an empty string.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class SendPacketRequest extends BaseRequest<String> {
    @Override
    protected void handleResult(JSONObject response) {
        RpLogger.log("SendPacketHelper", response.toString());

        notifySuccess(response.optJSONObject("data").optString("ID"));
    }
}
