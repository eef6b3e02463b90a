package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupKickContract {

    interface GroupKickView extends Marker {

        void onMembersLoaded(boolean success, List<Contact> result, String message);
    }

    interface GroupKickPresenter extends Subscription {
        /**
         * Members to load are passed as id strings, while the view receives full Contact objects.
         */
        void loadMembers(List<String> ids);
    }
}
