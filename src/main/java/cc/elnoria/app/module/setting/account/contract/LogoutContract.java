/*
 * Declares a logout request with no matching result callback.
 */
package cc.elnoria.app.module.setting.account.contract;

import cc.elnoria.app.core.Subscription;

public interface LogoutContract {
    interface LogoutView extends Subscription {
        void logout();
    }
}
