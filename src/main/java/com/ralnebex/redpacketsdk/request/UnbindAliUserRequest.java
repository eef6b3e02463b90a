/*
 * Logs the unbind reply and reports success to the callback with an empty string; nothing is read
 * from the data.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class UnbindAliUserRequest extends BaseRequest<String> {
    @Override
    protected void handleResult(JSONObject response) {
        RpLogger.log("UnbindAliUserHelper", response.toString());

        notifySuccess("");
    }
}
