package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.page.PostMultiItem;

import java.util.List;

/**
 * 指北相关接口
 */

public interface PageContract {


    /**
     * 指北view
     */

    interface PageView extends Marker {
        /**
         * Every view callback here starts with the same success flag.
         */
        void onPageLoaded(boolean success, PageResponse response, String message);
        void onPageItemsLoaded(boolean success, List<PostMultiItem> posts, int offset, String message);
        /**
         * The position identifies which item the reaction belongs to.
         */
        void onPageReactionLoaded(boolean success,ReactionResponse response, String message, int position);
        void onPageUpdated(boolean success, String status, String message);
        void onPostSaved(boolean success, String saveFlag, int position, String message);
        /**
         * The message comes before the position here, unlike in onPostSaved.
         */
        void onReactionRemoved(boolean success, String reactionId, String message,int position);
        void onPostReported(boolean success, String message);
        void onPageReported(boolean success, String message);
    }

    /**
     * 指北presenter
     */

    interface PagePresenter extends Subscription {
        void loadPageDetail(String pageId);
        void reportPage(String pageId);
        void followPage(String pageId);

        /**
         * This takes a post id, a reaction type and a list position rather than a page number.
         */
        void react(String postId, String type, int position);
        /**
         * loadPosts takes an offset for paging; the post actions take the row position.
         */
        void loadPosts(String pageId, int offset);
        void removeReaction(String reactionId, int position);
        void savePost(String postId, int position);
        /**
         * reportPost names a report reason, but refresh takes only the page id.
         */
        void reportPost(String postId, String reason);
        void refresh(String pageId);
    }
}
