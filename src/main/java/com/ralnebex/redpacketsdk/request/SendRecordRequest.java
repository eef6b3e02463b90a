/*
 * Turns one page of the sent-records reply into a map for the callback with three keys: "head"
 * holds a summary RedPacketInfo, "page" holds a PageInfo, and "list" holds the record entries. An
 * empty data object gives a zeroed summary and page with an empty list, so the callback gets all
 * three keys in both branches.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendRecordRequest extends BaseRequest<Map<String, Object>> {

    @Override
    protected void handleResult(JSONObject response) {
        RpLogger.log("SendRecordHelper", response.toString());

        PageInfo pageInfo = new PageInfo();
        RedPacketInfo headInfo = new RedPacketInfo();
        Map<String, Object> params = new HashMap<>();
        List<RedPacketInfo> records = new ArrayList<>();

        JSONObject data = response.optJSONObject("data");
        // RedpacketCount feeds both the page total and the summary count. For example, Offset 0,
        // Length 10, RedpacketCount 3 and a List of three entries give page 0/10/3, a head count
        // of 3 and three records.
        if (data.length() > 0) {
            pageInfo.offset = data.optInt("Offset");
            pageInfo.length = data.optInt("Length");
            pageInfo.total = data.optInt("RedpacketCount");

            headInfo.totalMoney = data.optString("TotalAmount");
            headInfo.totalCount = data.optInt("RedpacketCount");
            // itemType 0 marks the summary entry and 1 marks each record entry.
            headInfo.itemType = 0;

            JSONArray jsonArray = data.optJSONArray("List");
            // A data object without List still fills the summary and page, and leaves the record
            // list empty.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    RedPacketInfo info = new RedPacketInfo();
                    info.redPacketType = jsonObject.optString("Type");
                    info.redPacketAmount = jsonObject.optString("Money");
                    info.date = jsonObject.optString("DateTime");
                    info.totalCount = jsonObject.optInt("TotalCount");
                    info.takenCount = jsonObject.optInt("TakenCount");
                    info.merchantName = jsonObject.optString("ProductName");
                    info.itemType = 1;
                    records.add(info);
                }
            }
        } else {
            // no records
            headInfo.totalMoney = "0.00";
            headInfo.totalCount = 0;
            headInfo.itemType = 0;

            pageInfo.offset = 0;
            pageInfo.length = 0;
            pageInfo.total = 0;
        }

        params.put("head", headInfo);
        params.put("page", pageInfo);
        params.put("list", records);

        notifySuccess(params);
    }
}
