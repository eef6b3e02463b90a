// Stand-in for Boxing (com.bilibili:boxing): the base of a picker screen: loads the media, hands picks (cropped when the config asks) to the finish listener.
package com.bilibili.boxing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.presenter.PickerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsBoxingViewFragment extends Fragment {

    private static final int REQUEST_CODE_CROP = 0x2002;

    private PickerPresenter presenter;
    private BoxingConfig config;
    private ArrayList<BaseMedia> selectedMedias = new ArrayList<>();
    private Boxing.OnBoxingFinishListener finishListener;

    public void setPresenter(PickerPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPickerConfig(BoxingConfig config) {
        this.config = config;
    }

    protected BoxingConfig getPickerConfig() {
        return config;
    }

    /** The media already picked when the screen opens. */
    public AbsBoxingViewFragment setSelectedBundle(ArrayList<BaseMedia> selectedMedias) {
        this.selectedMedias = selectedMedias == null ? new ArrayList<BaseMedia>() : selectedMedias;
        return this;
    }

    protected ArrayList<BaseMedia> getSelectedMedias() {
        return selectedMedias;
    }

    void setOnFinishListener(Boxing.OnBoxingFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoading();
    }

    /** Called once the view is there; a subclass starts loading here (loadMedias). */
    public abstract void startLoading();

    /** One page of media, and the number of media in all pages. */
    public abstract void showMedia(List<BaseMedia> medias, int allCount);

    /** Loads the first page of all media through the presenter. */
    public void loadMedias() {
        if (presenter != null) {
            presenter.loadMedias(0, "");
        }
    }

    /** A pick of one image in single image mode with a crop option is cropped first. */
    protected boolean needCrop(BaseMedia media) {
        return config != null && config.getMode() == BoxingConfig.Mode.SINGLE_IMG
                && config.getCropOption() != null && media instanceof ImageMedia;
    }

    /** Hands the image to the app's cropper; the crop result comes back to onActivityResult. */
    public void startCrop(BaseMedia media) {
        BoxingCrop.getInstance().onStartCrop(getActivity(), this, config.getCropOption(), media.getPath(), REQUEST_CODE_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CROP) {
            return;
        }
        Uri output = BoxingCrop.getInstance().onCropFinish(resultCode, data);
        if (output != null && output.getPath() != null) {
            File cropped = new File(output.getPath());
            onFinish(Collections.<BaseMedia>singletonList(new ImageMedia(cropped.getAbsolutePath(), cropped.length())));
        }
    }

    /** Hands the picked media, in a result intent, to the finish listener. */
    public void onFinish(List<BaseMedia> medias) {
        Intent intent = new Intent();
        ArrayList<BaseMedia> result = new ArrayList<>(medias);
        intent.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, result);
        if (finishListener != null) {
            finishListener.onBoxingFinish(intent, result);
        }
    }
}
