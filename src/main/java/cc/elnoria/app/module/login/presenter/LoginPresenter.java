/*
 * Checks whether an account is known to the server, and submits an account with its password, for
 * the account-password view. The check posts a one-entry body directly through the shared API,
 * with its own timeout, unwrapping and scheduling. The submit goes through the LoginApiImpl
 * singleton. Each request's subscription goes to addSubscription, and each ends in one view call
 * with a success flag and, on failure, the message.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.AccountPasswordContract.AccountPasswordPresenter;
import cc.elnoria.app.module.login.contract.AccountPasswordContract.AccountPasswordView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.concurrent.TimeUnit;

/**
 * {@link AccountPasswordPresenter}接口实现类.
 *
 */
public class LoginPresenter extends BaseSubscriber implements AccountPasswordPresenter {
  /** 网络接口实现. */
  private LoginApiImpl service;
  /** Account key. */
  private final static String ACCOUNT_KEY = "user_account";

  /** 界面. */
  private AccountPasswordView view;

  /**
   * Instantiates a new Login presenter.
   *
   * @param phoneNumberView the phone number view
   */
  public LoginPresenter(AccountPasswordView phoneNumberView) {
    this.view = phoneNumberView;
    service = LoginApiImpl.getInstance();
  }

  @Override public void checkAccount(String account) {
      // The body holds a single entry mapping ACCOUNT_KEY to the account. The 3-second timeout
      // wraps the raw request, before the response is unwrapped and scheduled, so a request that
      // takes longer ends with a timeout error instead of a reply.
      addSubscription(ApiHolder.getApi()
              .postCheckAccount(RetrofitClient.buildSingleEntryBody(ACCOUNT_KEY, account))
              .timeout(3L, TimeUnit.SECONDS)
              .compose(ResponseUnwrapper.unwrapResponse())
              .compose(SchedulerTransformer.applySchedulers())
              .subscribe(new ServerSubscriber<String>() {
                  // The returned string is not used; only the fact of success reaches the view.
                  @Override public void onSuccess(String data) {
                      view.onAccountChecked(true, null);
                  }

                  @Override public void onFail(int errorCode, String message) {
                      view.onAccountChecked(false, message);
                  }
              }));
  }

  /**
   * Sets the account and password through updateAccount; the result reaches the view through
   * onPasswordSet. The returned User is not passed on.
   */
  @Override public void submitAccountAndPassword(String account, String password) {
    addSubscription(service.updateAccount(account, password).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        view.onPasswordSet(true, null);
      }

      public void onFail(int i, String s) {
        view.onPasswordSet(false, s);
      }
    }));
  }
}
