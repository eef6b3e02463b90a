package cc.elnoria.app.module.group.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface GroupUpdateContract {

    interface GroupUpdateView extends Marker {

        void onGroupUpdated(boolean success, YPGroup result, String message);
    }

    interface GroupUpdatePresenter extends Subscription {

        /**
         * Takes only the group id and the new description. No other group field is changed
         * through this presenter.
         */
        void updateGroup(String groupId, String description);
    }
}
