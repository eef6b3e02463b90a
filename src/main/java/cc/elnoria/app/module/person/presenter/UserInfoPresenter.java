/*
 * Backs a screen for the current user: it reloads the user, loads a summary for the account, and
 * reacts to ClearEvent and ResetEvent from the default EventBus. onStart registers the presenter
 * on the bus and unsubscribe unregisters it, so the event handlers run only between those two
 * calls. Network results reach the view as success flags or loaded data.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.event.ClearEvent;
import cc.elnoria.app.common.event.ResetEvent;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.MimeResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.person.contract.MimeContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoPresenter extends BaseSubscriber implements MimeContract.MimePresenter {

    private MimeContract.MimeView view;
    /**
     * Taken once from the LoginApiImpl singleton in the constructor.
     */
    private LoginApi loginManager;

    public UserInfoPresenter(MimeContract.MimeView view) {
        this.view = view;
        this.loginManager = LoginApiImpl.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows super.onStart(). A second register call without an unregister in
        // between makes EventBus throw, so onStart must not run twice in a row.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Unregistering here stops ClearEvent and ResetEvent from reaching the view after
        // unsubscribe.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadUser() {
        // The refreshed User is not passed on; the view learns only whether the refresh worked.
        addSubscription(loginManager.refreshUser()
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User result) {
                        handleUser(result);
                    }

                    private void handleUser(User result) {
                        view.onRefreshDone(true);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onRefreshDone(false);
                    }
                }));
    }

    @Override
    public void loadMime() {
        // The user id is read from AccountHelper at call time and sent with the literal 1.
        addSubscription(ApiHolder.getApi().getMine(AccountHelper.getUserId(), 1)
                .compose(ResponseUnwrapper.<MimeResponse>unwrapResponse())
                .compose(SchedulerTransformer.<MimeResponse>applySchedulers())
                .subscribe(new ServerSubscriber<MimeResponse>() {
                    @Override
                    public void onSuccess(MimeResponse result) {
                        handleMime(result);
                    }

                    private void handleMime(MimeResponse result) {
                        // The MimeResponse is forwarded as is with a null message, while failure
                        // sends null data and the server's message.
                        view.onMineDataLoaded(true, result, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onMineDataLoaded(false, null, message);
                    }
                }));
    }

    @Subscribe
    public void onUpdateUserEvent(ClearEvent event) {
        // Null events are ignored. Any other ClearEvent triggers onUserInfoLoaded, whatever it
        // contains.
        if (event != null) {
            view.onUserInfoLoaded();
        }
    }

    @Subscribe
    public void onUpdateAccountEvent(ResetEvent event) {
        // Null events are ignored. Any other ResetEvent triggers onLoginChanged, whatever it
        // contains.
        if (event != null) {
            view.onLoginChanged();
        }
    }
}
