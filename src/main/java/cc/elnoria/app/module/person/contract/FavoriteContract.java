package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;

import java.util.List;

/**
 * 喜欢
 *
 */

public interface FavoriteContract {

    /**
     * loadFavorites and loadMoreFavorites both take an offset. Results arrive through
     * showFavorites, where isRefresh separates a refresh from a further page.
     */
    interface FavoritePresenter extends Subscription {
        void loadFavorites(String userId, int offset);

        void refresh(String userId);

        void loadMoreFavorites(String userId, int offset);
    }

    interface FavoriteView extends Marker {
        void showFavorites(boolean isRefresh, int total, List<Contact> list, String message);

        void onFavoriteResult(boolean success, FavoriteResponseJE response, String message, int position);
    }
}
