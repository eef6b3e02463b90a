/*
 * Copies the settings found under the response's data object into the PreferenceStore singleton,
 * then reports success with an empty array. Greetings are stored as JSON array text, URLs and
 * money limits as strings, and the group count as an int.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RPSettingRequest extends BaseRequest<String[]> {

    @Override
    protected void handleResult(JSONObject response) {
        RpLogger.log("RPSettingHelper", response.toString());

        JSONObject data = response.optJSONObject("data");
        JSONArray greetingsArray = data.optJSONArray("Greetings");
        PreferenceStore.getInstance().setGreetings(greetingsArray.toString());
        JSONArray randomGreetingsArray = data.optJSONArray("ConstGreetings");
        // ConstGreetings is optional: when it is absent, the value already in the store is kept,
        // unlike every other field here.
        if(randomGreetingsArray != null){
            PreferenceStore.getInstance().setRandomGreetings(randomGreetingsArray.toString());
        }

        String openUrl = data.optJSONObject("HbImageOpen").optString("1x");
        String bgUrl = data.optJSONObject("HbImageView").optString("1x");
        // optString and optInt return an empty string or 0 for missing keys, and those values are
        // written to the store as they are.
        String moneyLimit = data.optString("SingleHbQuota");
        String moneyMinLimit = data.optString("MinMoney");
        String ownerName = data.optString("OwnerName");
        int maxCountForGroup = data.optInt("MaxCountForGroup");
        PreferenceStore.getInstance().setOpenUrl(openUrl);
        PreferenceStore.getInstance().setBgUrl(bgUrl);
        PreferenceStore.getInstance().setMoneyLimit(moneyLimit);
        PreferenceStore.getInstance().setOwnerName(ownerName);
        PreferenceStore.getInstance().setMoneyMinLimit(moneyMinLimit);

        PreferenceStore.getInstance().setSettingExpiresTime(System.currentTimeMillis());
        PreferenceStore.getInstance().setMaxGroupPacketCount(maxCountForGroup);

        notifySuccess(new String[]{});
    }
}
