package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Binds a phone with a verification code. The view gets the user and the code with the result.
 */
public interface ResetPasswordContract {

    interface ResetPasswordView extends Marker {
        void onBindResult(boolean success, String message, User user, String verifyCode);
    }

    interface ResetPasswordPresenter extends Subscription {
        void bindAccount(String phone, String verifyCode, String mobileType);
    }
}
