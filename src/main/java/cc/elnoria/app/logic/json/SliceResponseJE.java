/*
 * Holds one slice entry as eight string fields with plain getters and setters. No method reads
 * across fields, so a button text can be set without its link, and the reverse.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class SliceResponseJE extends BaseHelper {

    private String slice_id;
    /**
     * The content id is a raw string, and nothing here looks up the record it names.
     */
    private String slice_content_id;
    /**
     * The link fields are plain strings and are never parsed, so a malformed value is stored and
     * returned unchanged.
     */
    private String slice_link;
    private String slice_button;
    private String slice_button_link;
    /**
     * The landscape value, title and description are three independent strings; setting one leaves
     * the other two null if they were never set.
     */
    private String slice_landscape;
    private String slice_landscape_title;
    private String slice_landscape_desc;

    public String getSlice_id() {
        return slice_id;
    }

    public void setSlice_id(String slice_id) {
        this.slice_id = slice_id;
    }

    public String getSlice_content_id() {
        return slice_content_id;
    }

    public void setSlice_content_id(String slice_content_id) {
        this.slice_content_id = slice_content_id;
    }

    public String getSlice_link() {
        return slice_link;
    }

    public void setSlice_link(String slice_link) {
        this.slice_link = slice_link;
    }

    public String getSlice_button() {
        return slice_button;
    }

    public void setSlice_button(String slice_button) {
        this.slice_button = slice_button;
    }

    public String getSlice_button_link() {
        return slice_button_link;
    }

    public void setSlice_button_link(String slice_button_link) {
        this.slice_button_link = slice_button_link;
    }

    public String getSlice_landscape() {
        return slice_landscape;
    }

    public void setSlice_landscape(String slice_landscape) {
        this.slice_landscape = slice_landscape;
    }

    public String getSlice_landscape_title() {
        return slice_landscape_title;
    }

    public void setSlice_landscape_title(String slice_landscape_title) {
        this.slice_landscape_title = slice_landscape_title;
    }

    public String getSlice_landscape_desc() {
        return slice_landscape_desc;
    }

    public void setSlice_landscape_desc(String slice_landscape_desc) {
        this.slice_landscape_desc = slice_landscape_desc;
    }
}
