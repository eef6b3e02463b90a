package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.common.entry.ShareSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

/**
 * Contract for the share-to-contact list screen: the presenter loads contacts and reports
 * through onContactsLoaded.
 */
public interface GroupListContract {

    public interface View2 extends Marker {
        /**
         * Called once per load with the outcome, the contact sections and an accompanying message.
         */
        void onContactsLoaded(boolean success, List<ShareSection> data, String msg);
    }

    public interface Presenter extends Subscription{
        void loadContacts();
    }
}
