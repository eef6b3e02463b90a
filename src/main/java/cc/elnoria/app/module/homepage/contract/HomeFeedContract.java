/*
 * Pairs the home feed screen with its presenter. Presenter actions on a post take a list position,
 * and the view callbacks carry a position so a result can be applied to that one feed row. The
 * feed is paged by offset, and the unread count arrives as a string.
 */
package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.common.event.UploadEvent;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;

import java.util.List;

public interface HomeFeedContract {

    /**
     * Every callback except showShare starts with a success flag; most add a message or a parsed
     * response alongside it.
     */
    interface HomeFeedView extends Marker {
        void onFeedLoaded(boolean success, List<MainPanelItem> feeds, String errorMessage, int size);

        void onReactionRemoved(boolean success, String message, int position);

        void onUnreadCountLoaded(boolean success, String count, String message);

        void onPostSaved(boolean success, String saveFlag, int position);

        void onPostReported(boolean success, String message, int position);

        void onPostRemoved(boolean success, String message, int position);

        void onAreaUpdated(boolean success, String errorMessage);

        void onReactionFinish(boolean success, ReactionResponse responseJE, String errorMessage, int position);

        void onFavoriteFinish(boolean success, FavoriteResponseJE responseJE, String errorMessage, int position);

        void showShare(UploadEvent eventType);
    }

    /**
     * Extends Subscription, so an instance can be returned from a screen's createSubscription,
     * where the activities in this package return null when they have no presenter.
     */
    interface HomeFeedPresenter extends Subscription {
        void loadUnreadCount();

        void follow(String userId, int position);

        void reportPost(String postId, int position, String reason);

        void removeReaction(String reactionId, int position);

        void deletePost(String postId, int position);

        void savePost(String postId, int position);

        void loadFeed(String userId, int offset);

        void updateUserArea(String userLong, String userLat);

        void praiseStory(String postId, String type, int position);
    }
}
