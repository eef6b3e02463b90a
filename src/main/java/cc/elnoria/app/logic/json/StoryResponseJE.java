/*
 * Holds one story entry as eleven string fields, covering the story's own data and some of its
 * author's, each with a plain getter and setter. No method reads across fields, so the values are
 * stored and returned as given.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class StoryResponseJE extends BaseHelper {

    private String story_id;
    private String story_photo;
    private String story_description;
    private String story_created_at;
    /**
     * Both user_id and story_user_id exist as separate fields, and neither setter copies its value
     * into the other.
     */
    private String user_id;
    private String user_nickname;
    private String user_created_at;
    /**
     * Hits are a string, so a count such as "42" must be parsed before incrementing; setting "abc"
     * is accepted without error.
     */
    private String story_hits;
    /**
     * The homepage value is free text, stored as given, and never interpreted by this class.
     */
    private String story_homepage;
    private String story_user_id;
    /**
     * Null until set, and independent of story_created_at; nothing here enforces that the update
     * time is not earlier.
     */
    private String story_updated_at;

    public String getStory_id() {
        return story_id;
    }

    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getStory_photo() {
        return story_photo;
    }

    public void setStory_photo(String story_photo) {
        this.story_photo = story_photo;
    }

    public String getStory_description() {
        return story_description;
    }

    public void setStory_description(String story_description) {
        this.story_description = story_description;
    }

    public String getStory_created_at() {
        return story_created_at;
    }

    public void setStory_created_at(String story_created_at) {
        this.story_created_at = story_created_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getStory_user_id() {
        return story_user_id;
    }

    public void setStory_user_id(String story_user_id) {
        this.story_user_id = story_user_id;
    }

    /**
     * This setter sits apart from getUser_id, but it writes only user_id and leaves story_user_id
     * unchanged.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_created_at() {
        return user_created_at;
    }

    public void setUser_created_at(String user_created_at) {
        this.user_created_at = user_created_at;
    }

    public String getStory_hits() {
        return story_hits;
    }

    public void setStory_hits(String story_hits) {
        this.story_hits = story_hits;
    }

    public String getStory_homepage() {
        return story_homepage;
    }

    public void setStory_homepage(String story_homepage) {
        this.story_homepage = story_homepage;
    }

    public String getStory_updated_at() {
        return story_updated_at;
    }

    public void setStory_updated_at(String story_updated_at) {
        this.story_updated_at = story_updated_at;
    }
}
