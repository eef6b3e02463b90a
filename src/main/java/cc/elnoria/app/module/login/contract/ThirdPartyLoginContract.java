package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Password reset by phone: send an SMS or voice captcha, then set the new password with it. Each
 * step has its own view callback.
 */
public interface ThirdPartyLoginContract {

    interface ThirdPartyLoginView extends Marker {
        void onVoiceCaptchaSent(boolean success, String message);
        void onCaptchaSent(boolean success, String message);
        void onPasswordReset(boolean success, String message);
    }

    interface ThirdPartyLoginPresenter extends Subscription {
        void resetPassword(String areaCode, String phone,
                String captcha, String password);

        void sendCaptcha(String areaCode, String phone);

        void sendVoiceCaptcha(String areaCode, String phone);
    }
}
