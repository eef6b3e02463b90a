/*
 * Parses a packet-detail response into a map with three keys. "head" is a RedPacketInfo with
 * itemType 0, built from data.Status, data.Info and Info.Statistics. "page" is a PageInfo holding
 * the recipient list's offset and length. "list" holds one RedPacketInfo per recipient, each with
 * itemType 1. The itemType values mark the header apart from the rows, and each row copies the
 * head's redPacketType.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取红包详情的helper
 */
public class PacketDetailRequest extends BaseRequest<HashMap<String, Object>> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("PacketDetailHelper", json.toString());
        RedPacketInfo info = new RedPacketInfo();
        PageInfo pageInfo = new PageInfo();
        ArrayList<RedPacketInfo> result = new ArrayList<>();
        HashMap<String, Object> resultMap = new HashMap<>();

        JSONObject data = json.optJSONObject("data");
        // Status is read from data itself, while the other head fields come from data.Info.
        info.status = data.optInt("Status");
        JSONObject detailInfo = data.optJSONObject("Info");
        info.redPacketId = detailInfo.optString("ID");
        info.redPacketGreeting = detailInfo.optString("Message");
        info.senderId = detailInfo.optString("SenderDuid");
        info.senderNickname = detailInfo.optString("SenderNickname");
        info.senderAvatarUrl = detailInfo.optString("SenderAvatar");
        info.receiverId = detailInfo.optString("ReceiverDuid");
        info.receiverNickname = detailInfo.optString("ReceiverNickname");
        info.receiverAvatarUrl = detailInfo.optString("ReceiverAvatar");
        info.redPacketType = detailInfo.optString("Type");

        // Counts and amounts are nested one level deeper, under Info.Statistics; e.g. Taken 3 and
        // Total 5 give takenCount 3 and totalCount 5.
        JSONObject statisticsData = detailInfo.optJSONObject("Statistics");
        info.takenCount = statisticsData.optInt("Taken");
        info.totalCount = statisticsData.optInt("Total");
        info.redPacketAmount = statisticsData.optString("Amount");
        info.takenMoney = statisticsData.optString("TakenAmount");
        info.myAmount = statisticsData.optString("MyAmount");
        info.timeLength = statisticsData.optString("TimeLength");
        info.itemType = 0;
        // 领取者列表
        JSONObject recipient = data.optJSONObject("RecipientsGroup");
        pageInfo.offset = recipient.optInt("Offset");
        pageInfo.length = recipient.optInt("Length");

        JSONArray group = recipient.optJSONArray("List");
        // A missing List leaves the list empty, while head and page are still filled.
        if (group != null) {
            for (int i = 0; i < group.length(); i++) {
                JSONObject object = group.optJSONObject(i);
                RedPacketInfo packetInfo = new RedPacketInfo();
                packetInfo.receiverId = object.optString("UserId");
                packetInfo.receiverNickname = object.optString("Nickname");
                packetInfo.redPacketAmount = object.optString("Money");
                packetInfo.date = object.optString("DateTime");
                packetInfo.receiverAvatarUrl = object.optString("Avatar");
                // isBest is true for a row whose IsMaxAmount flag is set; an absent flag reads as
                // false.
                packetInfo.isBest = object.optBoolean("IsMaxAmount");
                packetInfo.redPacketType = info.redPacketType;
                packetInfo.itemType = 1;
                result.add(packetInfo);
            }
        }
        // The keys "head", "page" and "list" match those of ReceivedRecordRequest, so both results
        // share one shape.
        resultMap.put("head", info);
        resultMap.put("page", pageInfo);
        resultMap.put("list", result);

        notifySuccess(resultMap);
    }

}
