package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.BindAccountContract.BindAccountPresenter;
import cc.elnoria.app.module.login.contract.BindAccountContract.BindAccountView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link BindAccountPresenter}接口实现类.
 *
 */
public class PasswordResetPresenter extends BaseSubscriber implements BindAccountPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;
  /**
   * 画面.
   */
  private BindAccountView view;

  /**
   * Instantiates a new reset password presenter.
   *
   * @param passwordView the password view
   */
  public PasswordResetPresenter(BindAccountView passwordView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面
    this.view = passwordView;

  }

  /**
   * Requests the SMS captcha for the password reset. Area code and phone are final so both
   * callbacks can echo them back to the view in either outcome. The server's returned string is ignored.
   */
  @Override
  public void sendCaptcha(final String areaCode, final String phone) {
    addSubscription(userService.sendRetrieveCaptcha(areaCode, phone).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        view.onCaptchaSent(true, areaCode, phone, null);
      }

      public void onFail(int i, String s) {
        view.onCaptchaSent(false, areaCode, phone, s);
      }
    }));
  }

}
