// Stand-in for Boxing (com.bilibili:boxing): a picked image or video file.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseMedia implements Parcelable {

    protected String mPath;
    protected long mSize;

    public BaseMedia(String path, long size) {
        mPath = path;
        mSize = size;
    }

    protected BaseMedia(Parcel in) {
        mPath = in.readString();
        mSize = in.readLong();
    }

    /** The file's absolute path. */
    public String getPath() {
        return mPath;
    }

    /** The file's size in bytes. */
    public long getSize() {
        return mSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeLong(mSize);
    }
}
