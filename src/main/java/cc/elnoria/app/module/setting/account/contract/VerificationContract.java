package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * On failure onPhoneVerified gets a null phone. Each success here carries an empty message.
 */
public interface VerificationContract {
    interface VerificationView extends Subscription {
        void verifyPhoneCode(String code, String token, String phone);

        void resetPassword(String newPass, String phone, String captcha);

        void checkPassword(String oldPass);
    }

    interface VerificationResultView extends Marker {
        void onPasswordReset(boolean result, String msg);

        void onPasswordChecked(boolean result, String msg);

        void onPhoneVerified(boolean result, String phone, String msg);
    }
}
