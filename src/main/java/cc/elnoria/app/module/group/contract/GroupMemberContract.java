package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupMemberContract {

    interface GroupMemberView extends Marker {

        void onGroupsLoaded(boolean success, List<ContactSection> result, String message);

        /**
         * Adding reports only success and a message. No updated list comes back through this
         * callback.
         */
        void onAddMembersResult(boolean success, String message);
    }

    interface GroupMemberPresenter extends Subscription {

        void addMembers(String groupId, List<String> contactIds);

        /**
         * Unlike addMembers, this takes no group id, so the implementation must already know the
         * target group.
         */
        void removeMembers(List<String> contactIds);
    }
}
