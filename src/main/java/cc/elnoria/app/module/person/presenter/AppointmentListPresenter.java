/*
 * Loads the current account's appointments filtered by a status string and hands them to the view.
 * The user id is read from AccountHelper at call time, and the response is unwrapped to a list of
 * AppointmentResponse. showAppointments receives either the list with a null message, or null with
 * the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AppointmentResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.contract.AppointmentContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class AppointmentListPresenter extends BaseSubscriber implements AppointmentContract.AppointmentPresenter {

    private AppointmentContract.AppointmentView view;

    public AppointmentListPresenter(AppointmentContract.AppointmentView view) {
        this.view = view;
    }

    @Override
    public void loadAppointments(String status) {
        // status is passed through as given, and there is no paging here, so one call yields one
        // list.
        addSubscription(ApiHolder.getApi().getUserAppointments(AccountHelper.getUserId(), status)
                .compose(ResponseUnwrapper.<List<AppointmentResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<AppointmentResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<AppointmentResponse>>() {
                    @Override
                    public void onSuccess(List<AppointmentResponse> result) {
                        view.showAppointments(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showAppointments(false, null, message);
                    }
                }));
    }
}
