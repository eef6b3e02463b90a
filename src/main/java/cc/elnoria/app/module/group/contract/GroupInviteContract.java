package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupInviteContract {

    interface GroupInviteView extends Marker {

        /**
         * The only callback here that also carries the new group's id and an error code, beside
         * the sections and the message.
         */
        void onGroupCreated(boolean success, List<ContactSection> result, String groupId, int errorCode, String message);

        void onGroupLoaded(boolean success, YPGroup group, String message);

        void onDissolved(boolean success, String message);

        void onMembersRemoved(boolean success, List<ContactSection> members, String message);
    }

    interface GroupInvitePresenter extends Subscription {

        void deleteMembers(List<String> ids);

        /**
         * avatarPath, groupProperty, groupName and groupDesc are all Strings, so callers must keep
         * this order.
         */
        void createGroup(String avatarPath, String groupProperty, String groupName, String groupDesc, List<String> members);

        void inviteMembers(List<Contact> contacts, String groupName, List<String> old);
        /**
         * Takes the same inputs as inviteMembers plus an int limit. Ids to exclude go in
         * exceptHxIds.
         */
        void inviteMembersWithLimit(List<Contact> contacts, String groupName, List<String> exceptHxIds, int limit);

        void changeOwner(String owner, List<Contact> members);
    }
}
