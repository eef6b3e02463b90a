/*
 * Links a following-list presenter to its view: loadFollowing and refresh both answer through
 * showContacts with the page offset, and favorite answers through onFavoriteResult.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;

import java.util.List;

/**
 * 联系人
 *
 */

public interface AttentionUserContract {

    interface AttentionUserPresenter extends Subscription {
        void loadFollowing(String userId, int offset);

        void refresh(String userId);

        /**
         * The position is handed back in onFavoriteResult, so the view can update the same row.
         */
        void favorite(Contact contact, int position);
    }

    interface AttentionUserView extends Marker {
        void showContacts(boolean success, List<Contact> list, int offset, String message);

        void onFavoriteResult(boolean success, FavoriteResponseJE response, String message, int position);
    }
}
