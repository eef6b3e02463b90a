package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AreaResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;

import java.util.List;

/**
 * 联系人资料
 *
 */

public interface ContactInfoContract {

    /**
     * Presenter for the profile edit screen: area list, user refresh, avatar, homepage images and
     * saving the profile.
     */
    interface ContactInfoPresenter extends Subscription {

        void loadAreas();

        void loadUser();

        void loadStory(String filePath);

        void updateAvatar(String userId, String filePath);

        void updateProfile(String userId, ContactResponseJE contactResponse);

        void loadStories(String filePath, int position);
    }

    interface ContactInfoView extends Marker {
        void showAreas(boolean success, List<AreaResponseJE> list, String message);

        void onAvatarUpdated(boolean success, User user, String message);

        void onUserLoaded(boolean success, User user, String message);

        void onHomepageImageUploaded(boolean success, UserProfile user, String message);

        /**
         * position is the one passed to loadStories, so the view can remove the same entry.
         */
        void onHomepageImageDeleted(boolean success, UserProfile user, int position, String message);

        void onProfileUpdated(boolean success, String message);
    }
}
