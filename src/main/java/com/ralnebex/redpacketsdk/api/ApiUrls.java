package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.TokenData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import cc.elnoria.app.common.ApiPaths;

/**
 * URLs and request parameters of the red-packet server. The server lives under the app's server
 * address setting (ApiPaths.HOST) at "/redpacket/"; with HOST "H" the base is "H/redpacket/".
 */
public class ApiUrls {
    private static ApiUrls instance;

    private ApiUrls() {
    }

    public static synchronized ApiUrls getInstance() {
        if (instance == null) {
            instance = new ApiUrls();
        }
        return instance;
    }

    /**
     * Read on every call, so a host set after the first call is still used.
     */
    public String getBaseUrl() {
        return ApiPaths.HOST + "/redpacket/";
    }

    /**
     * Parameters of the signed-token request: the app server's partner and signature for the app's
     * user id and timestamp.
     */
    public HashMap<String, String> getRegisterParams(TokenData tokenData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("partner", tokenData.authPartner);
        params.put("sign", tokenData.authSign);
        params.put("user_id", tokenData.appUserId);
        params.put("timestamp", tokenData.timestamp);
        params.put("auto_register", tokenData.autoRegister);
        return params;
    }

    /**
     * Parameters of the IM-based token request: the EaseMob org, app, user and token, or the YTX
     * user name and app id.
     */
    public HashMap<String, String> getImParams(TokenData tokenData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("org_name", tokenData.orgName);
        params.put("app_name", tokenData.appName);
        params.put("im_user_id", tokenData.imUserId);
        params.put("im_token", tokenData.imToken);
        params.put("user_name", tokenData.userName);
        params.put("app_id", tokenData.appId);
        params.put("timestamp", tokenData.timestamp);
        return params;
    }

    public String getCheckUrl(String redPacketId) {
        return getBaseUrl() + "api/hongbao/check?id=" + encode(redPacketId);
    }

    public String getBillUrl(String tradeNo) {
        return getBaseUrl() + "api/hongbao/alipay/rp/bill?trade_no=" + encode(tradeNo);
    }

    public String getAdDetailUrl(String redPacketId) {
        return getBaseUrl() + "api/hongbao/ad?id=" + encode(redPacketId);
    }

    /**
     * from is the receiver id the first page of recipients began with, or "".
     */
    public String getDetailUrl(String redPacketId, String from, int offset, int length) {
        return getBaseUrl() + "api/hongbao/detail?id=" + encode(redPacketId) + "&from=" + encode(from)
                + "&offset=" + offset + "&length=" + length;
    }

    public String getReceivedUrl(int offset, int length) {
        return getBaseUrl() + "api/hongbao/received?offset=" + offset + "&length=" + length;
    }

    public String getSentUrl(int offset, int length) {
        return getBaseUrl() + "api/hongbao/sent?offset=" + offset + "&length=" + length;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
