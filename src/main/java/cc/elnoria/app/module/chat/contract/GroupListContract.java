package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.common.entry.ShareSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

/**
 * Contract for the group list screen: the presenter loads groups and reports through
 * onGroupListLoaded.
 */
public interface GroupListContract {

    public interface View2 extends Marker {
        /**
         * Called once per load with the outcome, the group sections and an accompanying message.
         */
        void onGroupListLoaded(boolean success, List<ShareSection> data, String msg);
    }

    public interface Presenter extends Subscription{
        void loadGroupList();
    }
}
