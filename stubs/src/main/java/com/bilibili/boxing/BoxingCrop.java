// Stand-in for Boxing (com.bilibili:boxing): holds the app's cropper and hands crop requests and results to it.
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

public class BoxingCrop {

    private static final BoxingCrop INSTANCE = new BoxingCrop();

    private IBoxingCrop crop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        this.crop = crop;
    }

    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode) {
        if (crop == null) {
            throw new IllegalStateException("BoxingCrop.init(IBoxingCrop) has not been called");
        }
        crop.onStartCrop(context, fragment, cropConfig, path, requestCode);
    }

    /** The cropped image's Uri, or null when there is none (or no cropper). */
    public Uri onCropFinish(int resultCode, Intent data) {
        return crop == null ? null : crop.onCropFinish(resultCode, data);
    }
}
