package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Phone login: send an SMS or voice captcha, then log in with it. The view receives the
 * logged-in user.
 */
public interface AccountSetupContract {

    interface AccountSetupView extends Marker {
        void onLoginResult(boolean success, User user, String message);
        void onCaptchaSent(boolean success, String message);
        void onVoiceCaptchaSent(boolean success, String message);
    }

    interface AccountSetupPresenter extends Subscription {
        void sendCaptcha(String areaCode, String phone);
        void login(String areaCode, String phone, String captcha);
        void sendVoiceCaptcha(String areaCode, String phone);
    }
}
