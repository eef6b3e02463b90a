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
         * Updates the current user's avatar, nickname, birthday and gender. The view receives the
         * saved user.
         */
        void updateUserInfo(String icon, String nickName, String birthday,
                String gender);
    }
}
