/*
 * Holds one saved-post record of three string ids and carries it through a Parcel. writeToParcel
 * and the protected Parcel constructor use the same order: user id, post id, then save id. CREATOR
 * joins the two.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 收藏帖子
 *
 */
public class PostSaveResponse extends BaseHelper implements Parcelable {
    private String save_user_id;//用户ID
    private String save_post_id;//帖子ID
    private String save_id;//saveID

    public PostSaveResponse() {
    }

    public String getSave_user_id() {
        return save_user_id;
    }

    public void setSave_user_id(String save_user_id) {
        this.save_user_id = save_user_id;
    }

    public String getSave_post_id() {
        return save_post_id;
    }

    public void setSave_post_id(String save_post_id) {
        this.save_post_id = save_post_id;
    }

    public String getSave_id() {
        return save_id;
    }

    public void setSave_id(String save_id) {
        this.save_id = save_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are strings, so swapping two writes or two reads would still compile
        // but put one id into another's field.
        dest.writeString(this.save_user_id);
        dest.writeString(this.save_post_id);
        dest.writeString(this.save_id);
    }

    /**
     * Must read in the same order as writeToParcel; reached through CREATOR.createFromParcel.
     */
    protected PostSaveResponse(Parcel in) {
        this.save_user_id = in.readString();
        this.save_post_id = in.readString();
        this.save_id = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild saves from a Parcel.
     */
    public static final Parcelable.Creator<PostSaveResponse> CREATOR = new Parcelable.Creator<PostSaveResponse>() {
        @Override
        public PostSaveResponse createFromParcel(Parcel source) {
            return new PostSaveResponse(source);
        }

        @Override
        public PostSaveResponse[] newArray(int size) {
            return new PostSaveResponse[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
