/*
 * Handles the third-party registration steps for the register view: sending a captcha to a phone,
 * then registering with full details. Both steps go through the LoginApiImpl singleton. On
 * success, the captcha reply is parsed to set a second flag passed to onCaptchaSent alongside the
 * success flag. Registration reports the User or the failure message through onRegisterLogin.
 */
package cc.elnoria.app.module.login.presenter;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.RegisterContract.RegisterPresenter;
import cc.elnoria.app.module.login.contract.RegisterContract.RegisterView;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONObject;

/**
 * {@link RegisterPresenter}接口实现类.
 *
 */
public class UserStatusPresenter extends BaseSubscriber implements RegisterPresenter {

  /**
   * 与后台交互对象.
   */
  public LoginApi userService;
  /**
   * View用对象.
   */
  private RegisterView view;

  /**
   * Instantiates a new user status presenter.
   *
   * @param bindView the bind view
   */
  public UserStatusPresenter(RegisterView bindView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面参照
    this.view = bindView;
  }

  @Override
  public void sendVerifyCode(final String type, final String openId, final String unionId, String areaCode,
      final String phone) {
    // Calls sendThirdPartyCaptcha with all five values. The reply string alone decides the isUserRegister
    // flag given to the view.
    addSubscription(userService.sendThirdPartyCaptcha(type, openId, unionId, areaCode, phone).subscribe(new ServerSubscriber<String>() {
      public void onSuccess(String s) {
        Logger2.e("onSuccess",s+"");
        boolean isUserRegister=false;
        // A null or empty reply leaves isUserRegister false. Otherwise the reply is parsed as a
        // JSON object, and the flag is true only when its user_status field is the string "0". A
        // missing field yields null and so false. For example, {"user_status":"0"} gives true and
        // {"user_status":"1"} gives false.
        if (!TextUtils.isEmpty(s)){
          isUserRegister="0".equals(JSONObject.parseObject(s).getString("user_status"));
        }
        view.onCaptchaSent(true, isUserRegister, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onCaptchaSent(success,false, null);
      }
    }));
  }

  @Override
  public void registerWithDetails(String type, String openId, String unionId, String gender, String nickname, String avatar, String areaCode, String phone,
      String captcha, String password) {
    addSubscription(userService.register(type, openId, unionId, gender, nickname,avatar,areaCode,phone,captcha,password).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        boolean success = true;
        view.onRegisterLogin(success, user, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onRegisterLogin(success, null, message);
      }
    }));
  }
}
