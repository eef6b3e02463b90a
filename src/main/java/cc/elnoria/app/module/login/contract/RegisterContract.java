package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Binding a third-party account to a phone. onCaptchaSent carries both a success flag and a
 * validity flag, and onRegisterLogin carries the resulting user.
 */
public interface RegisterContract {

    interface RegisterView extends Marker {
        void onCaptchaSent(boolean success, boolean valid, String message);
        void onRegisterLogin(boolean success, User user, String message);
    }

    interface RegisterPresenter extends Subscription {
        void sendVerifyCode(String type, String openId,
                String unionId, String areaCode, String phone);

        void registerWithDetails(String type, String openId, String unionId,
                String gender, String nickname, String avatar,
                String areaCode, String phone, String captcha, String password);
    }
}
