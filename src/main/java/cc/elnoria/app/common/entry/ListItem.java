/*
 * Holds one generic list row: an id, a name, a description, an icon given either as a drawable
 * resource id or as a URL, three free-form extra strings and a checked flag. Each constructor
 * fills only its own fields, and every other field keeps its Java default (null, 0 or false) until
 * a setter runs. Because it implements Serializable, a whole item can be put into an Intent or
 * Bundle.
 */
package cc.elnoria.app.common.entry;

import java.io.Serializable;

public class ListItem implements Serializable {
    // 列表项的id
    private String id;

    // 列表项的名称
    private String name;

    // 列表项的描述
    private String description;

    /**
     * Stays 0 unless it is set by the int constructor or by setIconResId.
     */
    private int iconResId;

    /**
     * No constructor fills this; only setIconUrl sets it.
     */
    private String iconUrl;

    // 列表项的其它数据
    private String extraOne;

    private String extraTwo;

    private String extraThree;

    /**
     * Selection flag. It is false on construction, and only setCheck changes it.
     */
    private boolean check;

    public ListItem() {
    }

    public ListItem(int iconResId, String name, String description) {
        this.iconResId = iconResId;
        this.name = name;
        this.description = description;
    }

    public ListItem(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Leaves iconResId at 0, iconUrl null and check false.
     */
    public ListItem(String id, String name, String description, String extraOne, String extraTwo, String extraThree) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
