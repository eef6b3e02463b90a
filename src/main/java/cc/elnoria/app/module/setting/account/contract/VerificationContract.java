/*
 * Pairs three phone-related requests (a password check, a captcha send for a new phone and the
 * phone change itself) with one callback each that reports a success flag and a message;
 * onPhoneChanged also returns the phone.
 */
package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * On failure onPhoneChanged gets a null phone. Each success here carries an empty message.
 */
public interface VerificationContract {
    interface VerificationView extends Subscription {
        void changePhone(String areaCode, String captcha, String phone);

        void sendPhoneCaptcha(String password, String phone, String areaCode);

        void checkPassword(String oldPass);
    }

    interface VerificationResultView extends Marker {
        void onPhoneCaptchaSent(boolean result, String msg);

        void onPasswordChecked(boolean result, String msg);

        void onPhoneChanged(boolean result, String phone, String msg);
    }
}
