package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Third-party sign-in: request authorization, log in, or bind a phone. Login, bind and cancel each
 * have their own view callback.
 */
public interface ThirdPartyLoginContract {

    interface ThirdPartyLoginView extends Marker {
        void onThirdPartyLoggedIn(boolean success, String message);
        void onThirdPartyBound(boolean success, String message);
        void onThirdPartyCancelled(boolean success, String message);
    }

    interface ThirdPartyLoginPresenter extends Subscription {
        void requestThirdPartyAuth(String openId, String mobileType,
                String loginSource, String deviceId);

        void loginThirdParty(String openId, String loginSource);

        void bindThirdParty(String phone, String openId);
    }
}
