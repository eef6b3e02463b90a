/*
 * Share card passed between components as a Parcelable: six string fields with plain accessors,
 * written by writeToParcel and read back by the Parcel constructor. Contact.getContact fills one
 * from the profile's share block with type "user".
 */
package cc.elnoria.app.common.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：分享到会话或第三方平台
 */
public class ShareContent implements Parcelable {
    private String id;
    private String type;
    private String title;
    private String content;
    private String image;
    private String link;

    public ShareContent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * position in both, or every later field is read into the wrong slot.
     */
    protected ShareContent(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        content = in.readString();
        image = in.readString();
        link = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(link);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
