package cc.elnoria.app.util.other;

import android.text.TextUtils;

public class StringUtils2 {

    public static boolean isEmojiOnly(String text) {
        // Null or empty text counts as not emoji-only.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int length = text.length();
        // Each UTF-16 char is checked on its own, and the loop stops at the first one that fails.
        for (int i = 0; i < length; i++) {
            if (!isEmojiChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // true for code points outside the listed ranges and other than 0, tab, LF and CR
    public static boolean isEmojiChar(int c) {
        return c != 0
                && c != 9
                && c != 10
                && c != 13
                && (c < 30 || c > 55295)
                && (c < 57344 || c > 65533)
                && (c < 65536 || c > 1114111);
    }
}
