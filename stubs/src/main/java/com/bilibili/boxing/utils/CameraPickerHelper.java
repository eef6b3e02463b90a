// Stand-in for Boxing (com.bilibili:boxing): reports the result of a camera capture to its callback.
package com.bilibili.boxing.utils;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

public class CameraPickerHelper {

    /** The request code a camera capture comes back with. */
    private static final int REQ_CODE_CAMERA = 0x2001;
    private static final String STATE_SOURCE_FILE_PATH = "com.bilibili.boxing.utils.CameraPickerHelper.source_file_path";

    private String sourceFilePath;
    private Callback callback;

    /** savedInstanceState: the state of an earlier instance (for the file a capture was writing). */
    public CameraPickerHelper(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            sourceFilePath = savedInstanceState.getString(STATE_SOURCE_FILE_PATH);
        }
    }

    public void setPickCallback(Callback callback) {
        this.callback = callback;
    }

    /** The file the capture writes. */
    public String getSourceFilePath() {
        return sourceFilePath;
    }

    /**
     * Handles a camera result: onFinish when the capture succeeded and wrote its file, else
     * onError. False for other request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQ_CODE_CAMERA) {
            return false;
        }
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK && sourceFilePath != null && new File(sourceFilePath).isFile()) {
                callback.onFinish(this);
            } else {
                callback.onError(this);
            }
        }
        return true;
    }

    public interface Callback {

        void onFinish(CameraPickerHelper helper);

        void onError(CameraPickerHelper helper);
    }
}
