package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface UserInfoContract {

    interface UserInfoView extends Marker {
        void onUserInfoSaved(boolean success, User user, String message);
    }

    interface UserInfoPresenter extends Subscription {
        /**
         * Updates profile fields for the user identified by phone. The view receives the saved
         * user.
         */
        void updateUserInfo(String phone, String nickName, String gender,
                String birthday);
    }
}
