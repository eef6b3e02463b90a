package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupMemberContract {

    interface GroupMemberView extends Marker {

        void onMembersLoaded(boolean success, List<ContactSection> result, String message);

        /**
         * Removing reports only success and a message. No updated list comes back through this
         * callback.
         */
        void onMembersRemoved(boolean success, String message);
    }

    interface GroupMemberPresenter extends Subscription {

        void removeMembers(String groupId, List<String> contactIds);

        /**
         * Unlike removeMembers, this takes no group id; it loads the member sections for the given
         * ids.
         */
        void loadMembers(List<String> contactIds);
    }
}
