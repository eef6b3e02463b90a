/*
 * Holds one comment on a story as twelve string fields with plain getters and setters. The ids
 * link the comment to its story, its author, and optionally a user and comment it replies to.
 * Display names and the avatar sit beside those ids, and nothing here keeps them in step.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class StoryCommentResponseJE extends BaseHelper {

    private String story_comment_id;
    /**
     * The story id is a raw string. The class does not check that a matching story exists or that
     * the value is non-empty.
     */
    private String story_comment_story_id;
    private String story_comment_user_id;
    /**
     * The reply-target user and comment ids are null until set; the class treats a comment with or
     * without them the same way.
     */
    private String story_comment_to_user_id;
    private String story_comment_to_comment_id;
    private String story_comment_content;
    /**
     * Status is free text with no fixed set of values checked here; any string is accepted and
     * returned unchanged.
     */
    private String story_comment_status;
    /**
     * Both timestamps are strings, so ordering comments by them compares text and only matches
     * time order if every value shares one fixed-width format.
     */
    private String story_comment_created_at;
    private String story_comment_updated_at;
    /**
     * The nickname, avatar and target nickname are copies of display data stored beside the ids
     * above. Changing story_comment_user_id does not update user_nickname, and changing one does
     * not affect the other.
     */
    private String user_nickname;
    private String user_avatar;
    /**
     * Null when never set, for example when the comment is not a reply; callers should check it
     * before displaying it.
     */
    private String to_user_nickname;

    public String getStory_comment_id() {
        return story_comment_id;
    }

    public void setStory_comment_id(String story_comment_id) {
        this.story_comment_id = story_comment_id;
    }

    public String getStory_comment_story_id() {
        return story_comment_story_id;
    }

    public void setStory_comment_story_id(String story_comment_story_id) {
        this.story_comment_story_id = story_comment_story_id;
    }

    public String getStory_comment_user_id() {
        return story_comment_user_id;
    }

    public void setStory_comment_user_id(String story_comment_user_id) {
        this.story_comment_user_id = story_comment_user_id;
    }

    public String getStory_comment_to_user_id() {
        return story_comment_to_user_id;
    }

    public void setStory_comment_to_user_id(String story_comment_to_user_id) {
        this.story_comment_to_user_id = story_comment_to_user_id;
    }

    public String getStory_comment_to_comment_id() {
        return story_comment_to_comment_id;
    }

    public void setStory_comment_to_comment_id(String story_comment_to_comment_id) {
        this.story_comment_to_comment_id = story_comment_to_comment_id;
    }

    public String getStory_comment_content() {
        return story_comment_content;
    }

    public void setStory_comment_content(String story_comment_content) {
        this.story_comment_content = story_comment_content;
    }

    public String getStory_comment_status() {
        return story_comment_status;
    }

    public void setStory_comment_status(String story_comment_status) {
        this.story_comment_status = story_comment_status;
    }

    public String getStory_comment_created_at() {
        return story_comment_created_at;
    }

    public void setStory_comment_created_at(String story_comment_created_at) {
        this.story_comment_created_at = story_comment_created_at;
    }

    public String getStory_comment_updated_at() {
        return story_comment_updated_at;
    }

    public void setStory_comment_updated_at(String story_comment_updated_at) {
        this.story_comment_updated_at = story_comment_updated_at;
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

    public String getTo_user_nickname() {
        return to_user_nickname;
    }

    public void setTo_user_nickname(String to_user_nickname) {
        this.to_user_nickname = to_user_nickname;
    }
}
