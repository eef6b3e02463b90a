/*
 * Holds four string fields about a user's external account, each with a plain getter and setter
 * and no cross-field logic.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class ThirdPartResponse extends BaseHelper {

    /**
     * The type is free text with no allowed set checked here, so any value is stored as given.
     */
    private String user_type;
    private String user_ruid;
    private String user_rnickname;
    /**
     * The union id is stored separately from user_ruid, and setting one leaves the other
     * unchanged.
     */
    private String user_union_id;

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_ruid() {
        return user_ruid;
    }

    public void setUser_ruid(String user_ruid) {
        this.user_ruid = user_ruid;
    }

    public String getUser_rnickname() {
        return user_rnickname;
    }

    public void setUser_rnickname(String user_rnickname) {
        this.user_rnickname = user_rnickname;
    }

    public String getUser_union_id() {
        return user_union_id;
    }

    public void setUser_union_id(String user_union_id) {
        this.user_union_id = user_union_id;
    }
}
