/*
 * Carries three paging ints, an offset, a length and a total, across Android Parcels, writing them
 * and reading them back in one fixed order.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public int offset;
    public int length;
    public int total;

    public PageInfo() {
    }

    /**
     * Reads offset, length and total in the order writeToParcel writes them; reordering only one
     * side would swap values between fields.
     */
    protected PageInfo(Parcel in) {
        offset = in.readInt();
        length = in.readInt();
        total = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "MoneyRecordInfo{" +
                ", offset=" + offset +
                ", length=" + length +
                '}';
    }
}
