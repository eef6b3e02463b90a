package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.AccountSetupContract.AccountSetupPresenter;
import cc.elnoria.app.module.login.contract.AccountSetupContract.AccountSetupView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link AccountSetupPresenter}接口实现类.
 *
 */
public class VerificationPresenter extends BaseSubscriber implements AccountSetupPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;

  /**
   * 界面.
   */
  private AccountSetupView view;

  /**
   * Instantiates a new verification presenter.
   *
   * @param presenterView the presenter view
   */
  public VerificationPresenter(AccountSetupView presenterView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面参照
    this.view = presenterView;
  }

  /**
   * Sends account and code through sendBindCode and reports the outcome via onPasswordSaved. The
   * returned string is ignored.
   */
  @Override
  public void setPassword(String account, String code) {
    addSubscription(userService.sendBindCode(account, code).subscribe(new ServerSubscriber<String>() {

      public void onSuccess(String v) {
        boolean success = true;
        view.onPasswordSaved(success, null);
      }

      public void onFail(int t, String message) {
        boolean success = false;
        view.onPasswordSaved(success, message);
      }
    }));
  }

  /**
   * Sends phone and code through sendResetCode and reports via onAccountSaved. Only a failure
   * carries a message.
   */
  @Override
  public void setNickname(String phone, String code) {
    addSubscription(userService.sendResetCode(phone, code).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        view.onAccountSaved(true, null);

      }

      public void onFail(int i, String s) {
        view.onAccountSaved(false, s);

      }
    }));
  }

  /**
   * Logs in by phone, code and type. The User goes to the view on success; on failure it is null
   * and the server message is passed instead.
   */
  @Override public void saveAccount(String phone, String code, String type) {
    addSubscription(userService.loginByCode(phone, code, type).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        boolean success = true;
        view.onUserLoaded(success, user, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onUserLoaded(success, null, message);
      }
    }));
  }
}
