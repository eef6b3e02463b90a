/*
 * Sets the user's account name on the server and mirrors the result into the locally saved user.
 * setAccount posts a single user_account entry for the current user id and unwraps the response.
 * It then copies the returned account into the cached User, saves it, and reports to the
 * LookupResultView.
 */
package cc.elnoria.app.module.setting.account.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.setting.account.contract.LookupContract.LookupResultView;
import cc.elnoria.app.module.setting.account.contract.LookupContract.LookupView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

public class AccountLookupPresenter extends BaseSubscriber implements LookupView {
    private LookupResultView resultView;

    public AccountLookupPresenter(LookupResultView view) {
        resultView = view;
    }

    @Override
    public void setAccount(String account) {
        addSubscription(ApiHolder.getApi().updateAccount(AccountHelper.getUserId(),
                RetrofitClient.buildSingleEntryBody("user_account", account))
                .compose(ResponseUnwrapper.<ContactResponseJE>unwrapResponse())
                .map(new Func1() {
                    @Override
                    public Object call(Object res) {
                        // The raw Func1 receives a plain Object, so the cast restores the
                        // unwrapped ContactResponseJE type.
                        return toUser((ContactResponseJE) res);
                    }

                    public User toUser(ContactResponseJE res) {
                        // update
                        User user = AccountHelper.getUser();
                        // The stored account is the value the server returned, not the argument
                        // passed to setAccount; accountCheck is set to "1" alongside it.
                        user.setAccount(res.getUser_account());
                        user.setAccountCheck("1");
                        // Saving happens inside the map step, before the subscriber runs, so the
                        // stored user is already updated when the view hears of success.
                        AccountHelper.saveUser(user);
                        return user;
                   }
                }).compose(SchedulerTransformer.<User>applySchedulers())
                .subscribe(new ServerSubscriber<User>() {
                    @Override
                    public void onSuccess(User data) {
                        onAccountSaved(data);
                    }

                    public void onAccountSaved(User user) {
                        // Success passes a null message, and the updated user is not handed to the
                        // view.
                        resultView.onAccountSet(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onAccountSet(false, msg);
                    }
                }));
    }
}
