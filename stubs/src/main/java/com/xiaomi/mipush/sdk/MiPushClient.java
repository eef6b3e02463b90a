// Stand-in for Xiaomi MiPush (MiPush_SDK_Client): registration, aliases and user accounts kept in memory; no message is ever pushed (a test calls the app's receiver).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps registration, aliases and user accounts only in this process's memory; unlike the MiPush
 * SDK, nothing reaches a push server and no register or command result is ever delivered to a
 * receiver.
 */
public final class MiPushClient {

    private static String appId;
    private static String appKey;
    private static final Set<String> aliases = new LinkedHashSet<>();
    private static final Set<String> userAccounts = new LinkedHashSet<>();

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        Logger.log("registerPush " + id);
    }

    public static synchronized void unregisterPush(Context context) {
        appId = null;
        appKey = null;
        aliases.clear();
        userAccounts.clear();
        Logger.log("unregisterPush");
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
        Logger.log("setAlias " + alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        Logger.log("unsetAlias " + alias);
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        userAccounts.add(account);
        Logger.log("setUserAccount " + account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        userAccounts.remove(account);
        Logger.log("unsetUserAccount " + account);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }

    public static synchronized List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(userAccounts);
    }
}
