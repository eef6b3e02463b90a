package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface AccountContract {
    interface View extends Marker{
        /**
         * Account data arrives as a plain string, not a parsed response type.
         */
        void showAccount(boolean isSuccess, String data, String error);
    }

    interface Presenter extends Subscription{

        void loadAccount(String id);
    }
}
