package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface AccountContract {
    interface View extends Marker{
        /**
         * The encrypted password arrives as a plain string, not a parsed response type.
         */
        void showEncryptedPassword(boolean isSuccess, String encryptedPassword, String error);
    }

    interface Presenter extends Subscription{

        void encryptPassword(String password);
    }
}
