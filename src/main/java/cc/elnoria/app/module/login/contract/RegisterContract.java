package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Phone registration. onRegisterCheck carries both a success flag and a validity flag, and
 * onRegisterLogin carries the resulting user.
 */
public interface RegisterContract {

    interface RegisterView extends Marker {
        void onRegisterCheck(boolean success, boolean valid, String message);
        void onRegisterLogin(boolean success, User user, String message);
    }

    interface RegisterPresenter extends Subscription {
        void sendVerifyCode(String phone, String verifyCode,
                String area, String regFrom, String deviceId);

        void registerWithDetails(String phone, String verifyCode, String nickName,
                String gender, String birthday, String password,
                String area, String regFrom, String qq, String deviceId);
    }
}
