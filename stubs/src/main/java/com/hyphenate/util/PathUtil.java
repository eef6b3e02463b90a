// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the folders where chat files are kept.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    /** A folder under the app's files folder, made if missing; needs EMClient.init first. */
    public File getImagePath() {
        File dir = new File(EMClient.getInstance().getContext().getFilesDir(), "hyphenate/image");
        dir.mkdirs();
        return dir;
    }
}
