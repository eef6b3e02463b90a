/*
 * Turns raw network responses for the new-emoji-tip check into calls on the typed result callback.
 * A successful transport response is parsed by the owning request and passed on only when a tip
 * was found. Parse errors, missing data and transport errors all reach the caller through
 * onFailure.
 */
package com.ixdetec.sop.api.emojitip;

import com.ixdetec.sop.api.network.ResponseListener;
import com.ixdetec.sop.api.network.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;

class NewEmojiTipCallback implements ResponseListener {

    final ResultCallback callback;
    final NewEmojiTipRequest owner;

    NewEmojiTipCallback(NewEmojiTipRequest owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(RawResponse response) {
        try {
            ApiResponse<NewEmojiTip> result = owner.parseResponse(response);
            // Success depends only on whether a tip was parsed, not on the response code.
            if (owner.hasData(result)) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        callback.onFailure(error);
    }
}
