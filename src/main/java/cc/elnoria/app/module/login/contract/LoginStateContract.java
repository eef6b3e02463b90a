package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface LoginStateContract {

    /**
     * A single callback reporting whether the token refresh succeeded.
     */
    interface LoginStateView extends Marker {
        void onTokenRefreshed(boolean success);
    }

    interface LoginStatePresenter extends Subscription {
        void refreshToken();
        void loadConversations();
    }
}
