/*
 * Applies for the beta programme. It sends the app's version name and the platform "Android" as a
 * JSON body, then reports success, or failure with the server's message, to the notice view. The
 * request passes through the response unwrapper and then the scheduler transformer, and the
 * resulting subscription is handed to the inherited addSubscription.
 */
package cc.elnoria.app.module.mainpanel.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.mainpanel.contract.NoticeContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

public class BetaVersionPresenter extends BaseSubscriber implements NoticeContract.NoticePresenter {
    private static final String VERSION_KEY = "beta_version";
    private static final String PLATFORM_KEY = "beta_platform";
    private NoticeContract.NoticeView view;

    public BetaVersionPresenter(NoticeContract.NoticeView noticeView) {
        view = noticeView;
    }

    @Override
    public void applyBeta() {
        // The body keys come from VERSION_KEY and PLATFORM_KEY, so changing those constants
        // changes the field names the server receives.
        Map<String,String> parameterMap = new HashMap<String,String>();
        parameterMap.put(VERSION_KEY, AppInfo.getVersionName());
        parameterMap.put(PLATFORM_KEY, "Android");
        this.addSubscription(ApiHolder.getApi().postBeta(RetrofitClient.buildJsonBody(parameterMap))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    // The response string is ignored. Only the outcome counts, and success sends
                    // null as the message.
                    @Override
                    public void onSuccess(String s) {
                        view.onBetaApplied(true, null);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // The error code i is dropped. Only the message reaches the view.
                        view.onBetaApplied(false, s);
                    }
                }));
    }
}
