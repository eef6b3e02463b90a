/*
 * Logs in by account and password for the account-login view through the LoginApiImpl singleton.
 * The subscription is handed to addSubscription. Each outcome calls onLoginResult: with the User
 * and a null message on success, or with a null User and the server message on failure.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.AccountLoginContract.AccountLoginPresenter;
import cc.elnoria.app.module.login.contract.AccountLoginContract.AccountLoginView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link AccountLoginPresenter}接口实现类.
 *
 */
public class TokenLoginPresenter extends BaseSubscriber implements AccountLoginPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;

  /**
   * View用对象.
   */
  private AccountLoginView view;

  /**
   * Instantiates a new account login presenter.
   *
   * @param AccountLoginView the account login view
   */
  public TokenLoginPresenter(AccountLoginView AccountLoginView) {
    // 实例化用	
    this.userService = LoginApiImpl.getInstance();
    // 画面参照	
    this.view = AccountLoginView;
  }

  @Override
  public void submitLogin(String account, String password) {
    // Neither account nor password is checked here; they go to loginByPassword as given.
    addSubscription(
        userService.loginByPassword(account, password).subscribe(new ServerSubscriber<User>() {

          public void onSuccess(User user) {
            boolean success = true;
            view.onLoginResult(success, user, null);
          }

          public void onFail(int errorCode, String message) {
            boolean success = false;
            view.onLoginResult(success, null, message);

          }
        }));
  }
}
