package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.common.entry.ChangeLockPassword;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * 锁密码
 *
 */

public interface LockPasswordContract {

    /**
     * Presenter for setting, changing and checking the lock password. Each outcome reaches the
     * view through its own callback, with a message.
     */
    interface LockPasswordPresenter extends Subscription {
        void setLockPassword(ChangeLockPassword changeLockPassword);

        void changePassword(String newNumber, String currentNo);

        void checkPassword(String oldNumber);
    }

    interface LockPasswordView extends Marker {
        void onPasswordSet(boolean isModify, ChangeLockPassword changeLockPassword, String message);

        void onPasswordChanged(boolean isModify, String message);

        void onPasswordCleared(boolean isModify, String message);
    }
}
