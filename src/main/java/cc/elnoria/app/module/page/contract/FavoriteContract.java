package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;

import java.util.List;

public interface FavoriteContract {

    interface FavoriteView extends Marker {
        /**
         * Subscribers are delivered as contacts, one page at a time.
         */
        void onSubscribersLoaded(boolean success, List<Contact> contacts, int offset, String message);
        void onFavoriteLoaded(boolean success, FavoriteResponseJE response, String message, int position);

    }


    interface FavoritePresenter extends Subscription {
        /**
         * loadSubscribers takes a page id and an offset; favorite a user id and the row position.
         */
        void loadSubscribers(String pageId, int offset);
        /**
         * Loads the first page for a page id.
         */
        void refresh(String pageId);
        void favorite(String userId, int position);
    }
}
