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
   * the view via onPasswordReset.
   */
  @Override
  public void resetPassword(String areaCode, String phone, String captcha, String password) {
    addSubscription(
        userService.resetPasswordByCode(areaCode, phone, captcha, password).subscribe(new ServerSubscriber<String>() {
          public void onSuccess(String s) {
            boolean success = true;
            view.onPasswordReset(success, null);
          }

          public void onFail(int errorCode, String message) {
            boolean success = false;
            view.onPasswordReset(success, message);
          }
        }));
  }

  /**
   * Requests the SMS captcha for the password reset and reports the outcome through
   * onCaptchaSent.
   */
  @Override
  public void sendCaptcha(String areaCode, String phone) {
    addSubscription(userService.sendRetrieveCaptcha(areaCode, phone).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        boolean success = true;
        view.onCaptchaSent(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onCaptchaSent(success, message);
      }
    }));
  }

  /**
   * Requests the voice captcha and reports through onVoiceCaptchaSent. In all three methods here the
   * server's string result is dropped, and only failures carry a message.
   */
  @Override
  public void sendVoiceCaptcha(String areaCode, String phone) {
    addSubscription(userService.sendRetrieveVoiceCaptcha(areaCode, phone).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        boolean success = true;
        view.onVoiceCaptchaSent(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onVoiceCaptchaSent(success, message);
      }
    }));
  }
}
