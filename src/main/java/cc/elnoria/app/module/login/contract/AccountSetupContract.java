package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Setup steps keyed by phone: password, account and nickname. setNickname has no matching view
 * callback here.
 */
public interface AccountSetupContract {

    interface AccountSetupView extends Marker {
        void onUserLoaded(boolean success, User user, String message);
        void onPasswordSaved(boolean success, String message);
        void onAccountSaved(boolean success, String message);
    }

    interface AccountSetupPresenter extends Subscription {
        void setPassword(String phone, String password);
        void saveAccount(String phone, String account, String mobileType);
        void setNickname(String phone, String nickName);
    }
}
