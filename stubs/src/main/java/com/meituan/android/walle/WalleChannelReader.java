// Stand-in for Walle's channel reader (com.meituan.android.walle:library): reads a plain channel from the installed APK's zip comment, else null (the APK signing block is not read).
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * The channel written into the APK: the zip comment's "channel" value when the comment is a
     * JSON object, or the comment itself when it is a plain word. Null when the APK cannot be read
     * or holds none.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null || !new File(info.sourceDir).isFile()) {
            return null;
        }
        String comment;
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            comment = apk.getComment();
        } catch (IOException e) {
            return null;
        }
        if (comment == null || comment.trim().isEmpty()) {
            return null;
        }
        comment = comment.trim();
        if (comment.startsWith("{")) {
            try {
                String channel = new JSONObject(comment).optString("channel", null);
                return channel == null || channel.isEmpty() ? null : channel;
            } catch (JSONException e) {
                return null;
            }
        }
        return comment.matches("[\\w.-]+") ? comment : null;
    }
}
