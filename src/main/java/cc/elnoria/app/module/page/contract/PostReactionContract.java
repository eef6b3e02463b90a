package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;

public interface PostReactionContract {

    interface PostReactionView extends Marker {
        /**
         * The code is 0 on success and the error code on failure.
         */
        void onPostLoaded(boolean success, PostResponse response, int code, String message);
        void onPostReported(boolean success, String message);
        void onReactionSaved(boolean success, ReactionResponse response, String message);
        /**
         * Removal reports the id that was removed.
         */
        void onReactionRemoved(boolean success, String id, String msg);
    }

    interface PostReactionPresenter extends Subscription {
        void removeReaction(String reactionId);

        void loadPostDetail(String postId);

        /**
         * reportPost takes the report reason, while react takes the reaction type.
         */
        void reportPost(String postId, String reason);

        void react(String postId, String type);
    }
}
