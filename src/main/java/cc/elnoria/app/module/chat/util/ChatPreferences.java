/*
 * Wraps the "chat_preferences" SharedPreferences in one lazily created instance, opened with the
 * context from AppContext. Writes go through apply, and reads fall back to fixed defaults when a
 * key is absent.
 */
package cc.elnoria.app.module.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.elnoria.app.util.other.AppContext;

import java.util.Set;

/**
 * 应用的本地键值存储（SharedPreferences 单例）
 */
public class ChatPreferences {

    private static final String PREFS_NAME = "chat_preferences";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ChatPreferences instance;

    private final SharedPreferences prefs;

    private ChatPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call needs AppContext to already have a context.
     */
    public static ChatPreferences getInstance() {
        if (instance == null) {
            synchronized (ChatPreferences.class) {
                if (instance == null) {
                    instance = new ChatPreferences(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so no success result
        // comes back.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public String getString(String key) {
        // Absent keys read as "", false, 0 and 0L, so a stored default cannot be told apart from a
        // missing key. A key stored under one type and read with another getter throws
        // ClassCastException.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public Set<String> getStringSet(String key) {
        // Unlike the other getters, this returns null for an absent key.
        return prefs.getStringSet(key, null);
    }
}
