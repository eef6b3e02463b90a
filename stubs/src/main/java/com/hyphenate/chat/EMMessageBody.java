// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the content of a message.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public abstract class EMMessageBody {

    /** Uploads the body's files before it goes out; false when a file is missing. */
    boolean upload() {
        return true;
    }

    /** The stand-in's upload store is the local disk: the remote URL of a file is its file: URI. */
    static String uploadFile(String localPath) {
        if (localPath == null || !new File(localPath).isFile()) {
            return null;
        }
        return Uri.fromFile(new File(localPath)).toString();
    }

    /** Width and height of an image file, 0 when it can't be read. */
    static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
