/*
 * Describes a group reply with an id, owner, name and description, and a visibility value read
 * from the JSON key public. It also holds a block of ypgroup_ fields, member ids, a member count
 * with a list of ContactResponseJE entries, an in_group value, and user and owner display values.
 * Accessors are plain getter and setter pairs whose names keep the snake_case fields. Only pub
 * carries a fastjson JSONField annotation, so every other property name equals its field name.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GroupResponseJE extends BaseHelper {

    /**
     * id and ypgroup_id are separate fields, and no link between them is enforced.
     */
    private String id;
    private String owner;
    private String name;
    private String description;
    // mapped to the JSON key "public", which is a Java keyword
    private String pub;
    private String ypgroup_id;
    private String ypgroup_type;
    private String ypgroup_photo_url;
    private String ypgroup_checkin_only;
    private String ypgroup_city_id;
    private String ypgroup_complex_id;
    private String ypgroup_updated_at;
    private String ypgroup_created_at;
    /**
     * Member ids as text; the list reference is stored and returned as is.
     */
    private List<String> members;
    /**
     * This is the only primitive field, so it reads 0 rather than null when never set. It is not
     * derived from affiliations_info, and the two can disagree.
     */
    private int affiliations_count;
    private List<ContactResponseJE> affiliations_info;
    /**
     * Stored as text, not as a boolean, so checks compare strings rather than read a flag.
     */
    private String in_group;
    private String user_avatar;
    private String user_nickname;
    /**
     * Display name for the owner, kept apart from user_nickname.
     */
    private String owner_nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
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

    /**
     * On the getter, the annotation names the key used when writing JSON; the matching one on
     * setPub names the key read back. Dropping either one makes that direction use pub instead.
     */
    @JSONField(name = "public")
    public String getPub() {
        return pub;
    }

    @JSONField(name = "public")
    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getYpgroup_id() {
        return ypgroup_id;
    }

    public void setYpgroup_id(String ypgroup_id) {
        this.ypgroup_id = ypgroup_id;
    }

    public String getYpgroup_type() {
        return ypgroup_type;
    }

    public void setYpgroup_type(String ypgroup_type) {
        this.ypgroup_type = ypgroup_type;
    }

    public String getYpgroup_photo_url() {
        return ypgroup_photo_url;
    }

    public void setYpgroup_photo_url(String ypgroup_photo_url) {
        this.ypgroup_photo_url = ypgroup_photo_url;
    }

    public String getYpgroup_checkin_only() {
        return ypgroup_checkin_only;
    }

    public void setYpgroup_checkin_only(String ypgroup_checkin_only) {
        this.ypgroup_checkin_only = ypgroup_checkin_only;
    }

    public String getYpgroup_city_id() {
        return ypgroup_city_id;
    }

    public void setYpgroup_city_id(String ypgroup_city_id) {
        this.ypgroup_city_id = ypgroup_city_id;
    }

    public String getYpgroup_complex_id() {
        return ypgroup_complex_id;
    }

    public void setYpgroup_complex_id(String ypgroup_complex_id) {
        this.ypgroup_complex_id = ypgroup_complex_id;
    }

    public String getYpgroup_updated_at() {
        return ypgroup_updated_at;
    }

    public void setYpgroup_updated_at(String ypgroup_updated_at) {
        this.ypgroup_updated_at = ypgroup_updated_at;
    }

    public String getYpgroup_created_at() {
        return ypgroup_created_at;
    }

    public void setYpgroup_created_at(String ypgroup_created_at) {
        this.ypgroup_created_at = ypgroup_created_at;
    }

    /**
     * Returns the same list that was set, so edits made through it change this object's members.
     */
    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public int getAffiliations_count() {
        return affiliations_count;
    }

    public void setAffiliations_count(int affiliations_count) {
        this.affiliations_count = affiliations_count;
    }

    public List<ContactResponseJE> getAffiliations_info() {
        return affiliations_info;
    }

    /**
     * Replacing this list leaves affiliations_count unchanged, so callers must update both when
     * they need them to match.
     */
    public void setAffiliations_info(List<ContactResponseJE> affiliations_info) {
        this.affiliations_info = affiliations_info;
    }

    public String getIn_group() {
        return in_group;
    }

    public void setIn_group(String in_group) {
        this.in_group = in_group;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
