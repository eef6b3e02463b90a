package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupListContract {

    interface GroupListView extends Marker {

        void onGroupsLoaded(boolean success, List<YPGroup> result, String message);

        /**
         * Reports a change to one of the user's groups: an action code (3 removed or dissolved,
         * 2 updated, anything else reload) and the group's chat id.
         */
        void onGroupChanged(int action, String groupId);
    }

    interface GroupListPresenter extends Subscription {
        void loadGroups();
    }
}
