/*
 * Declares the group-settings screen's view callbacks and the presenter requests behind them. Each
 * request in GroupManagePresenter (rename, check-in flag, photo, push, dissolve, leave, member
 * load) answers through one matching callback with a success flag and a message.
 */
package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.adapter.GroupSelectItem;

import java.util.List;

public interface GroupManageContract {

    interface GroupManageView extends Marker {

        /**
         * Takes a boxed Boolean, unlike the other callbacks; the presenter passes only literal
         * true or false.
         */
        void onPushUpdated(Boolean result, String message);

        void onGroupNameUpdated(boolean success, YPGroup result, String message);

        void onCheckInUpdated(boolean success, YPGroup result, String message);

        void onPhotoUpdated(boolean success, YPGroup result, String message);

        void onGroupLeft(boolean success, String message);

        void onGroupDestroyed2(boolean success, String message);

        void onMembersLoaded(boolean success, List<GroupSelectItem> result, String message);
    }

    interface GroupManageContractPresenter extends Subscription {
        void updateGroupName(String groupId, String groupName);

        void updateCheckInOnly(String groupId, String checkInOnly);

        void updatePhotoUrl(String groupId, String photoPath);

        void setPushEnabled(String groupId, boolean enabled);

        void destroyGroup(String groupId);

        /**
         * With edit true the presenter caps members at 8 and prepends add and delete items;
         * otherwise the cap is 10.
         */
        void loadMembers(boolean edit, String groupId);

        void leaveGroup(String groupId);
    }
}
