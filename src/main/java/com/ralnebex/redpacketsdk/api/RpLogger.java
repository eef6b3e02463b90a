/*
 * Writes debug messages to logcat when enabled is set or the tag is loggable at DEBUG. A tag
 * longer than 20 characters is cut to its first 19.
 */
package com.ralnebex.redpacketsdk.api;

import android.util.Log;

public class RpLogger {
    public static boolean enabled;

    public static void log(String tag, String msg) {
        if (tag.length() > 20) {
            tag = tag.substring(0, 19);
        }
        if (enabled || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
