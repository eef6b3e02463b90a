/*
 * Carries twelve String values, org and app names, ids, an IM token and several auth fields, all
 * starting empty and all public for direct use. It moves between Android components as a
 * Parcelable whose writer and reader share one fixed field order.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenData implements Parcelable {

    public String orgName = "";
    public String appName = "";
    public String imUserId = "";
    public String appUserId = "";
    public String userName = "";
    public String imToken = "";
    public String authPartner = "";
    public String autoRegister = "";
    public String timestamp = "";
    public String authSign = "";
    public String authMethod = "";
    public String appId = "";

    public TokenData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the twelve Strings in writeToParcel's order, not declaration order: userName is
     * declared fifth but read last, matching its last place in the write sequence. Moving it on
     * only one side would shift imToken and every later value into the wrong field.
     */
    protected TokenData(Parcel in) {
        orgName = in.readString();
        appName = in.readString();
        imUserId = in.readString();
        appUserId = in.readString();
        imToken = in.readString();
        authPartner = in.readString();
        autoRegister = in.readString();
        timestamp = in.readString();
        authSign = in.readString();
        authMethod = in.readString();
        appId = in.readString();
        userName = in.readString();
    }

    @Override
    public String toString() {
        return "TokenData{" +
                "orgName='" + orgName + '\'' +
                ", appName='" + appName + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", appUserId='" + appUserId + '\'' +
                ", imToken='" + imToken + '\'' +
                ", authPartner='" + authPartner + '\'' +
                ", autoRegister='" + autoRegister + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", authSign='" + authSign + '\'' +
                ", authMethod='" + authMethod + '\'' +
                ", appId='" + appId + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgName);
        dest.writeString(appName);
        dest.writeString(imUserId);
        dest.writeString(appUserId);
        dest.writeString(imToken);
        dest.writeString(authPartner);
        dest.writeString(autoRegister);
        dest.writeString(timestamp);
        dest.writeString(authSign);
        dest.writeString(authMethod);
        dest.writeString(appId);
        // userName is written last here and must stay last in the Parcel constructor too.
        dest.writeString(userName);
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of nulls.
     */
    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        @Override
        public TokenData createFromParcel(Parcel in) {
            return new TokenData(in);
        }

        @Override
        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
