/*
 * Stores app settings and per-user flags in the ChatPreferences singleton, each value under a
 * fixed key. Every method is static and goes straight to ChatPreferences.getInstance(), so this
 * class keeps no state of its own. Per-user flags use keys built as user_<userId>_<key>, and
 * first-order tips append the order id to a prefix, so each user or order gets its own entry. A
 * value is read back only by the getter that uses the same key constant as its setter.
 */
package cc.elnoria.app.common;

import cc.elnoria.app.module.chat.util.ChatPreferences;
import cc.elnoria.app.util.other.Logger2;

import java.util.HashSet;
import java.util.Set;

public class UserPrefs {

    private static final String KEY_FIRST_CLICK_GO = "key_first_click_go";
    private static final String KEY_CLICK_LOGIN_OUT = "key_click_login_out";
    private static final String USER_FLAG_FORMAT = "user_%s_%s";

    /**
     * Logs the built key through Logger2.logError, then stores true; no method here stores false
     * under these keys.
     */
    public static void setUserFlag(String userId, String key) {
        Logger2.logError(String.format(USER_FLAG_FORMAT, userId, key));
        ChatPreferences.getInstance().put(String.format(USER_FLAG_FORMAT, userId, key), true);
    }

    /**
     * Gives the key that setUserFlag and isUserFlagSet use: userId "42" with key "intro" yields
     * "user_42_intro", and a null userId yields "user_null_intro" because String.format prints
     * null as the text null.
     */
    public static String buildUserFlagKey(String userId, String key) {
        return String.format(USER_FLAG_FORMAT, userId, key);
    }

    public static boolean isUserFlagSet(String userId, String key) {
        return ChatPreferences.getInstance().getBoolean(String.format(USER_FLAG_FORMAT, userId, key));
    }

    public static void setFirstClickGo(boolean value) {
        ChatPreferences.getInstance().put(KEY_FIRST_CLICK_GO, value);
    }

    public static boolean isFirstClickGo() {
        return ChatPreferences.getInstance().getBoolean(KEY_FIRST_CLICK_GO);
    }

    public static void setClickLoginOut(boolean value) {
        ChatPreferences.getInstance().put(KEY_CLICK_LOGIN_OUT, value);
    }

    public static boolean isClickLoginOut() {
        return ChatPreferences.getInstance().getBoolean(KEY_CLICK_LOGIN_OUT);
    }

    // At groups.
    private static final String KEY_AT_GROUPS = "key_at_groups";

    public static Set<String> getAtGroups() {
        // A copy: the preferences' own set must not be changed in place, or setAtGroups finds it
        // equal to what is stored and never writes it out.
        Set<String> groupIds = ChatPreferences.getInstance().getStringSet(KEY_AT_GROUPS);
        return groupIds == null ? null : new HashSet<>(groupIds);
    }

    public static void setAtGroups(Set<String> groupIds) {
        ChatPreferences.getInstance().putStringSet(KEY_AT_GROUPS, groupIds);
    }

    private static final String KEY_PHONE_NUMBER = "user_phone_number";

    public static void setPhoneNumber(String phoneNumber) {
        ChatPreferences.getInstance().put(KEY_PHONE_NUMBER, phoneNumber);
    }

    public static String getPhoneNumber() {
        return ChatPreferences.getInstance().getString(KEY_PHONE_NUMBER);
    }

    private static final String KEY_TIP_LOCK_BILL = "key_tip_lock_bill";

    /**
     * Only sets the flag; nothing in this class clears it, so once marked it stays set.
     */
    public static void markTipLockBill() {
        ChatPreferences.getInstance().put(KEY_TIP_LOCK_BILL, true);
    }

    public static boolean isTipLockBill() {
        return ChatPreferences.getInstance().getBoolean(KEY_TIP_LOCK_BILL);
    }

    private static final String KEY_TIP_FIRST_ORDER = "key_tip_first_order";

    /**
     * The order id is appended with no separator: order "7" gives the key "key_tip_first_order7",
     * so each order keeps its own flag.
     */
    public static void markTipFirstOrder(String orderId) {
        ChatPreferences.getInstance().put(String.format("%s%s", KEY_TIP_FIRST_ORDER, orderId), true);
    }

    public static boolean isTipFirstOrder(String orderId) {
        return ChatPreferences.getInstance().getBoolean(String.format("%s%s", KEY_TIP_FIRST_ORDER, orderId));
    }

    private static final String KEY_CITY_ID = "key_city_id";

    public static void setCityId(String cityId) {
        ChatPreferences.getInstance().put(KEY_CITY_ID, cityId);
    }

    public static String getCityId() {
        return ChatPreferences.getInstance().getString(KEY_CITY_ID);
    }

    private static final String KEY_CITY_NAME = "key_city_name";

    public static void setCityName(String cityName) {
        ChatPreferences.getInstance().put(KEY_CITY_NAME, cityName);
    }

    public static String getCityName() {
        return ChatPreferences.getInstance().getString(KEY_CITY_NAME);
    }

    /**
     * The two time keys sit apart from their methods: saveNotificationTipTime and
     * loadNotificationTipTime use KEY_USER_NOTICE_TIME, while savePostTime and getPostTime use
     * this key.
     */
    private static final String KEY_USER_POST_TIME = "key_user_post_time";

    /**
     * Using KEY_USER_NOTICE_TIME before its declaration compiles because it is read inside a
     * method body, not in a field initializer.
     */
    public static void saveNotificationTipTime(long time) {
        ChatPreferences.getInstance().put(KEY_USER_NOTICE_TIME, time);
    }

    public static long getPostTime() {
        return ChatPreferences.getInstance().getLong(KEY_USER_POST_TIME);
    }

    private static final String KEY_USER_NOTICE_TIME = "key_user_notice_time";

    public static void savePostTime(long time) {
        ChatPreferences.getInstance().put(KEY_USER_POST_TIME, time);
    }

    public static long loadNotificationTipTime() {
        return ChatPreferences.getInstance().getLong(KEY_USER_NOTICE_TIME);
    }

    private static final String KEY_USER_SEND_VIDEO = "key_user_send_video";

    public static void setUserSendVideo(boolean value) {
        ChatPreferences.getInstance().put(KEY_USER_SEND_VIDEO, value);
    }

    public static boolean isUserSendVideo() {
        return ChatPreferences.getInstance().getBoolean(KEY_USER_SEND_VIDEO);
    }
}
