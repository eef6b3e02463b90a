/*
 * Reads an app key from the manifest meta-data and splits it at its last "#" into a prefix and a
 * suffix. It also creates a device id once and keeps it in PreferenceStore. getInstance lazily
 * builds the single instance. ensureDeviceId reads and writes the stored id, so
 * PreferenceStore.init must have run before it is called.
 */
package com.ralnebex.redpacketsdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo deviceInfo;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            synchronized (DeviceInfo.class) {
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                }
            }
        }
        return deviceInfo;
    }

    private ApplicationInfo getApplicationInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws when the package lookup returned null. Otherwise it returns the string stored under
     * "EASEMOB_APPKEY", which is null when the key is absent, and both callers then return null.
     */
    private String getAppKeyMeta(Context context) {
        ApplicationInfo appInfo = getApplicationInfo(context);
        if (appInfo == null) {
            throw new NullPointerException("ApplicationInfo is null");
        }
        return appInfo.metaData.getString("EASEMOB_APPKEY");
    }

    public String getAppKey(Context context) {
        String appkey = getAppKeyMeta(context);
        if (TextUtils.isEmpty(appkey) || !appkey.contains("#")) {
            return null;
        }
        // Cuts at the last "#", so "a#b#c" gives "a#b" and "#x" gives an empty string; an empty
        // key or one without "#" returned null above.
        return appkey.substring(0, appkey.lastIndexOf("#"));
    }

    public String getAppKeySuffix(Context context) {
        String appkey = getAppKeyMeta(context);
        if (TextUtils.isEmpty(appkey) || !appkey.contains("#")) {
            return null;
        }
        // Takes everything after the last "#": "a#b#c" gives "c", and "abc#" gives an empty
        // string.
        return appkey.substring(appkey.lastIndexOf("#") + 1, appkey.length());
    }

    public void ensureDeviceId(Context context) {
        // Runs only while no id is stored, so the first value written is kept on every later call.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getDeviceId())) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String uuid;
            try {
                // this ANDROID_ID value is shared by many devices, so it is not used
                if (!"9774d56d682e549c".equals(androidId)) {
                    // A name-based UUID depends only on the bytes, so the same ANDROID_ID always
                    // maps to the same id. A null ANDROID_ID throws here and falls to the random
                    // id in the catch.
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } else {
                    // If this call throws, for example without the phone-state permission, the
                    // catch below falls back to a random UUID.
                    final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                }
            } catch (Exception ex) {
                uuid = UUID.randomUUID().toString();
            }
            PreferenceStore.getInstance().setDeviceId(uuid);
        }
    }
}
