package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * User entry that sorts by sortLetters. Each instance is also its own Comparator, so any instance
 * can be handed to a sort call.
 */
public class RPUserBean implements Parcelable, Comparator<RPUserBean> {

    public String userId;
    public String userNickname;
    public String userAvatar;
    public String sortLetters;

    public RPUserBean() {
    }

    protected RPUserBean(Parcel in) {
        userId = in.readString();
        userNickname = in.readString();
        userAvatar = in.readString();
        sortLetters = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userNickname);
        dest.writeString(userAvatar);
        dest.writeString(sortLetters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RPUserBean> CREATOR = new Creator<RPUserBean>() {
        @Override
        public RPUserBean createFromParcel(Parcel in) {
            return new RPUserBean(in);
        }

        @Override
        public RPUserBean[] newArray(int size) {
            return new RPUserBean[size];
        }
    };

    @Override
    public String toString() {
        return "RPUserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userNickname + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    /**
     * Both sortLetters must be non-null, or equals throws. "#" sorts after everything else.
     * Otherwise plain String order applies, so "A" comes before "B". rhs is tested first, so a "#"
     * on the right puts lhs ahead unless lhs is "#" too, in which case they compare equal.
     */
    public int compareSortLetters(RPUserBean lhs, RPUserBean rhs) {
        //按首字母排序，"#"排在最后
        if (rhs.sortLetters.equals("#")) {
            return lhs.sortLetters.equals("#") ? 0 : -1;
        } else if (lhs.sortLetters.equals("#")) {
            return 1;
        }

        return lhs.sortLetters.compareTo(rhs.sortLetters);
    }

    @Override
    public int compare(RPUserBean lhs, RPUserBean rhs) {
        return compareSortLetters(lhs, rhs);
    }

}
