/*
 * Holds everything about one red packet in a chat: sender, receiver and current-user details,
 * amounts and counts, status, group data, advertisement banners, share text and a few flags. Its
 * fields are public and mutable, so callers set and read them directly. It moves between Android
 * components as a Parcelable: writeToParcel writes the fields in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Any new field must
 * take the same position on both sides, or every later value lands in the wrong field.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    /**
     * String fields start as the empty string, so a freshly built object has no null text; the
     * Parcel constructor overwrites these defaults with whatever was written, and that can include
     * null.
     */
    public String senderId = "";
    public String receiverId = "";
    public String senderNickname = "";
    public String receiverNickname = "";
    public String senderAvatarUrl = "";
    public String receiverAvatarUrl = "";
    public String currentUserId = "";
    public String currentAvatarUrl = "";
    public String currentNickname = "";
    public String redPacketAmount = "";
    public String redPacketGreeting = "";
    public String redPacketId = "";
    public String date = "";
    public String totalMoney = "";
    public String merchantName = "";
    /**
     * Unlike the String fields, these ints have no explicit initial value and start at 0.
     */
    public int totalCount;
    public int takenCount;
    public int status;
    public String tradeNo = "";
    public String messageDirect = "";
    public int itemType;
    public String groupId = "";
    public int chatType;
    public String redPacketType = "";
    public int groupMemberCount;
    public boolean isBest = false;
    public String myAmount = "";
    public String timeLength = "";
    public String takenMoney = "";
    public int bestCount = 0;
    public String bannerUrl1st = "";
    public String bannerUrl2nd = "";
    public String bannerUrl3rd = "";
    public String landingPage = "";
    public String logoUrl = "";
    public String ownerName = "";
    /**
     * adBgColor is the only String with a non-empty default, "#FFFFFF", which an object built with
     * the no-argument constructor keeps until a caller replaces it.
     */
    public String adBgColor = "#FFFFFF";
    public String shareMsg = "";
    public String shareUrl = "";
    public String campaignCode = "";
    public boolean isPlaySound;//是否响铃
    /**
     * aliUserStatus starts at -1 rather than 0 when the object is built directly.
     */
    public int aliUserStatus = -1;
    /**
     * Whether the wallet is opened after an advertisement packet is received. Written last in
     * the Parcel.
     */
    public boolean needRefresh;


    public RedPacketInfo() {
    }

    /**
     * Rebuilds an object by reading values strictly in the order writeToParcel wrote them, with
     * readString, readInt or readByte matching each write call; a Parcel written with a different
     * layout would shift every later read.
     */
    protected RedPacketInfo(Parcel in) {
        senderId = in.readString();
        receiverId = in.readString();
        senderNickname = in.readString();
        receiverNickname = in.readString();
        senderAvatarUrl = in.readString();
        receiverAvatarUrl = in.readString();
        currentUserId = in.readString();
        currentAvatarUrl = in.readString();
        currentNickname = in.readString();
        redPacketAmount = in.readString();
        redPacketGreeting = in.readString();
        redPacketId = in.readString();
        date = in.readString();
        totalMoney = in.readString();
        merchantName = in.readString();
        totalCount = in.readInt();
        takenCount = in.readInt();
        status = in.readInt();
        tradeNo = in.readString();
        messageDirect = in.readString();
        itemType = in.readInt();
        groupId = in.readString();
        chatType = in.readInt();
        redPacketType = in.readString();
        groupMemberCount = in.readInt();
        // Booleans travel as one byte each: any nonzero byte reads back as true, and writeToParcel
        // writes only 1 or 0.
        isBest = in.readByte() != 0;
        myAmount = in.readString();
        timeLength = in.readString();
        takenMoney = in.readString();
        bestCount = in.readInt();
        bannerUrl1st = in.readString();
        bannerUrl2nd = in.readString();
        bannerUrl3rd = in.readString();
        landingPage = in.readString();
        logoUrl = in.readString();
        ownerName = in.readString();
        adBgColor = in.readString();
        shareMsg = in.readString();
        shareUrl = in.readString();
        campaignCode = in.readString();
        // isPlaySound, aliUserStatus and needRefresh are the last three values, matching the tail
        // of writeToParcel.
        isPlaySound = in.readByte() != 0;
        aliUserStatus = in.readInt();
        needRefresh = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to unparcel the type; createFromParcel hands off to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public String toString() {
        // Joins the fields as name=value pairs and wraps String values in single quotes, so a null
        // String prints as 'null'.
        return "RedPacketInfo{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", receiverNickname='" + receiverNickname + '\'' +
                ", senderAvatarUrl='" + senderAvatarUrl + '\'' +
                ", receiverAvatarUrl='" + receiverAvatarUrl + '\'' +
                ", currentUserId='" + currentUserId + '\'' +
                ", currentAvatarUrl='" + currentAvatarUrl + '\'' +
                ", currentNickname='" + currentNickname + '\'' +
                ", redPacketAmount='" + redPacketAmount + '\'' +
                ", redPacketGreeting='" + redPacketGreeting + '\'' +
                ", redPacketId='" + redPacketId + '\'' +
                ", date='" + date + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", totalCount=" + totalCount +
                ", takenCount=" + takenCount +
                ", status=" + status +
                ", tradeNo='" + tradeNo + '\'' +
                ", messageDirect='" + messageDirect + '\'' +
                ", itemType=" + itemType +
                ", groupId='" + groupId + '\'' +
                ", chatType=" + chatType +
                ", redPacketType='" + redPacketType + '\'' +
                ", groupMemberCount=" + groupMemberCount +
                ", isBest=" + isBest +
                ", myAmount='" + myAmount + '\'' +
                ", timeLength='" + timeLength + '\'' +
                ", takenMoney='" + takenMoney + '\'' +
                ", bestCount=" + bestCount +
                ", bannerURL1st='" + bannerUrl1st + '\'' +
                ", bannerURL2nd='" + bannerUrl2nd + '\'' +
                ", bannerURL3rd='" + bannerUrl3rd + '\'' +
                ", landingPage='" + landingPage + '\'' +
                ", logoURL='" + logoUrl + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", adBgColor='" + adBgColor + '\'' +
                ", shareMsg='" + shareMsg + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", campaignCode='" + campaignCode + '\'' +
                ", isPlaySound=" + isPlaySound +
                ", aliUserStatus=" + aliUserStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field with the method that matches its type, so the Parcel constructor can
        // read them back by position; a Parcel carries no field names.
        dest.writeString(senderId);
        dest.writeString(receiverId);
        dest.writeString(senderNickname);
        dest.writeString(receiverNickname);
        dest.writeString(senderAvatarUrl);
        dest.writeString(receiverAvatarUrl);
        dest.writeString(currentUserId);
        dest.writeString(currentAvatarUrl);
        dest.writeString(currentNickname);
        dest.writeString(redPacketAmount);
        dest.writeString(redPacketGreeting);
        dest.writeString(redPacketId);
        dest.writeString(date);
        dest.writeString(totalMoney);
        dest.writeString(merchantName);
        dest.writeInt(totalCount);
        dest.writeInt(takenCount);
        dest.writeInt(status);
        dest.writeString(tradeNo);
        dest.writeString(messageDirect);
        dest.writeInt(itemType);
        dest.writeString(groupId);
        dest.writeInt(chatType);
        dest.writeString(redPacketType);
        dest.writeInt(groupMemberCount);
        // isBest is written as a single byte, 1 for true and 0 for false, and the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (isBest ? 1 : 0));
        dest.writeString(myAmount);
        dest.writeString(timeLength);
        dest.writeString(takenMoney);
        dest.writeInt(bestCount);
        dest.writeString(bannerUrl1st);
        dest.writeString(bannerUrl2nd);
        dest.writeString(bannerUrl3rd);
        dest.writeString(landingPage);
        dest.writeString(logoUrl);
        dest.writeString(ownerName);
        dest.writeString(adBgColor);
        dest.writeString(shareMsg);
        dest.writeString(shareUrl);
        dest.writeString(campaignCode);
        dest.writeByte((byte) (isPlaySound ? 1 : 0));
        dest.writeInt(aliUserStatus);
        // needRefresh is the last value written; anything added after it must also be read after
        // the needRefresh read.
        dest.writeByte((byte) (needRefresh ? 1 : 0));
    }
}
