/*
 * Pairs a presenter that loads one user's appointments with a view that gets the whole list at
 * once, with no offset, plus a success flag and message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AppointmentResponse;

import java.util.List;

/**
 * 约会
 *
 */

public interface AppointmentContract {

    interface AppointmentPresenter extends Subscription {
        void loadAppointments(String userId);
    }

    interface AppointmentView extends Marker {
        void showAppointments(boolean success, List<AppointmentResponse> data, String message);
    }
}
