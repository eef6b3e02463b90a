/*
 * Pairs a presenter that refreshes or pages activity tickets by offset with a view that receives
 * each page, its offset, a success flag and a message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ActivityResponseJE;

import java.util.List;

public interface ActivityTicketContract {
    interface ActivityTicketPresenter extends Subscription {
        void refresh();

        void loadActivities(int offset);
    }

    interface ActivityTicketView extends Marker {
        void showActivities(boolean success, List<ActivityResponseJE> list, int offset, String message);
    }
}
