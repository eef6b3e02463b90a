/*
 * Plain holder for one ad entry: a title, description, link, cover, video, two colour values, a
 * timestamp, and a postable id and type. Each field has a getter and a setter with no logic, and
 * the class does not implement Parcelable.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class PaySuccessAdResponse extends BaseHelper {

    /**
     * post_geo and post_share are typed Object, so whatever value is stored is kept without a
     * fixed structure, and a caller must check its runtime type before casting.
     */
    private Object post_geo;
    private String post_desc;
    private String post_link;
    private String post_cover;
    private Object post_share;
    private String post_title;
    private String post_video;
    private String postable_id;
    /**
     * Cover height and width are Strings, so any numeric use needs parsing, and the caller must
     * handle a null or non-numeric value.
     */
    private String post_cover_h;
    private String post_cover_w;
    private String postable_type;
    private String post_timestamp;
    /**
     * The colour values are also plain Strings; nothing here checks their format.
     */
    private String post_background_color;
    private String post_foreground_color;

    public Object getPost_geo() {
        return post_geo;
    }

    public void setPost_geo(Object post_geo) {
        this.post_geo = post_geo;
    }

    public String getPost_desc() {
        return post_desc;
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getPost_link() {
        return post_link;
    }

    public void setPost_link(String post_link) {
        this.post_link = post_link;
    }

    public String getPost_cover() {
        return post_cover;
    }

    public void setPost_cover(String post_cover) {
        this.post_cover = post_cover;
    }

    /**
     * Returns whatever object was stored, unchanged; a wrong cast fails only at the caller.
     */
    public Object getPost_share() {
        return post_share;
    }

    public void setPost_share(Object post_share) {
        this.post_share = post_share;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }

    public String getPostable_id() {
        return postable_id;
    }

    public void setPostable_id(String postable_id) {
        this.postable_id = postable_id;
    }

    public String getPost_cover_h() {
        return post_cover_h;
    }

    public void setPost_cover_h(String post_cover_h) {
        this.post_cover_h = post_cover_h;
    }

    public String getPost_cover_w() {
        return post_cover_w;
    }

    public void setPost_cover_w(String post_cover_w) {
        this.post_cover_w = post_cover_w;
    }

    public String getPostable_type() {
        return postable_type;
    }

    public void setPostable_type(String postable_type) {
        this.postable_type = postable_type;
    }

    /**
     * The timestamp stays a String and is returned as set, with no parsing.
     */
    public String getPost_timestamp() {
        return post_timestamp;
    }

    public void setPost_timestamp(String post_timestamp) {
        this.post_timestamp = post_timestamp;
    }

    public String getPost_background_color() {
        return post_background_color;
    }

    public void setPost_background_color(String post_background_color) {
        this.post_background_color = post_background_color;
    }

    public String getPost_foreground_color() {
        return post_foreground_color;
    }

    public void setPost_foreground_color(String post_foreground_color) {
        this.post_foreground_color = post_foreground_color;
    }
}
