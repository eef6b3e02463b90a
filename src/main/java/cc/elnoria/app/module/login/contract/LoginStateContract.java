package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface LoginStateContract {

    /**
     * A single callback reporting whether the login state is valid.
     */
    interface LoginStateView extends Marker {
        void onStateChanged(boolean valid);
    }

    interface LoginStatePresenter extends Subscription {
        void enterState();
        void leaveState();
    }
}
