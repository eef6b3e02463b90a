/*
 * Pairs a presenter whose loadContacts takes no arguments with a view that receives the contact
 * sections, a success flag and a message.
 */
package cc.elnoria.app.module.chat.contract;

import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface ContactListContract {

    public interface View2 extends Marker {
        void onContactListLoaded(boolean success, List<ContactSection> data, String msg);
    }

    public interface Presenter extends Subscription {
        void loadContacts();
    }

}
