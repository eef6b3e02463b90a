// Stand-in for Boxing (com.bilibili:boxing): holds the picker's config and loads images or videos from the device's MediaStore.
package com.bilibili.boxing.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bilibili.boxing.model.callback.IMediaTaskCallback;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

public class BoxingManager {

    /** Media per page. */
    private static final int PAGE_LIMIT = 1000;

    private static final BoxingManager INSTANCE = new BoxingManager();

    private BoxingConfig config;

    public static BoxingManager getInstance() {
        return INSTANCE;
    }

    public BoxingConfig getBoxingConfig() {
        return config;
    }

    public void setBoxingConfig(BoxingConfig config) {
        this.config = config;
    }

    /**
     * Reads one page of the device's videos (video mode) or images (the other modes), newest
     * first, from the album albumId (empty: all), leaving out those the callback filters, and hands
     * them to the callback before returning.
     */
    @SuppressWarnings("unchecked")
    public void loadMedia(ContentResolver cr, int page, String albumId, IMediaTaskCallback callback) {
        boolean video = config != null && config.getMode() == BoxingConfig.Mode.VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        if (!video) {
            selection.append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (?, ?");
            args.add("image/jpeg");
            args.add("image/png");
            if (config != null && config.isNeedGif()) {
                selection.append(", ?");
                args.add("image/gif");
            }
            selection.append(")");
        }
        if (!TextUtils.isEmpty(albumId)) {
            selection.append(selection.length() > 0 ? " AND " : "").append(MediaStore.Images.Media.BUCKET_ID).append(" = ?");
            args.add(albumId);
        }
        List<BaseMedia> all = new ArrayList<>();
        // The query and paging run on the calling thread in this stub. The library runs the load
        // on a worker thread and posts the result to the callback.
        Cursor cursor = cr.query(uri, null, selection.length() > 0 ? selection.toString() : null,
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = text(cursor, MediaStore.MediaColumns.DATA);
                    if (TextUtils.isEmpty(path) || callback.needFilter(path)) {
                        continue;
                    }
                    long size = number(cursor, MediaStore.MediaColumns.SIZE);
                    all.add(video ? new VideoMedia(path, size, number(cursor, MediaStore.Video.VideoColumns.DURATION))
                            : new ImageMedia(path, size));
                }
            } finally {
                cursor.close();
            }
        }
        int from = Math.min(all.size(), page * PAGE_LIMIT);
        callback.postMedia(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_LIMIT))), all.size());
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
