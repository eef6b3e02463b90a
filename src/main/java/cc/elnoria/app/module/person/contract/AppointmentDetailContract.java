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
     * Loads a single appointment by id. showAppointmentDetail reports success, the data and a
     * message.
     */
    interface AppointmentDetailPresenter extends Subscription {
        void loadAppointmentDetail(String appointmentId);
    }

    interface AppointmentDetailView extends Marker {
        void showAppointmentDetail(boolean success, AppointmentResponse data, String message);
    }
}
