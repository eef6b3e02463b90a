/*
 * Fetches one page of activities for a city and hands the outcome to the ActivityContract view.
 * The request is unwrapped, moved onto the app schedulers and registered through addSubscription,
 * and ServerSubscriber then routes it to the success or the failure call on the view.
 */
package cc.elnoria.app.module.homepage.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ActivityAllResponseJE;
import cc.elnoria.app.module.homepage.contract.ActivityContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * @ 获取活动
 */

public class ActivityPresenter extends BaseSubscriber implements ActivityContract.ActivityPresenter {

    private ActivityContract.ActivityView view;

    public ActivityPresenter(ActivityContract.ActivityView view) {
        this.view = view;
    }

    /**
     * Requests one page of 20 activities. cityId and page are passed back to the view with the
     * result so it can match the result to the request, on both success and failure.
     */
    @Override
    public void loadActivities(final String cityId, String expired, String time, final int page) {
        // Page number and page size are sent as strings, so page 3 sends "3" and "20". expired and
        // time are passed through unchanged.
        addSubscription(ApiHolder.getApi().getActivities(cityId, expired, time, String.valueOf(page),
                String.valueOf(20))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<ActivityAllResponseJE>() {
            @Override
            public void onSuccess(ActivityAllResponseJE data) {
                onLoaded(data);
            }

            // Success always reports a null message.
            protected void onLoaded(ActivityAllResponseJE data) {
                view.loadActivitiesFinish(true, cityId, data, page, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.loadActivitiesFinish(false, cityId, null, page, msg);
            }
        }));
    }
}
