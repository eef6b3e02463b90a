package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;

import java.util.ArrayList;

/**
 * 帖子相关接口
 */

public interface PostContract {


    /**
     * 帖子view
     */

    interface PostView extends Marker {
        /**
         * The code is 0 on success and the error code on failure.
         */
        void onPostLoaded(boolean success, PostResponse response, int code, String message);
        /**
         * This takes ArrayList rather than List, so callers must pass that concrete type.
         */
        void onCommentsLoaded(boolean success, ArrayList<PostCommentResponse> responses, int position, String message);
        void onPostReported(boolean success, String message);
        void onPostSaved(boolean success, String saveFlag, String msg);
        void onReactionRemoved(boolean success, String reactionId, String msg);
        /**
         * The like flag ("1" liked) comes before the comment id.
         */
        void onCommentLiked(boolean success, String likeFlag, String commentId, String message);
        void onCommentDeleted(boolean success, int position, String msg);
        void onCommentSubmitted(boolean success, PostCommentResponse comment, String message);
        void onPostRemoved(boolean success, String message);
        void onUserReported(boolean success, String message);

        /**
         * Favorite and reaction updates deliver the full response object.
         */
        void onFavoriteUpdated(boolean success, FavoriteResponseJE response, String msg);
        void onReactionUpdated(boolean success, ReactionResponse response, String msg);
    }

    /**
     * 帖子presenter
     */

    interface PostPresenter extends Subscription {
        void loadPostDetail(String postId);
        /**
         * The position is the comment's row, handed back to onCommentDeleted.
         */
        void deleteComment(String commentId, int position);
        void loadPostComments(String postId);
        void removeReaction(String reactionId);
        /**
         * reportPost takes the report reason, while react takes the reaction type.
         */
        void reportPost(String postId, String reason);
        void react(String postId, String type);
        void likeComment(String commentId);
        void deletePost(String postId);
        void savePost(String postId);
        void favorite(String userId);
        void reportUser(String userId);
        void loadComments(String postId, int position);
        /**
         * content, toCommentId and toUserId are three separate strings, so their order matters when
         * calling.
         */
        void submitComment(String postId, String content, String toCommentId, String toUserId);
    }

}
