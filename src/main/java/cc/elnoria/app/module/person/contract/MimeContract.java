package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.MimeResponse;

public interface MimeContract {
    interface MimePresenter extends Subscription {
        void loadMime();

        void saveMime();
    }

    /**
     * Besides results, the view exposes showLoading and hideLoading. onMimeSaved carries only a
     * success flag, with no message.
     */
    interface MimeView extends Marker {
        void showLoading();

        void hideLoading();

        void onMimeSaved(boolean success);

        void showMime(boolean success, MimeResponse response, String message);
    }
}
