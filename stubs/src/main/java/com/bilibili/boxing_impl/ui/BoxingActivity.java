// Stand-in for boxing-impl (com.bilibili:boxing-impl): the picker screen: lists the device's images or videos and returns the picked ones as its result.
package com.bilibili.boxing_impl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.presenter.PickerPresenter;

import java.util.List;

/** Shows the media of the config given to Boxing.of (one image when there is none). */
public class BoxingActivity extends FragmentActivity implements Boxing.OnBoxingFinishListener {

    private static final String TAG_FRAGMENT = "com.bilibili.boxing_impl.ui.BoxingViewFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = BoxingManager.getInstance().getBoxingConfig();
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        BoxingViewFragment fragment = (BoxingViewFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = new BoxingViewFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG_FRAGMENT).commitNow();
        }
        fragment.setPresenter(new PickerPresenter(fragment));
        fragment.setPickerConfig(config);
        Boxing.get().setupFragment(fragment, this);
    }

    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
