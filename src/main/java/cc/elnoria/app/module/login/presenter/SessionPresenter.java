/*
 * Refreshes the login token and loads locally stored chat conversations and groups for the
 * login-state view. The refresh goes through the LoginApiImpl singleton and reports only a success
 * flag through onTokenRefreshed. The loading wraps two EMClient calls in an Observable that runs
 * them when subscribed, under the schedulers from SchedulerTransformer, then emits true. Nothing
 * from that loading result is passed to the view. Both subscriptions go to addSubscription.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.login.account.LoginApi;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.LoginStateContract.LoginStatePresenter;
import cc.elnoria.app.module.login.contract.LoginStateContract.LoginStateView;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.chat.EMClient;

import rx.Observable;
import rx.Subscriber;

/**
 * {@link LoginStatePresenter}接口实现类.
 *
 */
public class SessionPresenter extends BaseSubscriber implements LoginStatePresenter {
  /** 与后台交互对象. */
  public LoginApi userService;
  /** 界面. */
  private LoginStateView view;

  /**
   * Instantiates a new session presenter.
   *
   * @param sessionView the session view
   */
  public SessionPresenter(LoginStateView sessionView) {
    // 实例化用
    this.userService = LoginApiImpl.getInstance();
    // 画面参照
    this.view = sessionView;
  }

  /**
   * Refreshes the token only to learn whether the request succeeds. The view receives the
   * flag alone, with neither the user nor any error message.
   */
  @Override public void refreshToken() {
    addSubscription(userService.refreshToken().subscribe(new ServerSubscriber<User>() {

      public void onSuccess(User user) {
        boolean success = true;
        view.onTokenRefreshed(success);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onTokenRefreshed(success);

      }
    }));
  }

  @Override public void loadConversations() {
    // 加载本地会话和群组
    addSubscription(Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();
            subscriber.onNext(true);
        }
     }).compose(SchedulerTransformer.applySchedulers())
            .subscribe(new ServerSubscriber<Boolean>() {

                @Override
                public void onSuccess(Boolean isLoaded) {
                    handleLoadResult(isLoaded);
                }

                @Override
                public void onFail(int errorCode, String message) {

                }

                public void handleLoadResult(Boolean isLoaded) {


                }
            }));
  }
}
