/*
 * Holds one share-target row (type, icon resource, name, avatar, checked flag, easeMobId and
 * groupType) and makes it Parcelable so it can travel in a Bundle or Intent. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order.
 */
package cc.elnoria.app.module.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable{

    public int type;
    public int icon;
    public String name;
    public String avatar;
    public boolean check;
    public String easeMobId;
    public String groupType;

    public ShareBean() {
    }

    /**
     * An icon-based entry with no avatar or easeMobId; the remaining fields keep their defaults of
     * null and false.
     */
    public ShareBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }


    public ShareBean(int type,String avatar, String name, String easeMobId) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.easeMobId = easeMobId;
    }

    /**
     * Only this constructor sets groupType. It has no getter or setter here and is reached through
     * the public field or the parcel.
     */
    public ShareBean(int type,String avatar, String name, String easeMobId, String groupType) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.easeMobId = easeMobId;
        this.groupType = groupType;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getEaseMobId() {
        return easeMobId;
    }

    public void setEaseMobId(String easeMobId) {
        this.easeMobId = easeMobId;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeInt(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        // The check flag travels as a byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeString(this.easeMobId);
        dest.writeString(this.groupType);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field.
     */
    protected ShareBean(Parcel in) {
        this.type = in.readInt();
        this.icon = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.check = in.readByte() != 0;
        this.easeMobId = in.readString();
        this.groupType = in.readString();
    }
}
