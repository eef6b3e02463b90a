/*
 * Declares the profile screen's presenter requests and the view callbacks for them. The requests
 * load the user or a contact, like a user, upload or update an avatar or story, and update user
 * info. Most callbacks carry a success flag and a message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;

/**
 * 用户资料
 *
 */

public interface UserProfileContract {

    /**
     * loadContact and loadContactDetail reload the current user instead when needRefresh is set.
     */
    interface UserProfilePresenter extends Subscription {
        void loadUser();

        void likeUser(String userId);

        void uploadStory(String imagePath);

        void updateAvatar(String userId, String avatar);

        void updateStory(String storyId, String imagePath);

        void updateUserInfo(String userId, String reason);

        void loadContact(boolean needRefresh, String userId);

        /**
         * Looks the contact up by easeMobId, where loadContact takes a userId.
         */
        void loadContactDetail(boolean needRefresh, String easeMobId);
    }

    interface UserProfileView extends Marker {
        /**
         * The only callback here with no arguments: no result, flag or message.
         */
        void refreshAvatar();

        void onAvatarUpdated(boolean success, User user, String message);

        void onCoverSetResult(boolean success, UserProfile profile, String message);

        /**
         * Unlike the list contracts' onFavoriteResult, no position is carried back.
         */
        void onFavoriteResult(boolean success, FavoriteResponseJE response, String message);

        void onCoverUploaded(boolean success, UserProfile profile, String message);

        /**
         * Both loadContact and loadContactDetail have a Contact result, which this callback can
         * carry.
         */
        void onContactLoaded(boolean success, Contact contact, String message);

        void onReportResult(boolean success, String message);
    }
}
