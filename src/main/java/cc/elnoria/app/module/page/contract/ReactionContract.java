package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.page.PostMultiItem;

import java.util.List;

/**
 * 社区表态相关接口
 */
public interface ReactionContract {


    /**
     * 社区表态view
     */

    interface ReactionView extends Marker {
        /**
         * A single reaction result for the item at position.
         */
        void onReactionLoaded(boolean success, ReactionResponse response, int position, String message);
        /**
         * One page of posts as list items, tagged with its offset.
         */
        void onPostsLoaded(boolean success, List<PostMultiItem> posts, int offset, String message);
        void onPostReported(boolean success, String message);
        /**
         * The save flag is the save result, and the position tells which entry it applies to.
         */
        void onPostSaved(boolean success,String saveFlag,int position, String message);
        void onReactionRemoved(boolean success, int position, String message);
        void onPostRemoved(boolean success, int position, String message);
    }

    /**
     * 社区表态presenter
     */

    interface ReactionPresenter extends Subscription {
        void react(String postId, String type, int position);


        /**
         * reportPost names a report reason, but refresh takes only the complex id.
         */
        void reportPost(String postId, String reason);
        void refresh(String complexId);

        /**
         * loadPosts takes an offset for paging; the post actions take the row position.
         */
        void savePost(String postId, int position);
        void loadPosts(String complexId, int offset);
        void deletePost(String postId, int position);
        void removeReaction(String reactionId, int position);
    }

}
