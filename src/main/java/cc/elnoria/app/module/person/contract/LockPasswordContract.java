/*
 * Declares three presenter requests for the lock password flow: change it, request a captcha,
 * verify a lock code. It also declares three view callbacks, each carrying an isModify flag and a
 * message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.ChangeLockPassword;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * 锁密码
 *
 */

public interface LockPasswordContract {

    interface LockPasswordPresenter extends Subscription {
        void changePassword(ChangeLockPassword changeLockPassword);

        void requestCaptcha(String captcha, String mobile);

        void verifyLockCode(String mobile);
    }

    interface LockPasswordView extends Marker {
        /**
         * Besides the flag and message, this callback hands back a ChangeLockPassword.
         */
        void onTokenReceived(boolean isModify, ChangeLockPassword changeLockPassword, String message);

        void onPasswordChanged(boolean isModify, String message);

        void onLockCodeVerified(boolean isModify, String message);
    }
}
