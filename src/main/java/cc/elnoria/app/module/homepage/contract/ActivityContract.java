package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ActivityAllResponseJE;

/**
 * Pairs the view callback for loaded activities with the presenter that loads them a page at a
 * time.
 */
public interface ActivityContract {
    interface ActivityView extends Marker {
        void loadActivitiesFinish(boolean success, String cityId, ActivityAllResponseJE activities, int page, String message);
    }

    interface ActivityPresenter extends Subscription {
        void loadActivities(String cityId, String expired, String time, int page);
    }
}
