package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface BindAccountContract {

    interface BindAccountView extends Marker {
        /**
         * The registration result carries the phone and password back to the view.
         */
        void onRegisterResult(boolean success, String message, String phone, String password);
    }

    interface BindAccountPresenter extends Subscription {
        void register(String phone, String verifyCode);
    }
}
