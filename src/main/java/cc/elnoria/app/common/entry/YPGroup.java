/*
 * Caches a chat group locally; the class extends LitePalSupport so LitePal can persist it, and its
 * fields follow the group response data. The static getGroup maps a GroupResponseJE onto a new
 * instance, copying identifiers, names, photo, scope ids and timestamps, and derives groupType
 * from the response's type and public flag. The member lists, member count, member-only flag,
 * inGroup and the nickname and avatar fields stay at their defaults after getGroup.
 */
package cc.elnoria.app.common.entry;

import android.text.TextUtils;

import cc.elnoria.app.logic.json.GroupResponseJE;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * 缓存的群组数据
 */

public class YPGroup extends LitePalSupport implements Serializable {
    //<editor-fold desc="属性">
    private String ypId;// 群组id
    private String hxId;// 环信群组id
    private String groupType;// 群组类型
    private String groupName;// 群名称
    private String groupDescription;// 群描述
    private String groupOwner;// 群组拥有者
    private String photoUrl;// 群头像
    /**
     * Stored as the response's string unchanged; it is not converted to a boolean like memberOnly.
     */
    private String checkInOnly;
    private boolean memberOnly;// 是否只有会员才能加入
    private int memberCount;// 群组成员人数
    private String cityId;// 城市id
    private String complexId;// 小区id
    private String updatedAt;// 修改时间
    private String createdAt;// 创建时间

    /**
     * Two member lists exist, plain strings here and Contact objects in members; getGroup fills
     * neither.
     */
    private List<String> groupMembers;// 群组成员
    private List<Contact> members;
    /**
     * A string flag whose values are not interpreted in this class.
     */
    private String inGroup;

    private String userAvatar;
    private String ownerNickname;// 群主昵称
    private String userNickname;// 群成员昵称
    //</editor-fold>

    //<editor-fold desc="get set">
    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCheckInOnly() {
        return checkInOnly;
    }

    public void setCheckInOnly(String checkInOnly) {
        this.checkInOnly = checkInOnly;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getComplexId() {
        return complexId;
    }

    public void setComplexId(String complexId) {
        this.complexId = complexId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getYpId() {
        return ypId;
    }

    public void setYpId(String ypId) {
        this.ypId = ypId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public boolean isMemberOnly() {
        return memberOnly;
    }

    public void setMemberOnly(boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<String> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<String> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public List<Contact> getMembers() {
        return members;
    }

    public void setMembers(List<Contact> members) {
        this.members = members;
    }

    public String getInGroup() {
        return inGroup;
    }

    public void setInGroup(String inGroup) {
        this.inGroup = inGroup;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public void setOwnerNickname(String ownerNickname) {
        this.ownerNickname = ownerNickname;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
    //</editor-fold>

    public static YPGroup getGroup(GroupResponseJE groupResponse) {
        // A new instance is always returned, so a null response yields an empty group with every
        // field unset instead of null.
        YPGroup group = new YPGroup();
        if (groupResponse != null) {
            // The response id goes into hxId while ypgroup_id goes into ypId, so the two
            // identifiers must not be swapped when editing this mapping.
            group.setHxId(groupResponse.getId());
            group.setGroupOwner(groupResponse.getOwner());
            group.setPhotoUrl(groupResponse.getYpgroup_photo_url());
            group.setCheckInOnly(groupResponse.getYpgroup_checkin_only());
            group.setCityId(groupResponse.getYpgroup_city_id());
            group.setComplexId(groupResponse.getYpgroup_complex_id());
            group.setUpdatedAt(groupResponse.getYpgroup_updated_at());
            group.setCreatedAt(groupResponse.getYpgroup_created_at());
            group.setYpId(groupResponse.getYpgroup_id());
            group.setGroupName(groupResponse.getName());
            group.setGroupDescription(groupResponse.getDescription());
            // Group type is derived, not copied: an empty or "0" ypgroup_type defers to the public
            // flag, which maps "0" to "0" and "1" to "1", while a ypgroup_type of "1" maps to "2".
            // For example, ypgroup_type "" with pub "1" gives "1", and ypgroup_type "1" gives "2"
            // whatever pub is.
            if (TextUtils.isEmpty(groupResponse.getYpgroup_type())
                    || "0".equals(groupResponse.getYpgroup_type())) {
                // Any pub value other than "0" or "1", including null, leaves groupType unset.
                if ("0".equals(groupResponse.getPub()))
                    group.setGroupType("0");
                else if ("1".equals(groupResponse.getPub()))
                    group.setGroupType("1");
            } else if ("1".equals(groupResponse.getYpgroup_type()))
                group.setGroupType("2");
        }
        // An unrecognised ypgroup_type, such as "2", also leaves groupType null, so readers of
        // getGroupType must allow for null.
        return group;
    }

    /**
     * Prints fourteen fields; memberOnly, memberCount, groupMembers, members, inGroup and
     * ownerNickname are not included.
     */
    @Override
    public String toString() {
        return "group{" +
                "hxId='" + hxId + '\'' +
                ", groupOwner='" + groupOwner + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", checkInOnly='" + checkInOnly + '\'' +
                ", cityId='" + cityId + '\'' +
                ", complexId='" + complexId + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", ypId='" + ypId + '\'' +
                ", groupType='" + groupType + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupDescription='" + groupDescription + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userNickname='" + userNickname + '\'' +
                '}';
    }
}
