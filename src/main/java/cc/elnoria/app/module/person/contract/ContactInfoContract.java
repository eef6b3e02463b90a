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
     * Presenter for a contact's info screen: area list, contact loading, remark edits, saving, and
     * a friends list paged by offset.
     */
    interface ContactInfoPresenter extends Subscription {

        void loadAreas();

        void loadContactInfo();

        void loadContact(String userId);

        void updateRemark(String remark, String userId);

        void saveContact(String userId, ContactResponseJE contactResponse);

        void loadFriends(String userId, int offset);
    }

    interface ContactInfoView extends Marker {
        void showAreas(boolean success, List<AreaResponseJE> list, String message);

        void onUserRefreshed(boolean success, User user, String message);

        void onUserLoaded(boolean success, User user, String message);

        void onUserSaved(boolean success, UserProfile user, String message);

        /**
         * field tells the view which attribute changed, so one callback can serve several
         * single-field updates.
         */
        void onUserFieldUpdated(boolean success, UserProfile user, int field, String message);

        void onBlacklistResult(boolean success, String message);
    }
}
