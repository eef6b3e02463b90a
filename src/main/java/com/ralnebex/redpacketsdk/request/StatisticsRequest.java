/*
 * Handles the statistics reply by logging its body, or a fixed text when the response is null; it
 * passes nothing to the callback.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class StatisticsRequest extends BaseRequest<String> {
    @Override
    protected void handleResult(JSONObject response) {
        String message = "Response is Empty!";
        if (response != null) {
            message = response.toString();
        }

        RpLogger.log("StatisticsHelper", message);
    }
}
