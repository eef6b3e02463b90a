/*
 * Binds and unbinds third-party accounts through LoginApi and reports each outcome to an
 * AccountResultView. After either call succeeds, a separate user refresh request is started and
 * the view is told of the success at once, without waiting for that refresh. Failures pass the
 * server message to the view and skip the refresh.
 */
package cc.elnoria.app.module.setting.account.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.setting.account.contract.AccountContract.AccountResultView;
import cc.elnoria.app.module.setting.account.contract.AccountContract.AccountView;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class AccountPresenter extends BaseSubscriber implements AccountView {

    private LoginApi loginService;
    private AccountResultView resultView;

    public AccountPresenter(AccountResultView view) {
        resultView = view;
        // The service is fetched from LoginApiImpl.getInstance() once, when the presenter is
        // built.
        loginService = LoginApiImpl.getInstance();
    }

    @Override
    public void unbindAccount(final String type, final String uid, final String unionId) {
        addSubscription(loginService.unbindThirdParty(type, uid, unionId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // refreshUser only starts its request, so this call returns before the
                        // user is reloaded.
                        refreshUser();
                        // Unbinding reports only the type back, with a null message on success.
                        resultView.onAccountUnbound(true, type, null);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onAccountUnbound(false, type, msg);
                    }
                }));
    }

    /**
     * On either outcome the view gets back the same type, uid, unionId and name it was called
     * with. msg is null on success.
     */
    @Override
    public void bindAccount(final String type, final String uid, final String unionId, final String name) {
        addSubscription(loginService.bindThirdPartyNickname(type, uid, unionId, name)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        refreshUser();
                        resultView.onAccountBound(true, type, uid, unionId, name, null);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onAccountBound(false, type, uid, unionId, name, msg);
                    }
                }));
    }

    /**
     * Starts a reload of the user through loginService and tracks it with addSubscription, like
     * the other requests. Both the loaded user and any failure are dropped here, so nothing about
     * the refresh reaches the view.
     */
    private void refreshUser() {
        addSubscription(loginService.refreshUser().subscribe(new ServerSubscriber<User>() {
            @Override
            public void onSuccess(User data) {
                onUserLoaded(data);
            }

            public void onUserLoaded(User data) {
            }

            @Override
            public void onFail(int errCode, String msg) {
            }
        }));
    }
}
