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
     * Signature and nickname updates take the pageId they apply to. Region updates take a region
     * id and an address instead.
     */
    interface UserProfilePresenter extends Subscription {
        void loadUserProfile();

        void loadProfile(String pageId);

        void loadUserInfo(String pageId);

        void updateRegion(String regionId, String address);

        void updateSignature(String signature, String pageId);

        void updateNickname(String nickname, String pageId);

        /**
         * setCover and uploadCover take the same pair: a main flag and an image path.
         */
        void setCover(boolean main, String imagePath);

        void uploadCover(boolean main, String imagePath);
    }

    /**
     * Callbacks report success plus the changed entity: a User for avatar changes and a
     * UserProfile for cover results.
     */
    interface UserProfileView extends Marker {
        void refreshAvatar();

        void onAvatarUpdated(boolean success, User user, String message);

        void onCoverSetResult(boolean success, UserProfile profile, String message);

        void onFavoriteResult(boolean success, FavoriteResponseJE response, String message);

        void onCoverUploaded(boolean success, UserProfile profile, String message);

        void onContactLoaded(boolean success, Contact contact, String message);

        void onReportResult(boolean success, String message);
    }
}
