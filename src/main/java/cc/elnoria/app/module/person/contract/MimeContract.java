package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.MimeResponse;

public interface MimeContract {
    interface MimePresenter extends Subscription {
        void loadMime();

        void loadUser();
    }

    /**
     * Besides results, the view exposes onLoginChanged and onUserInfoLoaded. onRefreshDone carries
     * only a success flag, with no message.
     */
    interface MimeView extends Marker {
        void onLoginChanged();

        void onUserInfoLoaded();

        void onRefreshDone(boolean success);

        void onMineDataLoaded(boolean success, MimeResponse response, String message);
    }
}
