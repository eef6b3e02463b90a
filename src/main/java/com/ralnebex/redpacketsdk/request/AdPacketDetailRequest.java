/*
 * Turns an advertisement packet's detail response into a RedPacketInfo and passes it to
 * notifySuccess. Every field is read from data.Info: an absent string becomes "" and an absent
 * Status becomes 0. The type is fixed to "advertisement" whatever the response holds.
 */
package com.ralnebex.redpacketsdk.request;

import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.base.BaseRequest;

import org.json.JSONObject;

/**
 * 获取广告红包信息
 */
public class AdPacketDetailRequest extends BaseRequest<RedPacketInfo> {

    @Override
    protected void handleResult(JSONObject json) {
        RpLogger.log("ADPacketDetailHelper", json.toString());
        RedPacketInfo info = new RedPacketInfo();
        JSONObject data = json.optJSONObject("data").optJSONObject("Info");
        info.totalMoney = data.optString("Amount");
        // The three banner URLs are taken from the 1X, 2X and 3X keys, in that order.
        info.bannerUrl1st = data.optString("BannerURL1X");
        info.bannerUrl2nd = data.optString("BannerURL2X");
        info.bannerUrl3rd = data.optString("BannerURL3X");
        info.redPacketId = data.optString("ID");
        info.landingPage = data.optString("LandingPage");
        info.logoUrl = data.optString("LogoURL");
        info.myAmount = data.optString("MyAmount");
        info.ownerName = data.optString("OwnerName");
        info.redPacketGreeting = data.optString("Message");
        info.adBgColor = data.optString("BackgroundColor");
        info.status = data.optInt("Status");
        info.timeLength = data.optString("TimeLength");
        info.shareMsg = data.optString("ShareMessage");
        info.shareUrl = data.optString("ShareUrl");
        info.campaignCode = data.optString("CampaignCode");
        info.redPacketType = "advertisement";
        notifySuccess(info);
    }
}
