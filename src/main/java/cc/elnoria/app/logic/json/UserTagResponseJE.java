/*
 * Maps an interest tag's id, name, colour and image from the server, plus a local checked flag.
 * checked is false on a new instance, so a parsed tag starts unselected until the screen calls
 * setChecked.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * An interest tag. checked is the user's choice on the interest screen, not sent by the server.
 */
public class UserTagResponseJE extends BaseHelper {

    private String id;
    private String name;
    /**
     * Colour as text; this class does not check that it parses.
     */
    private String color;
    private String img;
    private boolean checked;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
