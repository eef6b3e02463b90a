/*
 * Wraps one SharedPreferences file, "RedPacketSettings". It holds the SDK's token, URLs, device
 * id, money limits, greetings, expiry times, log-file bookkeeping and account settings. init
 * builds the single instance, and getInstance throws until it has run. Setters write through one
 * shared editor and commit synchronously, and getters give a default when a key is absent. The
 * log-file and device-id setters, and the log-file getters, are package-private for
 * ErrorLogManager and DeviceInfo.
 */
package com.ralnebex.redpacketsdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {
    private static String tokenKey = "SHARED_KEY_LM_TOKEN";
    private static String openUrlKey = "SHARED_KEY_OPEN_URL";
    private static String bgUrlKey = "SHARED_KEY_BG_URL";
    private static String deviceIdKey = "SHARED_KEY_DEVICE_ID";
    private static String moneyLimitKey = "SHARED_KEY_MONEY_LIMIT";
    private static String moneyMinLimitKey = "SHARED_KEY_MONEY_MIN_LIMIT";
    private static String fileTimeKey = "SHARED_KEY_FILE_TIME";
    private static String fileLengthKey = "SHARED_KEY_FILE_LENGTH";
    private static String appUserIdKey = "SHARED_KEY_APP_USER_ID";
    private static String tokenExpiresTimeKey = "SHARED_KEY_TOKEN_EXPIRES_TIME";
    private static String greetingKey = "SHARED_KEY_GREETING";
    private static String randomGreetingKey = "SHARED_KEY_RANDOM_GREETING";
    private static String ownerNameKey = "SHARED_KEY_OWNER_NAME";
    private static String settingExpiresTimeKey = "SHARED_KEY_SETTING_EXPIRES_TIME";
    private static String maxGroupPacketCountKey = "SHARED_KEY_MAX_GROUP_PACKET_COUNT";
    private static String authMethodKey = "SHARED_KEY_AUTH_METHOD";
    private static String aliAccountKey = "SHARED_KEY_ALI_ACCOUNT";
    /**
     * Static, set once when the first init constructs the instance.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter, so each commit also writes whatever was put through it
     * since the last commit.
     */
    private static SharedPreferences.Editor editor;
    private static PreferenceStore store;

    /**
     * The lint warning is suppressed because the editor is opened here but committed only in the
     * setters.
     */
    @SuppressLint("CommitPrefEdits")
    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("RedPacketSettings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Throws a RuntimeException until init has been called.
     */
    public static synchronized PreferenceStore getInstance() {
        if (store == null) {
            throw new RuntimeException("please init first!");
        }
        return store;
    }

    /**
     * The first call wins; later contexts are ignored.
     */
    public static synchronized void init(Context context) {
        if (store == null) {
            store = new PreferenceStore(context);
        }
    }

    long getFileTime() {
        // With no stored time this returns the current time, so an age measured against now is
        // near 0.
        return prefs.getLong(fileTimeKey, System.currentTimeMillis());
    }

    void setFileLength(int length) {
        editor.putInt(fileLengthKey, length);
        // commit writes on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    void setFileTime(long time) {
        editor.putLong(fileTimeKey, time);
        editor.commit();
    }

    void setDeviceId(String value) {
        editor.putString(deviceIdKey, value);
        editor.commit();
    }

    public String getLmToken() {
        return prefs.getString(tokenKey, null);
    }

    public String getOpenUrl() {
        return prefs.getString(openUrlKey, null);
    }

    public String getBgUrl() {
        return prefs.getString(bgUrlKey, null);
    }

    /**
     * Money limits are stored as strings; the maximum defaults to "100" and the minimum to "0.01".
     */
    public String getMoneyLimit() {
        return prefs.getString(moneyLimitKey, "100");
    }

    public long getTokenExpiresTime() {
        // -1 means no token expiry time is stored; the setting expiry below uses the same default.
        return prefs.getLong(tokenExpiresTimeKey, -1);
    }

    /**
     * Parses a stored JSON array of strings, so ["a","b"] gives {"a","b"}. An absent or empty
     * value, or text that is not an array, gives an empty array.
     */
    public String[] getGreetings() {
        String[] greetingList = new String[]{};
        String greetings = prefs.getString(greetingKey, "");
        if (!TextUtils.isEmpty(greetings)) {
            try {
                JSONArray jsonArray = new JSONArray(greetings);
                int count = jsonArray.length();
                greetingList = new String[count];
                for (int i = 0; i < count; i++) {
                    greetingList[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return greetingList;
    }

    public String getOwnerName() {
        return prefs.getString(ownerNameKey, null);
    }

    public String getMoneyMinLimit() {
        return prefs.getString(moneyMinLimitKey, "0.01");
    }

    public long getSettingExpiresTime() {
        return prefs.getLong(settingExpiresTimeKey, -1);
    }

    public int getMaxGroupPacketCount() {
        return prefs.getInt(maxGroupPacketCountKey, 100);
    }

    public String getAuthMethod() {
        // The default "AUTH_METHOD_EASE_MOB" is returned when nothing is stored.
        return prefs.getString(authMethodKey, "AUTH_METHOD_EASE_MOB");
    }

    public String getAliAccount() {
        return prefs.getString(aliAccountKey, "");
    }

    /**
     * Each element is read as an object with "Amount" and "Greeting". The amount becomes text
     * through Double.toString, so 5 gives "5.0" and a missing Amount gives "NaN". An empty string
     * or text that is not an array gives an empty list.
     */
    public ArrayList<RedPacketInfo> getRandomGreetings() {
        String greetings = prefs.getString(randomGreetingKey, "");
        ArrayList<RedPacketInfo> sortedGreetings = new ArrayList<>();
        if (!TextUtils.isEmpty(greetings)) {
            try {
                JSONArray jsonArray = new JSONArray(greetings);
                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(index);
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.redPacketAmount = Double.toString(jsonObject.optDouble("Amount"));
                        redPacketInfo.redPacketGreeting = jsonObject.optString("Greeting");
                        sortedGreetings.add(redPacketInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sortedGreetings;
    }

    int getFileLength() {
        // The entry count for ErrorLogManager, 0 when absent.
        return prefs.getInt(fileLengthKey, 0);
    }

    /**
     * Reads the device id and auth method before clear() drops them, then writes them back, so
     * both survive. When no auth method was stored, the default is written as a real value.
     */
    public void clearCache() {
        String deviceId = getDeviceId();
        String authMethod = getAuthMethod();
        prefs.edit().clear().apply();
        setDeviceId(deviceId);
        setAuthMethod(authMethod);
    }

    public void setTokenExpiresTime(long time) {
        editor.putLong(tokenExpiresTimeKey, time);
        editor.commit();
    }

    public void setSettingExpiresTime(long time) {
        editor.putLong(settingExpiresTimeKey, time);
        editor.commit();
    }

    public String getAppUserId() {
        return prefs.getString(appUserIdKey, null);
    }

    public String getDeviceId() {
        return prefs.getString(deviceIdKey, null);
    }

    public void setLmToken(String appToken) {
        editor.putString(tokenKey, appToken);
        editor.commit();
    }

    public void setOpenUrl(String appToken) {
        editor.putString(openUrlKey, appToken);
        editor.commit();
    }

    public void setBgUrl(String bgUrl) {
        editor.putString(bgUrlKey, bgUrl);
        editor.commit();
    }

    public void setMoneyLimit(String moneyLimit) {
        editor.putString(moneyLimitKey, moneyLimit);
        editor.commit();
    }

    public void setGreetings(String greetings) {
        editor.putString(greetingKey, greetings);
        editor.commit();
    }

    public void setOwnerName(String ownerName) {
        editor.putString(ownerNameKey, ownerName);
        editor.commit();
    }

    public void setMoneyMinLimit(String moneyMinLimit) {
        editor.putString(moneyMinLimitKey, moneyMinLimit);
        editor.commit();
    }

    public void setAuthMethod(String method) {
        editor.putString(authMethodKey, method);
        editor.commit();
    }

    public void setAliAccount(String account) {
        editor.putString(aliAccountKey, account);
        editor.commit();
    }

    public void setRandomGreetings(String randomGreetings) {
        editor.putString(randomGreetingKey, randomGreetings);
        editor.commit();
    }

    public void setMaxGroupPacketCount(int maxGroupPacketCount) {
        editor.putInt(maxGroupPacketCountKey, maxGroupPacketCount);
        editor.commit();
    }

    public void setAppUserId(String appUserId) {
        editor.putString(appUserIdKey, appUserId);
        editor.commit();
    }
}
