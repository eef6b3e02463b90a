/*
 * Holds one role entry as eight string fields with matching getters and setters. No method reads
 * any other field, so the values are stored and returned exactly as given.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class RoleResponse extends BaseHelper {

    private String role_id;
    /**
     * The owning user's id is kept as a string beside role_id; nothing here ties the two together.
     */
    private String role_user_id;
    private String role_name;
    /**
     * Kept as a string, so ordering roles by this value compares text: "10" sorts before "9"
     * unless the caller parses it first.
     */
    private String role_level;
    private String role_icon;
    private String role_description;
    /**
     * Both color fields are free-form strings with no format check; whatever is set is what the
     * getter returns.
     */
    private String role_icon_color;
    private String role_description_color;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_user_id() {
        return role_user_id;
    }

    public void setRole_user_id(String role_user_id) {
        this.role_user_id = role_user_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_icon() {
        return role_icon;
    }

    public void setRole_icon(String role_icon) {
        this.role_icon = role_icon;
    }

    public String getRole_description() {
        return role_description;
    }

    public void setRole_description(String role_description) {
        this.role_description = role_description;
    }

    public String getRole_icon_color() {
        return role_icon_color;
    }

    public void setRole_icon_color(String role_icon_color) {
        this.role_icon_color = role_icon_color;
    }

    public String getRole_description_color() {
        return role_description_color;
    }

    public void setRole_description_color(String role_description_color) {
        this.role_description_color = role_description_color;
    }
}
