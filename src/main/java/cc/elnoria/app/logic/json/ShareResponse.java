/*
 * Holds the title, content, image and link of a share card and is Parcelable, so it can be put in
 * an Intent or Bundle. writeToParcel and the Parcel constructor are a pair that write and read the
 * four strings in the same order. CREATOR rebuilds instances through that constructor.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Share card of a post, topic, page or user card (post_share, topic_share, page_share,
 * user_share). The screens copy it field by field into a ShareContent.
 */
public class ShareResponse extends BaseHelper implements Parcelable {

    private String title;
    private String content;
    private String image;
    private String link;

    public ShareResponse() {
    }

    protected ShareResponse(Parcel in) {
        // Same order as writeToParcel.
        title = in.readString();
        content = in.readString();
        image = in.readString();
        link = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild objects and arrays from a Parcel, so it must
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<ShareResponse> CREATOR = new Creator<ShareResponse>() {
        @Override
        public ShareResponse createFromParcel(Parcel in) {
            return new ShareResponse(in);
        }

        @Override
        public ShareResponse[] newArray(int size) {
            return new ShareResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the constructor;
        // otherwise every later field is read into the wrong place.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(link);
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
