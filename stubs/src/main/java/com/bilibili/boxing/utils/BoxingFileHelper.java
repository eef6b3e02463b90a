// Stand-in for Boxing (com.bilibili:boxing): the picker's cache and camera directories.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class BoxingFileHelper {

    private static final String DEFAULT_SUB_DIR = "boxing";

    /** The app's cache directory for picked and cropped images (created when missing), or null. */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), DEFAULT_SUB_DIR);
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /** DCIM/subDir (DCIM/boxing when subDir is empty) on shared storage, or null when it is not mounted. */
    public static String getExternalDCIM(String subDir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dcim, TextUtils.isEmpty(subDir) ? DEFAULT_SUB_DIR : subDir).getAbsolutePath();
    }

    /** Makes the directory at path; true when it exists afterwards. */
    public static boolean createFile(String path) throws ExecutionException, InterruptedException {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
