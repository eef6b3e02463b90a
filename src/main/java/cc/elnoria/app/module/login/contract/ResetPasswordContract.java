package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Third-party login. The view gets the platform type and the user with the result.
 */
public interface ResetPasswordContract {

    interface ResetPasswordView extends Marker {
        void onThirdPartyLogin(boolean success, String type, User user, String message);
    }

    interface ResetPasswordPresenter extends Subscription {
        void loginThirdParty(String type, String openId, String unionId);
    }
}
