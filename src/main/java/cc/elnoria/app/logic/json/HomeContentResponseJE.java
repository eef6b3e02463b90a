/*
 * Holds one content entry as four String values (id, link, content_kepler_sku and preview), each
 * reached through a plain getter and setter pair named after its snake_case field.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class HomeContentResponseJE extends BaseHelper {

    private String content_id;
    /**
     * Link and preview are plain strings, and no URL checking or parsing happens here.
     */
    private String content_link;
    private String content_kepler_sku;
    private String content_preview;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_link() {
        return content_link;
    }

    public void setContent_link(String content_link) {
        this.content_link = content_link;
    }

    public String getContent_kepler_sku() {
        return content_kepler_sku;
    }

    public void setContent_kepler_sku(String content_kepler_sku) {
        this.content_kepler_sku = content_kepler_sku;
    }

    public String getContent_preview() {
        return content_preview;
    }

    public void setContent_preview(String content_preview) {
        this.content_preview = content_preview;
    }
}
