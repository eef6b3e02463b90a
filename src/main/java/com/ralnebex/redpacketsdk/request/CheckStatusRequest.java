/*
 * Builds a RedPacketInfo from the status response's data, covering the id, type, greeting, group
 * id and receiver, and passes it to notifySuccess.
 */
package com.ralnebex.redpacketsdk.request;

import android.text.TextUtils;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

public class CheckStatusRequest extends BaseRequest<RedPacketInfo> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("RPCheckStatusHelper", json.toString());
        JSONObject data = json.optJSONObject("data");

        RedPacketInfo redPacketInfo = new RedPacketInfo();
        redPacketInfo.redPacketId = data.optString("ID");
        redPacketInfo.redPacketType = data.optString("Type");
        redPacketInfo.redPacketGreeting = data.optString("Message");
        redPacketInfo.groupId = data.optString("GroupId");
        redPacketInfo.receiverId = data.optString("ReceiverDuid");
        // A non-empty GroupId overwrites receiverId, so for group packets receiverId names the
        // group; e.g. GroupId "g1" with ReceiverDuid "u2" gives receiverId "g1".
        if (!TextUtils.isEmpty(redPacketInfo.groupId)) {
            redPacketInfo.receiverId = redPacketInfo.groupId;
        }
        notifySuccess(redPacketInfo);
    }
}
