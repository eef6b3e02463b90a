/*
 * Holds one reaction on a post together with details of the reacting user, all as strings, and
 * carries it through a Parcel. writeToParcel writes eleven of the twelve fields in a fixed order,
 * and the protected Parcel constructor reads them back in that order. user_signature is outside
 * that sequence, so it is null in any copy rebuilt from a parcel.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 表态的返回
 */
public class ReactionResponse extends BaseHelper implements Parcelable {
    private String reaction_id;//id
    private String reaction_post_id;//关联的帖子ID
    private String reaction_user_id;//用户ID
    private String reaction_type;//表态类型
    private String reaction_updated_at;//更新时间
    private String reaction_created_at;//创建时间
    /**
     * These user fields travel in the parcel right after the reaction fields, in declaration
     * order.
     */
    private String user_easemob_id;
    private String user_nickname;
    private String user_avatar;
    private String user_id;
    /**
     * Stored as a String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String favorite_status;
    private String user_signature;

    /**
     * Returns null on an object rebuilt from a Parcel, whatever value the sender had set.
     */
    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getReaction_id() {
        return reaction_id;
    }

    public void setReaction_id(String reaction_id) {
        this.reaction_id = reaction_id;
    }

    public String getReaction_post_id() {
        return reaction_post_id;
    }

    public void setReaction_post_id(String reaction_post_id) {
        this.reaction_post_id = reaction_post_id;
    }

    public String getReaction_user_id() {
        return reaction_user_id;
    }

    public void setReaction_user_id(String reaction_user_id) {
        this.reaction_user_id = reaction_user_id;
    }

    public String getReaction_type() {
        return reaction_type;
    }

    public void setReaction_type(String reaction_type) {
        this.reaction_type = reaction_type;
    }

    public String getReaction_updated_at() {
        return reaction_updated_at;
    }

    public void setReaction_updated_at(String reaction_updated_at) {
        this.reaction_updated_at = reaction_updated_at;
    }

    public String getReaction_created_at() {
        return reaction_created_at;
    }

    public void setReaction_created_at(String reaction_created_at) {
        this.reaction_created_at = reaction_created_at;
    }

    public String getUser_easemob_id() {
        return user_easemob_id;
    }

    public void setUser_easemob_id(String user_easemob_id) {
        this.user_easemob_id = user_easemob_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ReactionResponse() {
    }


    /**
     * Every field is a String, so position is the only link between a written value and its field.
     * The eleven writeString calls here pair one to one with the eleven readString calls in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reaction_id);
        dest.writeString(this.reaction_post_id);
        dest.writeString(this.reaction_user_id);
        dest.writeString(this.reaction_type);
        dest.writeString(this.reaction_updated_at);
        dest.writeString(this.reaction_created_at);
        dest.writeString(this.user_easemob_id);
        dest.writeString(this.user_nickname);
        dest.writeString(this.user_avatar);
        dest.writeString(this.user_id);
        // favorite_status is written last; a field appended after it must also be read last in the
        // constructor.
        dest.writeString(this.favorite_status);
    }

    /**
     * Reached through CREATOR.createFromParcel. Reads in write order and leaves user_signature
     * null, because no value for it is in the parcel.
     */
    protected ReactionResponse(Parcel in) {
        this.reaction_id = in.readString();
        this.reaction_post_id = in.readString();
        this.reaction_user_id = in.readString();
        this.reaction_type = in.readString();
        this.reaction_updated_at = in.readString();
        this.reaction_created_at = in.readString();
        this.user_easemob_id = in.readString();
        this.user_nickname = in.readString();
        this.user_avatar = in.readString();
        this.user_id = in.readString();
        this.favorite_status = in.readString();
    }

    /**
     * Android finds this public static field by name whenever it reads a ReactionResponse from a
     * Parcel.
     */
    public static final Creator<ReactionResponse> CREATOR = new Creator<ReactionResponse>() {
        @Override
        public ReactionResponse createFromParcel(Parcel source) {
            return new ReactionResponse(source);
        }

        @Override
        public ReactionResponse[] newArray(int size) {
            return new ReactionResponse[size];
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
