/*
 * Two-step contract for setting an account and password. checkAccount answers through
 * onAccountChecked, and submitAccountAndPassword answers through onPasswordSet, each with a flag
 * and a message.
 */
package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface AccountPasswordContract {

    interface AccountPasswordView extends Marker {
        void onAccountChecked(boolean valid, String message);
        void onPasswordSet(boolean success, String message);
    }

    interface AccountPasswordPresenter extends Subscription {
        void checkAccount(String account);
        void submitAccountAndPassword(String account, String password);
    }
}
