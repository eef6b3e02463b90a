/*
 * Declares the mention screen's view and presenter pair. The presenter methods take raw mentions,
 * contacts or search results, while the view callbacks receive contacts grouped into sections,
 * each with a success flag and a message.
 */
package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.MentionsResponse;

import java.util.List;

public interface MentionContract {


    /**
     * 提及view
     */

    interface MentionView extends Marker {
        /**
         * Hands back the same keyword and position pair that showContacts takes, next to the
         * sections.
         */
        void onContactsLoaded(boolean success, List<ContactSection> contacts, String keyword, int position, String message);
        void onRecentContactsLoaded(boolean success, List<ContactSection> contacts, String message);
    }

    /**
     * 提及presenter
     */

    interface MentionPresenter extends Subscription {
        void showMentions(List<MentionsResponse> mentions);
        void showContacts(List<Contact> contacts, String keyword, int position);
        void showSearchResults(List<Contact> results, String keyword);
    }
}
