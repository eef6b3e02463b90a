package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface BindAccountContract {

    interface BindAccountView extends Marker {
        /**
         * The captcha result carries the area code and phone back to the view.
         */
        void onCaptchaSent(boolean success, String areaCode, String phone, String message);
    }

    interface BindAccountPresenter extends Subscription {
        void sendCaptcha(String areaCode, String phone);
    }
}
