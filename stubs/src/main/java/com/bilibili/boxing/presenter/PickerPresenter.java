// Stand-in for Boxing (com.bilibili:boxing): loads media for a picker screen through BoxingManager.
package com.bilibili.boxing.presenter;

import android.text.TextUtils;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.callback.IMediaTaskCallback;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;
import java.util.List;

public class PickerPresenter {

    private final AbsBoxingViewFragment view;

    public PickerPresenter(AbsBoxingViewFragment view) {
        this.view = view;
    }

    /** Shows one page of the album's media (albumId empty: all), leaving out missing files. */
    public void loadMedias(int page, String albumId) {
        BoxingManager.getInstance().loadMedia(view.getActivity().getContentResolver(), page, albumId,
                new IMediaTaskCallback<BaseMedia>() {
                    @Override
                    public void postMedia(List<BaseMedia> medias, int count) {
                        view.showMedia(medias, count);
                    }

                    @Override
                    public boolean needFilter(String path) {
                        return TextUtils.isEmpty(path) || !new File(path).exists();
                    }
                });
    }
}
