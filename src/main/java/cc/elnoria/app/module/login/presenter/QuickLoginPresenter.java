/*
 * Saves the user's profile for the user-info view, uploading a new avatar first when one is given.
 * With no icon, the profile is updated with an empty image key. With an icon, the upload through
 * the QiniuImageUploader singleton runs first, and its result becomes the image key for the update
 * through the LoginApiImpl singleton. Both paths apply the same schedulers, pass the subscription
 * to addSubscription and end in onUserInfoSaved, with the User on success or the message on
 * failure.
 */
package cc.elnoria.app.module.login.presenter;

import android.text.TextUtils;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.network.ImageUploader;
import cc.elnoria.app.logic.network.QiniuImageUploader;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.UserInfoContract.UserInfoPresenter;
import cc.elnoria.app.module.login.contract.UserInfoContract.UserInfoView;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.Observable;
import rx.functions.Func1;

/**
 * {@link UserInfoPresenter}接口实现类.
 *
 */
public class QuickLoginPresenter extends BaseSubscriber implements UserInfoPresenter {
  /** 用户相关接口. */
  public final LoginApi userService;
  /** 图像上传接口. */
  public final ImageUploader contactService;
  /** 页面接口. */
  private UserInfoView view;

  /**
   * Instantiates a new presenter.
   *
   * @param accountDetailsView the account details view
   */
  public QuickLoginPresenter(UserInfoView accountDetailsView) {
    this.userService = LoginApiImpl.getInstance();
    this.contactService = QiniuImageUploader.getInstance();
    this.view = accountDetailsView;
  }

  @Override public void updateUserInfo(String icon, String nickname, String birthday, String gender) {
    // TextUtils.isEmpty treats both null and "" as no icon, so either one skips the upload.
    if (TextUtils.isEmpty(icon)){
      // 修改用户信息
      addSubscription(userService.updateProfile("",nickname, birthday,gender)
              .compose(SchedulerTransformer.applySchedulers())
              .subscribe(new ServerSubscriber<User>() {
                  @Override public void onSuccess(User user) {
                      boolean success = true;
                      view.onUserInfoSaved(success, user, null);
                  }
                  @Override public void onFail(int errorCode, String message) {
                      boolean success = false;
                      view.onUserInfoSaved(success, null, message);
                  }
              }));
    }else {
      // 先上传头像, 再用返回的图片key修改用户信息
      addSubscription(
              contactService.uploadImage(icon)
                      .flatMap(new Func1<Object, Observable<User>>() {
                          // flatMap starts the profile update only after the upload emits, so if
                          // the upload errors the update request is never sent.
                          @Override public Observable<User> call(Object o) {
                              // The cast assumes the uploader emits a String; any other type would
                              // throw a ClassCastException inside the chain.
                              String imageKey = (String) o;
                              // nickname, birthday and gender are read inside the anonymous class,
                              // so they must stay effectively final; the method never reassigns
                              // them.
                              return userService.updateProfile(imageKey, nickname, birthday,gender);
                          }
                      })
                      .compose(SchedulerTransformer.applySchedulers())
                      .subscribe(new ServerSubscriber<User>() {
                          @Override public void onSuccess(User user) {
                              boolean success = true;
                              view.onUserInfoSaved(success, user, null);
                          }
                          @Override public void onFail(int errorCode, String message) {
                              boolean success = false;
                              view.onUserInfoSaved(success, null, message);
                          }
                      }));
    }

  }
}
