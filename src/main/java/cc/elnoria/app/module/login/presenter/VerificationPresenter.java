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
   * Sends area code and phone through sendPhoneCaptcha and reports the outcome via onCaptchaSent. The
   * returned string is ignored.
   */
  @Override
  public void sendCaptcha(String areaCode, String phone) {
    addSubscription(userService.sendPhoneCaptcha(areaCode, phone).subscribe(new ServerSubscriber<String>() {

      public void onSuccess(String v) {
        boolean success = true;
        view.onCaptchaSent(success, null);
      }

      public void onFail(int t, String message) {
        boolean success = false;
        view.onCaptchaSent(success, message);
      }
    }));
  }

  /**
   * Sends area code and phone through sendPhoneVoiceCaptcha and reports via onVoiceCaptchaSent. Only a failure
   * carries a message.
   */
  @Override
  public void sendVoiceCaptcha(String areaCode, String phone) {
    addSubscription(userService.sendPhoneVoiceCaptcha(areaCode, phone).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        view.onVoiceCaptchaSent(true, null);

      }

      public void onFail(int i, String s) {
        view.onVoiceCaptchaSent(false, s);

      }
    }));
  }

  /**
   * Logs in by area code, phone and captcha. The User goes to the view on success; on failure it is null
   * and the server message is passed instead.
   */
  @Override public void login(String areaCode, String phone, String captcha) {
    addSubscription(userService.loginByCode(areaCode, phone, captcha).subscribe(new ServerSubscriber<User>() {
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
