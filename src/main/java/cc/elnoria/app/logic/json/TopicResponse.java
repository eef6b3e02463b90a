/*
 * Holds one topic with its descriptive strings, a nested flag object, share data, and two post
 * lists of different element types. Each setter stores its reference and each getter returns it
 * unchanged. No method computes one field from another, so the post count and the lists can
 * disagree.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class TopicResponse extends BaseHelper {

    private String topic_id;
    private String topic_name;
    private String topic_picture;
    private String topic_description;
    private TopicFlagResponse topic_flag;
    /**
     * The count is a string set separately from posts, so it is not the size of that list and
     * needs parsing before arithmetic.
     */
    private String posts_count;
    private ShareResponse topic_share;
    /**
     * Permission is free text with no allowed set checked here; it is stored and returned
     * unchanged.
     */
    private String topic_permission;
    /**
     * hot_posts holds PostResponse items while posts holds TopicPostResponse items, so code
     * copying entries between the two lists cannot do so directly.
     */
    private List<PostResponse> hot_posts;
    /**
     * Null until set. The getter returns the stored list itself, so callers should check for null
     * and note that changes they make show up in this object.
     */
    private List<TopicPostResponse> posts;

    public List<PostResponse> getHot_posts() {
        return hot_posts;
    }

    public void setHot_posts(List<PostResponse> hot_posts) {
        this.hot_posts = hot_posts;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_picture() {
        return topic_picture;
    }

    public void setTopic_picture(String topic_picture) {
        this.topic_picture = topic_picture;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    public TopicFlagResponse getTopic_flag() {
        return topic_flag;
    }

    public void setTopic_flag(TopicFlagResponse topic_flag) {
        this.topic_flag = topic_flag;
    }

    public String getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(String posts_count) {
        this.posts_count = posts_count;
    }

    public List<TopicPostResponse> getPosts() {
        return posts;
    }

    public void setPosts(List<TopicPostResponse> posts) {
        this.posts = posts;
    }

    public ShareResponse getTopic_share() {
        return topic_share;
    }

    public void setTopic_share(ShareResponse topic_share) {
        this.topic_share = topic_share;
    }

    public String getTopic_permission() {
        return topic_permission;
    }

    public void setTopic_permission(String topic_permission) {
        this.topic_permission = topic_permission;
    }
}
