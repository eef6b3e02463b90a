// Stand-in for Boxing (com.bilibili:boxing): the cropper the app hands in (its UCropLauncher).
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {

    /** Starts cropping the image at path; the result comes back to the fragment with requestCode. */
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    /** The cropped image's Uri from the crop result, or null when there is none. */
    Uri onCropFinish(int resultCode, Intent data);
}
