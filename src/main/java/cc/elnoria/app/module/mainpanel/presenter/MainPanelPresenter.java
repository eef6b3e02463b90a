/*
 * Drives the main panel. Each load method sends one server request, passes the result through the
 * response unwrapper and the scheduler transformer, and reports a success flag, a payload and a
 * message to the launch view. EventBus handlers forward app-wide events to the same view: clear,
 * unread count, tab position, badge state, upload progress and pay order. onStart registers this
 * presenter with the default EventBus and unsubscribe unregisters it, so the handlers reach the
 * view only between those two calls.
 */
package cc.elnoria.app.module.mainpanel.presenter;

import cc.elnoria.app.common.event.ClearEvent;
import cc.elnoria.app.common.event.NameEvent;
import cc.elnoria.app.common.event.PositionEvent;
import cc.elnoria.app.common.event.StateEvent;
import cc.elnoria.app.common.event.TabEvent;
import cc.elnoria.app.common.event.UploadEvent;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.BetaPostResponse;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.RedPacketResponse;
import cc.elnoria.app.logic.json.UpdateResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.mainpanel.contract.LaunchContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPanelPresenter extends BaseSubscriber implements LaunchContract.LaunchPresenter {
    private LaunchContract.LaunchView view;
    /**
     * A shared instance taken from LoginApiImpl.getInstance. It is used only by refreshUser.
     */
    private LoginApiImpl loginManager;

    @Override
    public void onStart() {
        super.onStart();
        // Registering is what makes the @Subscribe methods below receive events; until this runs
        // none of them fire.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // After this, no more tab, upload or pay-order events reach the view.
        EventBus.getDefault().unregister(this);
    }

    public MainPanelPresenter(LaunchContract.LaunchView view) {
        this.view = view;
        loginManager = LoginApiImpl.getInstance();
    }

    @Override
    public void refreshUser() {
        // Unlike the other loads, the observable returned by refreshUser is subscribed as it is,
        // with no unwrap or scheduler step added here.
        addSubscription(loginManager.refreshUser()
                        .subscribe(new ServerSubscriber<User>() {
                            @Override
                            public void onSuccess(User user) {
                                // The returned User is not forwarded, so the view learns only that
                                // the refresh succeeded.
                                onUserRefreshed(user);
                            }

                            private void onUserRefreshed(User user) {
                                // A successful refresh is reported through onUserRefreshed with
                                // true; failure passes false and the message.
                                view.onUserRefreshed(true, null);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                view.onUserRefreshed(false, msg);
                            }
                        })
        );
    }

    @Override
    public void loadBetaPost() {
        // Sends the same version name and "Android" platform string that the beta application
        // uses, so the server can match the post to this build.
        addSubscription(ApiHolder.getApi().getBetaPost(AppInfo.getVersionName(), "Android")
                .compose(ResponseUnwrapper.<BetaPostResponse>unwrapResponse())
                .compose(SchedulerTransformer.<BetaPostResponse>applySchedulers())
                .subscribe(new ServerSubscriber<BetaPostResponse>() {
                    @Override
                    public void onSuccess(BetaPostResponse betaPostResponse) {
                        handleBetaPost(betaPostResponse);
                    }

                    private void handleBetaPost(BetaPostResponse betaPostResponse) {
                        view.onBetaPostResult(true, betaPostResponse, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Every failure callback in this class passes a null payload, so a view
                        // must check the flag before it reads the response.
                        view.onBetaPostResult(false, null, msg);
                    }
                }));
    }

    @Override
    public void loadRemindPost() {
        // The remind/post response string is delivered through onRemindPostLoaded.
        addSubscription(ApiHolder.getApi().getRemindPost()
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                        view.onRemindPostLoaded(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onRemindPostLoaded(false, null, msg);
                    }
                }));
    }

    @Override
    public void loadEvaluateInfo(String userId, String complexId) {
        // Sends userId and complexId to getUnevaluated; the result goes to
        // onEvaluateInfoResult.
        addSubscription(ApiHolder.getApi().getUnevaluated(userId, complexId)
                .compose(ResponseUnwrapper.<EvaluateInfoResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<EvaluateInfoResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<EvaluateInfoResponseJE>() {
                    @Override
                    public void onSuccess(EvaluateInfoResponseJE evaluateInfoResponseJE) {
                        handleEvaluateInfo(evaluateInfoResponseJE);
                    }

                    private void handleEvaluateInfo(EvaluateInfoResponseJE evaluateInfoResponseJE) {
                        view.onEvaluateInfoResult(true, evaluateInfoResponseJE, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onEvaluateInfoResult(false, null, msg);
                    }
                }));
    }

    /**
     * 获取红包信息
     */
    @Override
    public void loadRedPacket() {
        // The user id is read from AccountHelper when the call runs rather than taken as a
        // parameter, so the request is for whichever user is signed in at that moment.
        addSubscription(ApiHolder.getApi().getRedPacket(AccountHelper.getUserId())
                .compose(ResponseUnwrapper.<RedPacketResponse>unwrapResponse())
                .compose(SchedulerTransformer.<RedPacketResponse>applySchedulers())
                .subscribe(new ServerSubscriber<RedPacketResponse>() {
                    @Override
                    public void onSuccess(RedPacketResponse redPacketResponse) {
                        handleRedPacket(redPacketResponse);
                    }

                    private void handleRedPacket(RedPacketResponse redPacketResponse) {
                        view.onRedPacketResult(true, redPacketResponse, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onRedPacketResult(false, null, msg);
                    }
                }));
    }

    @Override
    public void checkUpdate() {
        // Calls getDeviceUpdate and reports through onUpdateResult; success passes an empty message.
        addSubscription(ApiHolder.getApi().getDeviceUpdate()
                .compose(ResponseUnwrapper.<UpdateResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<UpdateResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<UpdateResponseJE>() {
                    @Override
                    public void onSuccess(UpdateResponseJE updateResponseJE) {
                        handleUpdate(updateResponseJE);
                    }

                    private void handleUpdate(UpdateResponseJE updateResponseJE) {
                        view.onUpdateResult(true, updateResponseJE, "");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onUpdateResult(false, null, msg);
                    }
                }));
    }

    @Override
    public void loadLaunchInfo() {
        addSubscription(ApiHolder.getApi().getLaunch()
                .compose(ResponseUnwrapper.<LaunchResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<LaunchResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<LaunchResponseJE>() {
                    @Override
                    public void onSuccess(LaunchResponseJE homeResponse) {
                        handleLaunch(homeResponse);
                    }

                    private void handleLaunch(LaunchResponseJE homeResponse) {
                        // Logs the time the launch request finished, at error level under the
                        // "OkHttp" tag, before the view is told.
                        Logger2.e("OkHttp", "main end: " + DateUtils.formatDateTime(System.currentTimeMillis()));
                        // Like checkUpdate, success passes "" as the message, while the other
                        // loads pass null.
                        view.onLaunchResult(true, homeResponse, "");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onLaunchResult(false, null, msg);
                    }
                }));
    }

    /**
     * No thread mode is given, so EventBus uses its default posting mode: refreshMineTab runs on
     * whatever thread posted the ClearEvent.
     */
    @Subscribe
    public void onUpdateUserEvent(ClearEvent event) {
        if (event != null) {
            view.refreshMineTab();
        }
    }

    /**
     * MAIN mode delivers on the UI thread, so the view can update the unread badge directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMsgEvent(TabEvent event) {
        if (event != null) {
            view.showUnreadCount(event.getCount());
        }
    }

    /**
     * Default posting mode: selectTab runs on the thread that posted the PositionEvent.
     */
    @Subscribe
    public void onUpdateTableEvent(PositionEvent event) {
        if (event != null) {
            view.selectTab(event.getPosition());
        }
    }

    /**
     * Also posting mode. The count and the enabled flag travel together, so one event decides both
     * the badge number and whether it shows.
     */
    @Subscribe
    public void updateRedEvent(StateEvent event) {
        if (event != null) {
            view.setBadgeVisible(event.getCount(), event.isEnabled());
        }
    }

    /**
     * Delivered on the main thread, since onPostUploaded updates the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostProgressEvent(UploadEvent event) {
        // onPostUploaded runs only when progress is exactly 100; any other value is ignored.
        if (event != null && event.getProgress() == 100) {
            view.onPostUploaded();
        }
    }

    /**
     * Delivered on the main thread, so showPayOrder can show UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPayOrderNotification(NameEvent event) {
        if (event != null) {
            // The event id is passed straight to showPayOrder.
            view.showPayOrder(event.getId());
        }
    }
}
