package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

/**
 * Pairs a member-list view with a presenter that loads a group's members.
 */
public interface MemberContract {

    interface MemberView extends Marker {

        void onMembersLoaded(boolean success, List<Contact> result, String message);
    }

    interface MemberPresenter extends Subscription {

        void loadMembers(String groupId);
    }
}
