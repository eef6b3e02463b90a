/*
 * Gives read-through and write-through access to groups keyed by their hxId, with GroupCache in
 * front of the LitePal table. Reads go to the cache first and then to the database, caching any
 * row found. Each update method loads the group through getGroup2, changes it, puts it back into
 * the cache and then saves it with saveOrUpdate matched on hxId. The cache and callers hold the
 * same object, so a change made by one caller is visible to the others before it is saved.
 */
package cc.elnoria.app.module.group;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.util.other.Logger2;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.litepal.LitePal;

public class GroupHelper {

    private GroupCache groupCache;
    private static final String TAG = "MyGroupHelper";
    private static volatile GroupHelper instance;

    /**
     * The same condition is used both to look up a group and to choose which row saveOrUpdate
     * updates. With saveOrUpdate, a row is inserted when no row matches.
     */
    private static final String HX_ID_WHERE = "hxId = ?";

    public GroupHelper() {
        groupCache = GroupCache.getInstance();
    }


    public static GroupHelper getInstance() {
        if (instance == null) {
            synchronized (GroupHelper.class) {
                if (instance == null) {
                    instance = new GroupHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null for an empty id. On a cache miss it takes the last matching row. A miss in the
     * database is not cached, so each later call queries the database again.
     */
    public YPGroup getGroup2(String hxId) {
        if (!TextUtils.isEmpty(hxId)) {
            YPGroup fromCache = groupCache.get(hxId);
            if (fromCache == null) {
                fromCache = LitePal.where(HX_ID_WHERE, hxId).findLast(YPGroup.class);
                if (fromCache != null) {
                    groupCache.put(hxId, fromCache);
                }
            }
            return fromCache;
        }
        return null;
    }

    public void saveGroup(YPGroup group) {
        if (group == null || TextUtils.isEmpty(group.getHxId())) {
            return;
        }
        // The cache is updated before the database, so readers see the new object even if saving
        // fails.
        groupCache.put(group.getHxId(), group);
        group.saveOrUpdate(HX_ID_WHERE, group.getHxId());
    }

    public void deleteGroup(YPGroup group) {
        if (group == null || TextUtils.isEmpty(group.getHxId())) {
            return;
        }
        // Only the given object is deleted. removeGroup instead looks up the stored record when
        // the caller has only the id.
        groupCache.remove(group.getHxId());
        group.delete();
    }

    /**
     * Also finds groups that are stored but not cached, and logs how many rows the delete removed.
     */
    public void removeGroup(String hxId) {
        if (!TextUtils.isEmpty(hxId)) {
            YPGroup fromCache = groupCache.get(hxId);
            if (fromCache == null) {
                fromCache = LitePal.where(HX_ID_WHERE, hxId).findLast(YPGroup.class);
            }
            if (fromCache != null) {
                groupCache.remove(hxId);
                int delete = fromCache.delete();
                Logger2.e(TAG, "removeGroup:" + delete);
            }
        }
    }

    /**
     * All update methods do nothing when no group is found for the id, so they never create a
     * record.
     */
    public void updateGroupName(String hxId, String newName) {
        YPGroup group = getGroup2(hxId);
        if (group == null) {
            return;
        }
        group.setGroupName(newName);
        groupCache.put(hxId, group);
        group.saveOrUpdate(HX_ID_WHERE, hxId);
    }

    public void updateGroupDescription(String hxId, String newDescription) {
        YPGroup group = getGroup2(hxId);
        if (group == null) {
            return;
        }
        group.setGroupDescription(newDescription);
        groupCache.put(hxId, group);
        group.saveOrUpdate(HX_ID_WHERE, group.getHxId());
    }

    /**
     * Copies the member list from the local group held by the Hyphenate SDK, overwriting
     * memberCount with its size. When the SDK has no group for the id, nothing changes.
     */
    public void syncGroupMembers(String hxId) {
        YPGroup group = getGroup2(hxId);
        if (group == null) {
            return;
        }
        EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(hxId);
        if (emGroup != null) {
            Logger2.e(TAG, emGroup.getMembers().toString() + " " + emGroup.getMembers().size());
            group.setGroupMembers(emGroup.getMembers());
            //在环信更新之后采用环信的数量
            group.setMemberCount(emGroup.getMembers().size());
            groupCache.put(hxId, group);
            group.saveOrUpdate(HX_ID_WHERE, group.getHxId());
        }
    }

    /**
     * Returns 0 both for an unknown group and for a stored count of zero.
     */
    public int getMemberCount(String hxId) {
        YPGroup group = getGroup2(hxId);
        if (group != null) {
            return group.getMemberCount();
        }
        return 0;
    }

    public void updateCheckInOnly(String hxId, String checkInOnly) {
        YPGroup group = getGroup2(hxId);
        if (group != null) {
            group.setCheckInOnly(checkInOnly);
            groupCache.put(hxId, group);
            group.saveOrUpdate(HX_ID_WHERE, group.getHxId());
        }
    }

    public void updatePhotoUrl(String hxId, String photoUrl) {
        YPGroup group = getGroup2(hxId);
        if (group != null) {
            group.setPhotoUrl(photoUrl);
            groupCache.put(hxId, group);
            group.saveOrUpdate(HX_ID_WHERE, group.getHxId());
        }
    }
}
