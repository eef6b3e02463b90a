// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the content of a message.
package com.hyphenate.chat;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public abstract class EMMessageBody {

    /** Uploads the body's files before it goes out; false when a file is missing. */
    boolean upload() {
        return true;
    }

    /**
     * The stand-in's file server is a directory on the local disk: a file goes out as a copy there,
     * and its remote URL is the copy's path (the app loads a URL that is not http as a local file).
     * Null when the file is missing.
     */
    static String uploadFile(String localPath) {
        if (localPath == null || !new File(localPath).isFile()) {
            return null;
        }
        Context context = EMClient.getInstance().getContext();
        File server = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "em_server");
        File copy = new File(server, UUID.randomUUID() + "-" + new File(localPath).getName());
        try {
            server.mkdirs();
            Files.copy(new File(localPath).toPath(), copy.toPath());
        } catch (IOException e) {
            return null;
        }
        return copy.getAbsolutePath();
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
