/*
 * Holds one content entry: id, date, order, a check-in-only flag, city id, title and preview text,
 * two timestamps, and a list of SliceResponseJE. Accessors only read and write fields; nothing is
 * parsed or checked, and unset fields are null.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class ContentResponseJE extends BaseHelper {

    private String content_id;
    private String content_date;
    /**
     * content_order is a String, so sorting on it directly compares text: "10" sorts before "9",
     * so parse it to a number first if numeric order is needed.
     */
    private String content_order;
    /**
     * The check-in-only flag is text, so test it with equals against the expected value.
     */
    private String content_checkin_only;
    private String content_city_id;
    private String content_invisible_title;
    private String content_preview;
    /**
     * Both timestamps stay as unparsed text, so comparing or formatting them needs a parser that
     * matches whatever format fills them.
     */
    private String content_created_at;
    private String content_updated_at;
    /**
     * slice holds the entry's parts as a list kept by reference, and it is null until setSlice is
     * called.
     */
    private List<SliceResponseJE> slice;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_date() {
        return content_date;
    }

    public void setContent_date(String content_date) {
        this.content_date = content_date;
    }

    public String getContent_order() {
        return content_order;
    }

    public void setContent_order(String content_order) {
        this.content_order = content_order;
    }

    public String getContent_checkin_only() {
        return content_checkin_only;
    }

    public void setContent_checkin_only(String content_checkin_only) {
        this.content_checkin_only = content_checkin_only;
    }

    public String getContent_city_id() {
        return content_city_id;
    }

    public void setContent_city_id(String content_city_id) {
        this.content_city_id = content_city_id;
    }

    public String getContent_invisible_title() {
        return content_invisible_title;
    }

    public void setContent_invisible_title(String content_invisible_title) {
        this.content_invisible_title = content_invisible_title;
    }

    public String getContent_preview() {
        return content_preview;
    }

    public void setContent_preview(String content_preview) {
        this.content_preview = content_preview;
    }

    public String getContent_created_at() {
        return content_created_at;
    }

    public void setContent_created_at(String content_created_at) {
        this.content_created_at = content_created_at;
    }

    public String getContent_updated_at() {
        return content_updated_at;
    }

    public void setContent_updated_at(String content_updated_at) {
        this.content_updated_at = content_updated_at;
    }

    /**
     * Returns the stored slice list itself, so callers that change it change this entry.
     */
    public List<SliceResponseJE> getSlice() {
        return slice;
    }

    public void setSlice(List<SliceResponseJE> slice) {
        this.slice = slice;
    }
}
