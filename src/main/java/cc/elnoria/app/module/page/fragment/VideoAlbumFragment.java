/*
 * The grid page of the video picker. startLoading asks the picker base class to load media, which
 * arrives in showMedia and replaces the adapter's data. Tapping a video starts the post
 * description screen with its path, size and duration as string extras. It then hands the video to
 * onFinish as a single-item list. Items that are not videos can show but are ignored on tap.
 */
package cc.elnoria.app.module.page.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.module.page.activity.CreateNewPostDescriptionActivity;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.loader.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * The grid of the video picker (VideoAlbumDisplayActivity). A tapped video goes on to the post
 * description screen in video mode, with its path, size and duration, and the picker closes.
 */
public class VideoAlbumFragment extends AbsBoxingViewFragment {

    /**
     * The column count, and also the divisor for thumbnail size.
     */
    private static final int SPAN_COUNT = 4;

    private VideoAdapter adapter;

    public static VideoAlbumFragment newInstance() {
        return new VideoAlbumFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_album, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        adapter = new VideoAdapter();
        // The adapter is created here, so showMedia relies on onCreateView having run first.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
                // getItem returns Object; anything but a VideoMedia is ignored.
                BaseMedia media = (BaseMedia) quickAdapter.getItem(position);
                if (media instanceof VideoMedia) {
                    onVideoPicked((VideoMedia) media);
                }
            }
        });
        return view;
    }

    @Override
    public void startLoading() {
        loadMedias();
    }

    @Override
    public void showMedia(List<BaseMedia> medias, int allCount) {
        // Replaces the whole list rather than appending.
        adapter.setNewData(medias);
    }

    private void onVideoPicked(VideoMedia video) {
        Bundle extras = new Bundle();
        extras.putString("mPath", video.getPath());
        // The size goes as text, e.g. 2048 becomes "2048"; all three extras are strings.
        extras.putString("mSize", String.valueOf(video.getSize()));
        extras.putString("mDuration", video.getDuration());
        // Started before onFinish, so the next screen opens first.
        startActivity(new Intent(getActivity(), CreateNewPostDescriptionActivity.class).putExtras(extras));
        onFinish(Collections.<BaseMedia>singletonList(video));
    }

    private class VideoAdapter extends BaseQuickAdapter<BaseMedia, BaseViewHolder> {

        private VideoAdapter() {
            super(R.layout.item_video_album);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseMedia item) {
            ImageView thumbnail = helper.getView(R.id.iv_image);
            // Sized for a grid as wide as the screen: a 1080 px width requests 270 by 270
            // thumbnails.
            int size = thumbnail.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            BoxingMediaLoader.getInstance().displayThumbnail(thumbnail, item.getPath(), size, size);
            // Non-video items get empty text, so a recycled holder never keeps an earlier item's
            // duration.
            helper.setText(R.id.tv_duration, item instanceof VideoMedia ? ((VideoMedia) item).getDuration() : "");
        }
    }
}
