package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.ReactionResponse;

import java.util.List;

/**
 * Combines favorite status and the reaction list for one post.
 */
public interface FavoriteReactionContract {
    interface FavoriteReactionView extends Marker {
        void onReactionListLoaded(boolean success, List<ReactionResponse> responses, int offset, String message);
        /**
         * Same shape as FavoriteView.onFavoriteLoaded: a response plus a message and position.
         */
        void onFavoriteStatusLoaded(boolean success, FavoriteResponseJE response, String message, int position);
    }

    interface FavoriteReactionPresenter extends Subscription {
        /**
         * refresh needs only the post id; favorite takes a user id and the row position, and
         * loadReactionList a post id and an offset.
         */
        void refresh(String postId);
        void favorite(String userId, int position);
        void loadReactionList(String postId, int offset);
    }
}
