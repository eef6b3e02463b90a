// Stand-in for Boxing (com.bilibili:boxing): a picked video with its duration.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.Locale;

public class VideoMedia extends BaseMedia {

    /** Milliseconds. */
    private final long duration;

    public VideoMedia(String path, long size, long duration) {
        super(path, size);
        this.duration = duration;
    }

    protected VideoMedia(Parcel in) {
        super(in);
        duration = in.readLong();
    }

    /** The duration as minutes:seconds, e.g. "01:05". */
    public String getDuration() {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The duration in whole seconds. */
    public int getTimeLength() {
        return (int) (duration / 1000);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<VideoMedia> CREATOR = new Parcelable.Creator<VideoMedia>() {
        @Override
        public VideoMedia createFromParcel(Parcel source) {
            return new VideoMedia(source);
        }

        @Override
        public VideoMedia[] newArray(int size) {
            return new VideoMedia[size];
        }
    };
}
