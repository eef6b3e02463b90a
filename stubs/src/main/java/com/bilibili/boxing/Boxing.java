// Stand-in for Boxing (com.bilibili:boxing): starts the media picker with a config and reads the picked media from its result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public class Boxing {

    /** The result intent's extra holding the picked media. */
    static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private Intent intent;

    private Boxing() {
    }

    /** Makes config the picker's config (BoxingManager holds it). */
    public static Boxing of(BoxingConfig config) {
        BoxingManager.getInstance().setBoxingConfig(config);
        return new Boxing();
    }

    public static Boxing get() {
        return new Boxing();
    }

    /** The picked media in a picker result intent, or null. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : data.<BaseMedia>getParcelableArrayListExtra(EXTRA_RESULT);
    }

    /** The picker activity to start. */
    public Boxing withIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The fragment hands what it picks to the listener. */
    public void setupFragment(AbsBoxingViewFragment fragment, OnBoxingFinishListener listener) {
        fragment.setOnFinishListener(listener);
    }

    public interface OnBoxingFinishListener {

        /** intent: the result intent (getResult reads it); medias: the picked media. */
        void onBoxingFinish(Intent intent, List<BaseMedia> medias);
    }
}
