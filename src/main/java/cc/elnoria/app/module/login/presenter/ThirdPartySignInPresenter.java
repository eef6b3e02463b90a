package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.ResetPasswordContract.ResetPasswordPresenter;
import cc.elnoria.app.module.login.contract.ResetPasswordContract.ResetPasswordView;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * {@link ResetPasswordPresenter}接口实现类.
 *
 */
public class ThirdPartySignInPresenter extends BaseSubscriber implements ResetPasswordPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;

  /**
   * View用对象.
   */
  private ResetPasswordView view;

  /**
   * Instantiates a new third party sign-in presenter.
   *
   * @param resetPsdView the resetPsd view
   */
  public ThirdPartySignInPresenter(ResetPasswordView resetPsdView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面参照
    this.view = resetPsdView;
  }

  /**
   * Signs in through a third-party account using its type, openId and union id. The type is
   * echoed back in both outcomes so the view knows which one answered. It is final because the
   * inner callbacks capture it.
   */
  @Override
  public void loginThirdParty(final String type, String openId, String unionId) {
    addSubscription(userService.thirdPartyLogin(type, openId, unionId).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        view.onThirdPartyLogin(true, type, user, null);

      }

      public void onFail(int errorCode, String message) {
        view.onThirdPartyLogin(false, type, null, message);
      }
    }));
  }
}
