package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AppointmentResponse;

/**
 * 约会详情
 *
 */

public interface AppointmentDetailContract {
    /**
     * Loads a single appointment by id. onAppointmentLoaded reports success, the data and a
     * message.
     */
    interface AppointmentDetailPresenter extends Subscription {
        void loadAppointment(String appointmentId);
    }

    interface AppointmentDetailView extends Marker {
        void onAppointmentLoaded(boolean success, AppointmentResponse data, String message);
    }
}
