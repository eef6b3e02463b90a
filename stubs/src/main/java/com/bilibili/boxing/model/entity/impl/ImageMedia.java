// Stand-in for Boxing (com.bilibili:boxing): a picked image, with the picker's selected and checked marks.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {

    private boolean selected;
    /** Marked as taken in a multiple choice (the app's photo post screen keeps this apart from selected). */
    private boolean checked;

    public ImageMedia(String path, long size) {
        super(path, size);
    }

    protected ImageMedia(Parcel in) {
        super(in);
        selected = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
