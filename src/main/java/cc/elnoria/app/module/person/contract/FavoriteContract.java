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
     * loadFollowers takes an offset. Results arrive through showFollowers, where success
     * separates a loaded page from a failure.
     */
    interface FavoritePresenter extends Subscription {
        void loadFollowers(String userId, int offset);

        void refresh(String userId);

        void favorite(String userId, int position);
    }

    interface FavoriteView extends Marker {
        void showFollowers(boolean success, int offset, List<Contact> list, String message);

        void onFavoriteResult(boolean success, FavoriteResponseJE response, String message, int position);
    }
}
