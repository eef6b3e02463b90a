package cc.elnoria.app.util.other;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. The one-argument forms log under DEFAULT_TAG; a null
 * message is logged as "null".
 */
public class Logger2 {

    private static final String DEFAULT_TAG = "Elnoria";

    private Logger2() {
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
