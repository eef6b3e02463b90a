package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.page.PostMultiItem;

import java.util.List;

/**
 * 回应
 *
 */

public interface ReactionContract {
    /**
     * Presenter for a user's reactions: list paging, plus like, unlike, add, update and delete.
     */
    interface ReactionPresenter extends Subscription {
        void likeReaction(String reactionId, int position);

        void unlikeReaction(String reactionId, int position);

        void loadReactions(String userId, int offset);

        void loadMoreReactions(String userId, int offset);

        void addReaction(String postId, String content);

        void updateReaction(String content, String reactionId, int position);

        void deleteReaction(String reactionId);
    }

    /**
     * List results arrive as PostMultiItem rows, not as ReactionResponse. Positions passed to
     * like, unlike and update come back in the matching callback.
     */
    interface ReactionView extends Marker {
        void showReactions(boolean success, List<PostMultiItem> list, int offset, String message);

        void onReactionLiked(boolean success, int position, String message);

        void onReactionUnliked(boolean success, int position, String message);

        void onReactionActionDone(boolean isAdd, String content, int position, String message);

        void onReactionUpdated(boolean success, ReactionResponse response, int position, String message);

        void onReactionDeleted(boolean success, String message);
    }
}
