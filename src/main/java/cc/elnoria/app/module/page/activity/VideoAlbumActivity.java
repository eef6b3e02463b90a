/*
 * Base for Boxing picker screens. initViews reads the selected media from the intent, asks the
 * subclass for the picker fragment, gives it a PickerPresenter and the shared BoxingConfig, and
 * hands it to Boxing with this activity as the finish listener. Subclasses supply the fragment and
 * handle onBoxingFinish.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.presenter.PickerPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoAlbumActivity extends YPActivity implements Boxing.OnBoxingFinishListener {

    @Override
    protected void initViews() {
        ArrayList<BaseMedia> medias = getSelectedMedia(getIntent());
        AbsBoxingViewFragment baseFragment = createFragment(medias);
        BoxingConfig config = BoxingManager.getInstance().getBoxingConfig();

        baseFragment.setPresenter(new PickerPresenter(baseFragment));
        baseFragment.setPickerConfig(config);
        Boxing.get().setupFragment(baseFragment, this);
    }

    private ArrayList<BaseMedia> getSelectedMedia(Intent intent) {
        // Returns null when the caller attached no selection; the value goes straight to
        // createFragment.
        return intent.getParcelableArrayListExtra("com.bilibili.boxing.Boxing.selected_media");
    }

    @NonNull
    public abstract AbsBoxingViewFragment createFragment(ArrayList<BaseMedia> medias);

    public BoxingConfig getBoxingConfig() {
        return BoxingManager.getInstance().getBoxingConfig();
    }

    @Override
    public void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> list) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected void initData(Bundle bundle) {

    }
}
