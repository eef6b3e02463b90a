package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface PhoneCheckContract {

    interface PhoneCheckView extends Marker {
        void onPhoneChecked(boolean success, String message);
    }

    interface PhoneCheckPresenter extends Subscription {
        /**
         * Checks a phone number together with its area code.
         */
        void checkPhone(String phone, String area);
    }
}
