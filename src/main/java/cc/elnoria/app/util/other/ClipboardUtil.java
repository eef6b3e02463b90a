package cc.elnoria.app.util.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard. A null text is copied as an empty string.
 */
public class ClipboardUtil {

    private static final String LABEL = "text";

    private ClipboardUtil() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(LABEL, text == null ? "" : text));
        }
    }

    public static void copy(Context context, String text) {
        copyText(context, text);
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }
}
