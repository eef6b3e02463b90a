/*
 * Holds a group name and its tags as a plain holder; either is null until set, and setTags keeps
 * the very list it is given.
 */
package cc.elnoria.app.common.entry;

import java.util.List;

/**
 * 标签分组：分组名和组内标签
 */
public class TagCategory {
    private String name;
    private List<ListItem> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListItem> getTags() {
        return tags;
    }

    public void setTags(List<ListItem> tags) {
        this.tags = tags;
    }
}
