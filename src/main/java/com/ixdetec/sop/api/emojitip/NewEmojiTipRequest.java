/*
 * Asks the server whether new emoji packages exist and turns the JSON reply into an ApiResponse.
 * checkNewEmojiTip passes a NewEmojiTipCallback bound to this instance to the inherited request
 * call. That callback later calls parseResponse and hasData here to choose between success and
 * failure.
 */
package com.ixdetec.sop.api.emojitip;

import com.ixdetec.sop.api.network.BaseApi;
import com.ixdetec.sop.api.network.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiTipRequest extends BaseApi {
    public NewEmojiTipRequest() {
        super();
    }

    /**
     * Check whether there is a new emoji package
     */
    public void checkNewEmojiTip(ResultCallback<NewEmojiTip> callback) {
        String uri = "/checkpackage/new";
        request(uri, new NewEmojiTipCallback(this, callback));
    }

    Boolean hasData(ApiResponse<NewEmojiTip> response) {
        NewEmojiTip data = response.getData();
        return data != null;
    }

    ApiResponse<NewEmojiTip> parseResponse(RawResponse rawResponse)
            throws JSONException {
        ApiResponse<NewEmojiTip> response = new ApiResponse<>();
        response.setCode(rawResponse.getCode());
        response.setMessage(rawResponse.getMessage());
        // The raw data string must hold a JSON object, or JSONException is thrown and the callback
        // reports it as a failure.
        JSONObject result = new JSONObject(rawResponse.getData());
        //parse the data involve in the response
        JSONObject dataObject = null;
        // isNull is true both when "data" is missing and when it is JSON null, so either case
        // leaves the response without data.
        if (!result.isNull("data")) {
            dataObject = result.getJSONObject("data");
        }
        NewEmojiTip tip = parseTip(dataObject);

        if (tip != null) {
            response.setData(tip);
        }
        return response;
    }

    /**
     * parse data information, null when there is no data object
     */
    private NewEmojiTip parseTip(JSONObject dataObject) throws JSONException {
        if (dataObject == null) {
            return null;
        }
        NewEmojiTip data = new NewEmojiTip();
        // Both fields are required: a missing or non-numeric newEmojiCount, or a missing
        // newEmojiCountTimestamp, throws JSONException instead of giving a partial tip.
        data.setNewEmojiCount(dataObject.getInt("newEmojiCount"));
        data.setNewEmojiCountTimestamp(dataObject.getString("newEmojiCountTimestamp"));
        return data;
    }
}
