// Stand-in for boxing-impl (com.bilibili:boxing-impl): the picker's grid of media: a tap picks one (cropped when asked), or in multiple image mode marks several for the OK button.
package com.bilibili.boxing_impl.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.loader.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BoxingViewFragment extends AbsBoxingViewFragment {

    /** Tags of the grid and of the OK button (multiple image mode), for finding them. */
    public static final String TAG_GRID = "boxing_media_grid";
    public static final String TAG_OK = "boxing_ok";

    private static final int COLUMNS = 4;

    private final List<BaseMedia> medias = new ArrayList<>();
    private final List<BaseMedia> picked = new ArrayList<>();
    private MediaAdapter adapter;
    private TextView okView;

    private boolean isMultiImage() {
        return getPickerConfig() != null && getPickerConfig().getMode() == BoxingConfig.Mode.MULTI_IMG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 12);
        bar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        boolean video = getPickerConfig() != null && getPickerConfig().getMode() == BoxingConfig.Mode.VIDEO;
        title.setText(video ? "所有视频" : "所有照片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        okView = new TextView(context);
        okView.setTag(TAG_OK);
        okView.setTextColor(0xFF057DFF);
        okView.setVisibility(isMultiImage() ? View.VISIBLE : View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!picked.isEmpty()) {
                    onFinish(picked);
                }
            }
        });
        bar.addView(okView);
        root.addView(bar);

        GridView grid = new GridView(context);
        grid.setTag(TAG_GRID);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(dp(context, 2));
        grid.setVerticalSpacing(dp(context, 2));
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMediaClick(medias.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showPickedCount();
        return root;
    }

    @Override
    public void startLoading() {
        loadMedias();
    }

    @Override
    public void showMedia(List<BaseMedia> list, int allCount) {
        medias.clear();
        medias.addAll(list);
        picked.clear();
        for (BaseMedia media : medias) {
            for (BaseMedia selected : getSelectedMedias()) {
                if (media instanceof ImageMedia && media.getPath().equals(selected.getPath())) {
                    ((ImageMedia) media).setSelected(true);
                    picked.add(media);
                }
            }
        }
        showPickedCount();
        adapter.notifyDataSetChanged();
    }

    private void onMediaClick(BaseMedia media) {
        if (!isMultiImage()) {
            if (needCrop(media)) {
                startCrop(media);
            } else {
                List<BaseMedia> one = new ArrayList<>();
                one.add(media);
                onFinish(one);
            }
            return;
        }
        // In multiple image mode a tap here toggles the item's mark. In boxing-impl, a tap in that
        // mode opens the preview screen instead, and items are marked through each cell's check
        // box.
        ImageMedia image = (ImageMedia) media;
        if (image.isSelected()) {
            image.setSelected(false);
            picked.remove(image);
        } else if (picked.size() < getPickerConfig().getMaxCount()) {
            image.setSelected(true);
            picked.add(image);
        }
        showPickedCount();
        adapter.notifyDataSetChanged();
    }

    private void showPickedCount() {
        if (okView != null && getPickerConfig() != null) {
            okView.setText("确定(" + picked.size() + "/" + getPickerConfig().getMaxCount() + ")");
        }
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // In this stub the grid holds only the loaded media. In boxing-impl, the grid can also
            // start with a camera cell when the config asks for one.
            return medias.size();
        }

        @Override
        public Object getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : dp(context, 80);
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // the app's media loader draws into Fresco drawees
            ImageView image = Fresco.hasBeenInitialized() ? new SimpleDraweeView(context) : new ImageView(context);
            BoxingConfig config = getPickerConfig();
            if (config != null && config.getMediaPlaceHolderRes() != 0) {
                image.setImageResource(config.getMediaPlaceHolderRes());
            }
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            BaseMedia media = medias.get(position);
            BoxingMediaLoader.getInstance().displayThumbnail(image, media.getPath(), size, size);
            TextView mark = new TextView(context);
            mark.setTextColor(Color.WHITE);
            mark.setShadowLayer(2, 0, 0, Color.BLACK);
            if (media instanceof VideoMedia) {
                mark.setText(((VideoMedia) media).getDuration());
            } else if (isMultiImage()) {
                mark.setText(((ImageMedia) media).isSelected() ? "\u2611" : "\u2610");
            }
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            return cell;
        }
    }
}
