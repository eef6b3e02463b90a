package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * What a post refers to, e.g. an activity (type "activity", opened at link). Parcelable because it
 * travels inside PostResponse and back from the activity chooser; it is also sent as the post's
 * refer when the post is published.
 */
public class ReferResponse extends BaseHelper implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String link;

    public ReferResponse() {
    }

    protected ReferResponse(Parcel in) {
        // Same order as writeToParcel.
        id = in.readString();
        type = in.readString();
        title = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReferResponse> CREATOR = new Creator<ReferResponse>() {
        @Override
        public ReferResponse createFromParcel(Parcel in) {
            return new ReferResponse(in);
        }

        @Override
        public ReferResponse[] newArray(int size) {
            return new ReferResponse[size];
        }
    };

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
