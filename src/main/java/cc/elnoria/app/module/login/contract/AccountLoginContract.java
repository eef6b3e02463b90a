/*
 * Login contract: the view calls submitLogin with the account and password, and onLoginResult
 * returns a success flag, the user and a message.
 */
package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface AccountLoginContract {

    interface AccountLoginView extends Marker {
        void onLoginResult(boolean success, User user, String message);
    }

    interface AccountLoginPresenter extends Subscription {
        void submitLogin(String account, String password);
    }
}
