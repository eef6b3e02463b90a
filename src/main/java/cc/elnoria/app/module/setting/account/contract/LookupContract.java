/*
 * Pairs a request to set the account string with a callback that reports a success flag and a
 * message.
 */
package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface LookupContract {
    interface LookupView extends Subscription {
        void setAccount(String account);
    }

    interface LookupResultView extends Marker {
        void onAccountSet(boolean result, String msg);
    }
}
