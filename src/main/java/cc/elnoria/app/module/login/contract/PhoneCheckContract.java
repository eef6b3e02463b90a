package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface PhoneCheckContract {

    interface PhoneCheckView extends Marker {
        void onPasswordSet(boolean success, String message);
    }

    interface PhoneCheckPresenter extends Subscription {
        /**
         * Sets the current user's password; the second value is its confirmation.
         */
        void setPassword(String password, String confirmPassword);
    }
}
