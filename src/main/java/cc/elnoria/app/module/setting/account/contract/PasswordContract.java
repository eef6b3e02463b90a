/*
 * Pairs a password change request, taking the old, new and confirmation values plus a user id,
 * with a callback that reports a success flag and a message.
 */
package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface PasswordContract {
    interface PasswordView extends Subscription {
        void changePassword(String oldPassword, String newPass, String checkPass, String userId);
    }

    interface PasswordResultView extends Marker {
        void onPasswordChanged(boolean result, String msg);
    }
}
