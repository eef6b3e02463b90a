/*
 * Pages the current account's activities from the server into the view, 20 per request. refresh
 * and loadActivities share one path. The user id comes from AccountHelper, and the response passes
 * through the unwrapping and scheduling transformers. showActivities then gets the request's
 * offset plus either the list or the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ActivityResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.contract.ActivityTicketContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class ActivityListPresenter extends BaseSubscriber implements ActivityTicketContract.ActivityTicketPresenter {

    private ActivityTicketContract.ActivityTicketView view;

    public ActivityListPresenter(ActivityTicketContract.ActivityTicketView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // Offset 0 requests the first page, and the same 0 is echoed to showActivities.
        loadActivities(0);
    }

    @Override
    public void loadActivities(final int offset) {
        // Offset and page size are sent as strings: loadActivities(40) asks for offset "40" and
        // count "20", and the final offset lets both callbacks echo 40 back.
        addSubscription(ApiHolder.getApi().getUserEvents(AccountHelper.getUserId(),
                String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<ActivityResponseJE>>unwrapResponse())
                .compose(SchedulerTransformer.<List<ActivityResponseJE>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ActivityResponseJE>>() {
                    @Override
                    public void onSuccess(List<ActivityResponseJE> result) {
                        view.showActivities(true, result, offset, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showActivities(false, null, offset, message);
                    }
                }));
    }
}
