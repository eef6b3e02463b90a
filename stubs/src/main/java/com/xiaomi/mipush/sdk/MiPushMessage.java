// Stand-in for Xiaomi MiPush (MiPush_SDK_Client): one pushed message, a plain bean.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries only alias, title, description, content and extras; the SDK's message also has fields
 * such as its message id and type.
 */
public class MiPushMessage implements Serializable {

    private String alias;
    private String title;
    private String description;
    private String content;
    private final HashMap<String, String> extra = new HashMap<>();

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The notification's text. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{alias=" + alias + ", title=" + title + ", description=" + description + ", content=" + content + ", extra=" + extra + "}";
    }
}
