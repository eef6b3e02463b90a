/*
 * Parses the received-records response into the same head/page/list map shape that
 * PacketDetailRequest uses. head holds the totals with itemType 0, page holds the paging numbers,
 * and list holds one row per received packet with itemType 1. An empty data object yields zeroed
 * totals and an empty list, so every key is always present.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收到的红包记录
 */
public class ReceivedRecordRequest extends BaseRequest<Map<String, Object>> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("ReceivedRecordHelper", json.toString());

        PageInfo pageInfo = new PageInfo();
        RedPacketInfo head = new RedPacketInfo();
        ArrayList<RedPacketInfo> result = new ArrayList<>();
        Map<String, Object> resultMap = new HashMap<>();

        JSONObject data = json.optJSONObject("data");
        // length() counts keys, so a data of {} takes the else branch: head totalMoney is "0.00",
        // all counts and paging values are 0, and the list is empty.
        if (data.length() > 0) {
            pageInfo.offset = data.optInt("Offset");
            pageInfo.length = data.optInt("Length");
            // RedpacketCount feeds both pageInfo.total and head.totalCount, so the two values
            // always agree; e.g. 12 sets both to 12.
            pageInfo.total = data.optInt("RedpacketCount");
            head.totalMoney = data.optString("TotalAmount");
            head.totalCount = data.optInt("RedpacketCount");
            head.bestCount = data.optInt("MaxRedpacketCount");
            head.itemType = 0;

            JSONArray group = data.optJSONArray("List");
            // A missing List still leaves the head and page figures filled from data.
            if (group != null) {
                for (int i = 0; i < group.length(); i++) {
                    JSONObject object = group.optJSONObject(i);
                    RedPacketInfo packetInfo = new RedPacketInfo();
                    packetInfo.senderAvatarUrl = object.optString("Avatar");
                    packetInfo.senderNickname = object.optString("Nickname");
                    packetInfo.redPacketAmount = object.optString("Money");
                    packetInfo.date = object.optString("DateTime");
                    // merchantName is read from the ProductName key.
                    packetInfo.merchantName = object.optString("ProductName");
                    packetInfo.redPacketType = object.optString("Type");
                    packetInfo.status = object.optInt("Type");
                    packetInfo.itemType = 1;
                    result.add(packetInfo);
                }
            }

        } else {
            head.totalMoney = "0.00";
            head.totalCount = 0;
            head.bestCount = 0;
            head.itemType = 0;
            pageInfo.offset = 0;
            pageInfo.length = 0;
            pageInfo.total = 0;
        }
        resultMap.put("head", head);
        resultMap.put("page", pageInfo);
        resultMap.put("list", result);

        notifySuccess(resultMap);

    }
}
