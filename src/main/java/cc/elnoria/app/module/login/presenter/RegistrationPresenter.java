package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.ThirdPartyLoginContract.ThirdPartyLoginPresenter;
import cc.elnoria.app.module.login.contract.ThirdPartyLoginContract.ThirdPartyLoginView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link ThirdPartyLoginPresenter}接口实现类.
 *
 */
public class RegistrationPresenter extends BaseSubscriber implements ThirdPartyLoginPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;
  /**
   * View用对象.
   */
  private ThirdPartyLoginView view;

  /**
   * Instantiates a new registration presenter.
   *
   * @param bindConfirmationView the bind confirmation view
   */
  public RegistrationPresenter(ThirdPartyLoginView bindConfirmationView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面参照
    this.view = bindConfirmationView;
  }

  /**
   * Resets the password by code, passing all four values through unchanged. The outcome reaches
   * the view via onThirdPartyCancelled.
   */
  @Override
  public void requestThirdPartyAuth(String account, String password, String newPassword, String auth) {
    addSubscription(
        userService.resetPasswordByCode(account, password, newPassword, auth).subscribe(new ServerSubscriber<String>() {
          public void onSuccess(String s) {
            boolean success = true;
            view.onThirdPartyCancelled(success, null);
          }

          public void onFail(int errorCode, String message) {
            boolean success = false;
            view.onThirdPartyCancelled(success, message);
          }
        }));
  }

  /**
   * Requests a registration code for the account and reports the outcome through
   * onThirdPartyBound.
   */
  @Override
  public void loginThirdParty(String account, String password) {
    addSubscription(userService.sendRegisterCode(account, password).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        boolean success = true;
        view.onThirdPartyBound(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onThirdPartyBound(success, message);
      }
    }));
  }

  /**
   * Requests a login code and reports through onThirdPartyLoggedIn. In all three methods here the
   * server's string result is dropped, and only failures carry a message.
   */
  @Override
  public void bindThirdParty(String account, String password) {
    addSubscription(userService.sendLoginCode(account, password).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        boolean success = true;
        view.onThirdPartyLoggedIn(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onThirdPartyLoggedIn(success, message);
      }
    }));
  }
}
