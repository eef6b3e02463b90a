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
     * Presenter for a user's posts: paging, plus react, cancel a reaction, save, report and delete.
     */
    interface ReactionPresenter extends Subscription {
        void deletePost(String postId, int position);

        void removeReaction(String reactionId, int position);

        void loadPosts(String userId, int offset);

        void savePost(String postId, int position);

        void reportPost(String postId, String reason);

        void react(String postId, String type, int position);

        void refresh(String userId);
    }

    /**
     * List results arrive as PostMultiItem rows, not as ReactionResponse. Positions passed to
     * delete, react, cancel and save come back in the matching callback.
     */
    interface ReactionView extends Marker {
        void onPostsLoaded(boolean success, List<PostMultiItem> list, int offset, String message);

        void onPostRemoved(boolean success, int position, String message);

        void onReactionRemoved(boolean success, int position, String message);

        void onPostSaved(boolean success, String saveFlag, int position, String message);

        void onReactionUpdated(boolean success, ReactionResponse response, int position, String message);

        void onReportPost(boolean success, String message);
    }
}
