/*
 * Holds one comment: its id, text and author, the user and comment it replies to, its post, a
 * creation time, like data and two boolean flags. It can cross Android component boundaries as a
 * Parcelable, and writeToParcel and the Parcel constructor must keep the same field order, since
 * values are read back by position. Only the thirteen strings and liked_count go into the parcel.
 * liked, like and spanClick are not written, so an instance rebuilt from a parcel holds null,
 * false and false for them.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

public class PostCommentResponse extends BaseHelper implements Parcelable {

    private String comment_id;
    private String comment_content;
    private String comment_user_id;
    private String user_easemob_id;
    private String user_nickname;
    private String user_avatar;
    private String comment_to_user_id;
    private String comment_to_comment_id;
    private String comment_post_id;
    private String to_user_easemob_id;
    private String to_user_nickname;
    private String to_user_avatar;
    private String comment_created_at;
    /**
     * Integer rather than int, so a missing count can stay null instead of reading as 0.
     */
    private Integer liked_count;
    /**
     * Nothing here keeps this list's size in step with liked_count; each is set on its own.
     */
    private List<LikedResponse> liked;
    private boolean like;
    /**
     * The accessors for spanClick sit at the end of the class, apart from the other getters and
     * setters.
     */
    private boolean spanClick;

    /**
     * The public no-argument constructor leaves every field null or false.
     */
    public PostCommentResponse() {
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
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

    public String getComment_to_user_id() {
        return comment_to_user_id;
    }

    public void setComment_to_user_id(String comment_to_user_id) {
        this.comment_to_user_id = comment_to_user_id;
    }

    public String getComment_to_comment_id() {
        return comment_to_comment_id;
    }

    public void setComment_to_comment_id(String comment_to_comment_id) {
        this.comment_to_comment_id = comment_to_comment_id;
    }

    public String getComment_post_id() {
        return comment_post_id;
    }

    public void setComment_post_id(String comment_post_id) {
        this.comment_post_id = comment_post_id;
    }

    public String getTo_user_easemob_id() {
        return to_user_easemob_id;
    }

    public void setTo_user_easemob_id(String to_user_easemob_id) {
        this.to_user_easemob_id = to_user_easemob_id;
    }

    public String getTo_user_nickname() {
        return to_user_nickname;
    }

    public void setTo_user_nickname(String to_user_nickname) {
        this.to_user_nickname = to_user_nickname;
    }

    public String getTo_user_avatar() {
        return to_user_avatar;
    }

    public void setTo_user_avatar(String to_user_avatar) {
        this.to_user_avatar = to_user_avatar;
    }

    public String getComment_created_at() {
        return comment_created_at;
    }

    public void setComment_created_at(String comment_created_at) {
        this.comment_created_at = comment_created_at;
    }

    public Integer getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(Integer liked_count) {
        this.liked_count = liked_count;
    }

    public List<LikedResponse> getLiked() {
        return liked;
    }

    public void setLiked(List<LikedResponse> liked) {
        this.liked = liked;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Setting like does not change liked_count or liked; callers must update those separately.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these thirteen writes is the order the constructor reads them back, so
        // inserting or moving one shifts every later field.
        dest.writeString(this.comment_id);
        dest.writeString(this.comment_content);
        dest.writeString(this.comment_user_id);
        dest.writeString(this.user_easemob_id);
        dest.writeString(this.user_nickname);
        dest.writeString(this.user_avatar);
        dest.writeString(this.comment_to_user_id);
        dest.writeString(this.comment_to_comment_id);
        dest.writeString(this.comment_post_id);
        dest.writeString(this.to_user_easemob_id);
        dest.writeString(this.to_user_nickname);
        dest.writeString(this.to_user_avatar);
        dest.writeString(this.comment_created_at);
        // writeValue adds a type tag before the value, which lets a null liked_count survive,
        // where writeInt would need a non-null int.
        dest.writeValue(this.liked_count);
    }

    /**
     * Reached through CREATOR; each line must mirror the write at the same position in
     * writeToParcel.
     */
    protected PostCommentResponse(Parcel in) {
        this.comment_id = in.readString();
        this.comment_content = in.readString();
        this.comment_user_id = in.readString();
        this.user_easemob_id = in.readString();
        this.user_nickname = in.readString();
        this.user_avatar = in.readString();
        this.comment_to_user_id = in.readString();
        this.comment_to_comment_id = in.readString();
        this.comment_post_id = in.readString();
        this.to_user_easemob_id = in.readString();
        this.to_user_nickname = in.readString();
        this.to_user_avatar = in.readString();
        this.comment_created_at = in.readString();
        // readValue returns Object, hence the cast; it gives back null when null was written.
        this.liked_count = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The framework calls this when unparceling; newArray returns an array of nulls of the
     * requested size for the framework to fill.
     */
    public static final Creator<PostCommentResponse> CREATOR = new Creator<PostCommentResponse>() {
        public PostCommentResponse createFromParcel(Parcel source) {
            return new PostCommentResponse(source);
        }

        public PostCommentResponse[] newArray(int size) {
            return new PostCommentResponse[size];
        }
    };

    /**
     * Stores the flag only on this instance; nothing else in the class reads it.
     */
    public void setSpanClick(boolean spanClick) {
        this.spanClick = spanClick;
    }

    public boolean isSpanClick() {
        return spanClick;
    }
}
