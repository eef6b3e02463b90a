package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ActivityAllResponseJE;

/**
 * Pairs the view callback for loaded activities with the presenter that files reports against a
 * list position.
 */
public interface ActivityContract {
    interface ActivityView extends Marker {
        void loadActivitiesFinish(boolean success, String message, ActivityAllResponseJE activities, int activityType, String rejectReason);
    }

    interface ActivityPresenter extends Subscription {
        void submitReport(String entityType, String reason, String description, int position);
    }
}
