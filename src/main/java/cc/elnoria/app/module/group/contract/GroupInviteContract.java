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
         * The only callback here that also carries the search key and the page offset, beside
         * the sections and the message.
         */
        void onSearchResult(boolean success, List<ContactSection> result, String searchKey, int offset, String message);

        void onGroupCreated(boolean success, YPGroup group, String message);

        void onMembersAdded(boolean success, String message);

        void onContactsLoaded(boolean success, List<ContactSection> contacts, String message);
    }

    interface GroupInvitePresenter extends Subscription {

        void loadContacts(List<String> memberIds);

        /**
         * groupName, groupType, photoPath and isCheckinRequired are all Strings, so callers must keep
         * this order.
         */
        void createGroup(String groupName, String groupType, String photoPath, String isCheckinRequired, List<String> members);

        void searchContacts(List<Contact> contacts, String searchKey, List<String> members);
        /**
         * Takes the same inputs as searchContacts plus an int offset. Ids of current members go in
         * members.
         */
        void searchContacts(List<Contact> contacts, String searchKey, List<String> members, int offset);

        void addMembers(String groupId, List<Contact> members);
    }
}
