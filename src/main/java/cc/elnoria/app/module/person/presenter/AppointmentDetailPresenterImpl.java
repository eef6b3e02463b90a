/*
 * Fetches one appointment by id and reports it to the view through onAppointmentLoaded. The
 * request passes through the unwrapping and scheduling transformers. On success the view gets the
 * appointment with a null message; on failure it gets null and the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AppointmentResponse;
import cc.elnoria.app.module.person.contract.AppointmentDetailContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class AppointmentDetailPresenterImpl extends BaseSubscriber implements AppointmentDetailContract.AppointmentDetailPresenter {

    private AppointmentDetailContract.AppointmentDetailView view;

    public AppointmentDetailPresenterImpl(AppointmentDetailContract.AppointmentDetailView view) {
        this.view = view;
    }

    @Override
    public void loadAppointment(String appointmentId) {
        // The appointment id goes into the request unchanged, and the subscription is handed to
        // addSubscription inherited from BaseSubscriber.
        addSubscription(ApiHolder.getApi().getAppointment(appointmentId)
                .compose(ResponseUnwrapper.<AppointmentResponse>unwrapResponse())
                .compose(SchedulerTransformer.<AppointmentResponse>applySchedulers())
                .subscribe(new ServerSubscriber<AppointmentResponse>() {
                    @Override
                    public void onSuccess(AppointmentResponse result) {
                        handleAppointment(result);
                    }

                    // Only forwards the result, with no extra processing.
                    private void handleAppointment(AppointmentResponse result) {
                        view.onAppointmentLoaded(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onAppointmentLoaded(false, null, message);
                    }
                }));
    }
}
