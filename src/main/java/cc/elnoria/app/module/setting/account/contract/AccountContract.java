package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * onAccountBound echoes the arguments of the request back. msg is null on success.
 */
public interface AccountContract {
    interface AccountView extends Subscription {
        void unbindAccount(String type, String uid, String unionId);

        void bindAccount(String type, String uid, String unionId, String name);
    }

    interface AccountResultView extends Marker {
        void onAccountBound(boolean result, String type, String uid, String unionId, String name, String msg);

        void onAccountUnbound(boolean result, String type, String msg);
    }
}
