/*
 * Changes the signed-in user's password for the phone-check view through the LoginApiImpl
 * singleton. The user id is read from AccountHelper at call time, so the request targets whichever
 * account is current then. The result reaches the view as one onPasswordSet call: a flag, plus the
 * server message on failure. The returned User is not passed on.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.PhoneCheckContract.PhoneCheckPresenter;
import cc.elnoria.app.module.login.contract.PhoneCheckContract.PhoneCheckView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link PhoneCheckPresenter}接口实现类.
 *
 */
public class PasswordChangePresenter extends BaseSubscriber implements PhoneCheckPresenter {

  /**
   * 与后台交互对象.
   */
  private LoginApi userService;

  /**
   * 画面.
   */
  private PhoneCheckView view;

  /**
   * Instantiates a new password change presenter.
   *
   * @param checkPhoneView the check phone view
   */
  public PasswordChangePresenter(PhoneCheckView checkPhoneView) {
    this.view = checkPhoneView;
    this.userService = LoginApiImpl.getInstance();
  }

  @Override
  public void setPassword(String password, String confirmPassword) {

    // Both password and confirmPassword are sent exactly as given, with no check here that they
    // match.
    addSubscription(userService.changePassword(AccountHelper.getUserId(),password, confirmPassword).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        boolean success = true;
        view.onPasswordSet(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onPasswordSet(success, message);
      }
    }));
  }
}
