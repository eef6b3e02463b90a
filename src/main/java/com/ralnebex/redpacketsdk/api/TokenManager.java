/*
 * Builds the headers sent with each request and reads login data into a TokenData through
 * reflection. The token and device id headers come from PreferenceStore, so its init must run
 * first. The device id is null until DeviceInfo.ensureDeviceId has stored one.
 */
package com.ralnebex.redpacketsdk.api;

import com.ralnebex.redpacketsdk.bean.TokenData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class TokenManager {
    private static TokenManager tokenManager;

    private TokenManager() {
    }

    private String currentDeviceId() {
        return PreferenceStore.getInstance().getDeviceId();
    }

    public static TokenManager getInstance() {
        if (tokenManager == null) {
            synchronized (TokenManager.class) {
                if (tokenManager == null) {
                    tokenManager = new TokenManager();
                }
            }
        }
        return tokenManager;
    }

    private String currentToken() {
        return PreferenceStore.getInstance().getLmToken();
    }

    public String getRequestId() {
        // Builds a whole header map only to take its id, so each call logs the headers again and
        // yields a fresh id.
        return buildRequestHeaders().get("request-id");
    }

    public HashMap<String, String> buildRequestHeaders() {
        HashMap<String, String> result = new HashMap<>();
        result.put("x-auth-token", currentToken());
        result.put("device-id", currentDeviceId());
        result.put("version", "android_rp_ali_2.0.1");
        // Math.random is in [0,1), so this is a four-digit number from 1000 to 9999. It is
        // appended to the millisecond time, so a time of 1234 and 4821 give "12344821".
        int random = (int) (Math.random() * 9000.0) + 1000;
        result.put("request-id", System.currentTimeMillis() + String.valueOf(random));
        // the auth token is kept out of the log
        HashMap<String, String> logged = new HashMap<>(result);
        logged.put("x-auth-token", "***");
        RpLogger.log("header_info", logged.toString());
        return result;
    }

    /**
     * Loads the class by name, builds it through its no-argument constructor and calls getDataMap,
     * then parses that text as a JSON object. Missing keys become empty strings through optString.
     * Any failure is logged and an empty TokenData is returned, with authMethod set only on
     * success.
     */
    public TokenData fetchTokenDataFromYtx() {
        RpLogger.log("RedPacket", "Get TokenData From YTX Start!");
        TokenData tokenData = new TokenData();
        try {
            Class<?> ytxClass = Class.forName("com.yuntongxun.ecsdk.ECDevice");
            Constructor<?> c = ytxClass.getDeclaredConstructor();
            c.setAccessible(true);
            Object instance = c.newInstance();

            Method m3 = ytxClass.getDeclaredMethod("getDataMap");
            m3.setAccessible(true);
            String dataMap = m3.invoke(instance).toString();
            RpLogger.log("RedPacket", "TokenData String length : " + dataMap.length());

            JSONObject jsonObject = new JSONObject(dataMap);
            tokenData.timestamp = jsonObject.optString("timestamp");
            tokenData.imToken = jsonObject.optString("imToken");
            tokenData.userName = jsonObject.optString("userName");
            tokenData.appId = jsonObject.optString("appId");
            tokenData.authMethod = "AUTH_METHOD_YTX";

            RpLogger.log("RedPacket", "TokenData Params :" + tokenData.toString());

        } catch (Exception e) {
            e.printStackTrace();
            RpLogger.log("RedPacket", "Get TokenData From YTX Exception :" + e.getMessage());
        }

        return tokenData;
    }
}
