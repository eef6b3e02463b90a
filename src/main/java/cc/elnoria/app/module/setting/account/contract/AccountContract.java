package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * onAccountUpdated echoes the arguments of the request back. msg is null on success.
 */
public interface AccountContract {
    interface AccountView extends Subscription {
        void verifyAccount(String type, String chatId, String nickName);

        void updateAccount(String type, String account, String chatId, String name);
    }

    interface AccountResultView extends Marker {
        void onAccountUpdated(boolean result, String type, String account, String chatId, String name, String msg);

        void onVerifyResult(boolean result, String type, String msg);
    }
}
