package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupListContract {

    interface GroupListView extends Marker {

        void onGroupsLoaded(boolean success, List<YPGroup> result, String message);

        /**
         * Unlike the failure path of onGroupsLoaded, this carries a numeric error code as well as
         * the message.
         */
        void onError(int errCode, String message);
    }

    interface GroupListPresenter extends Subscription {
        void loadGroups();
    }
}
