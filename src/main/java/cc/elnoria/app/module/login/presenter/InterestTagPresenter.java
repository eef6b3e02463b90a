/*
 * Loads the interest tags for the tag view and saves the chosen ones, both through the
 * LoginApiImpl singleton. Each request's subscription is passed to addSubscription. Each result
 * ends in one view call with a success flag, carrying the data only on success and the message
 * only on failure. Loading tags also logs the chat client out on a ThreadUtil worker when
 * ChatManager reports an earlier login. That logout starts right after the tag request is
 * subscribed and does not wait for the tag result.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.logic.json.UserTagResponseJE;
import cc.elnoria.app.module.login.account.LoginApiImpl;
import cc.elnoria.app.module.login.contract.UserTagContract.UserTagPresenter;
import cc.elnoria.app.module.login.contract.UserTagContract.UserTagView;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ThreadUtil;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.hyphenate.chat.EMClient;

import java.util.List;

/**
 * {@link UserTagPresenter}接口实现类.
 *
 */
public class InterestTagPresenter extends BaseSubscriber implements UserTagPresenter {
  /** 与后台交互对象. */
  private LoginApiImpl userService;
  /** 界面. */
  private UserTagView view;

  /**
   * Instantiates a new interest tag presenter.
   *
   * @param interestTagView the interest tag view
   */
  public InterestTagPresenter(UserTagView interestTagView) {
    this.view = interestTagView;
    this.userService = LoginApiImpl.getInstance();
  }

  @Override public void loadTags() {
    addSubscription(userService.fetchUserTags().subscribe(new ServerSubscriber<List<UserTagResponseJE>>() {
      public void onSuccess(List<UserTagResponseJE> userTags) {
        boolean success = true;
        view.onTagsLoaded(success, userTags, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onTagsLoaded(success, null, message);
      }
    }));
    // Runs only when ChatManager reports that a chat account has logged in before; otherwise no
    // logout is started. Posting the work to ThreadUtil keeps the EMClient logout off the calling
    // thread.
    if (ChatManager.getInstance().hasLoggedInBefore()){
      // 在后台线程退出聊天账号
      ThreadUtil.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          Logger2.e("interest", "logout thread:" + Thread.currentThread().getName());
          EMClient.getInstance().logout(false);
              }
      });
    }
  }

  /**
   * Sends the tag ids through updateInterests. The returned User is dropped; the view gets only the
   * flag and, on failure, the message.
   */
  @Override public void saveTags(String tagIds) {
    addSubscription(userService.updateInterests( tagIds).subscribe(new ServerSubscriber<User>() {
      public void onSuccess(User user) {
        boolean success = true;
        view.onTagSaved(success, null);
      }

      public void onFail(int errorCode, String message) {
        boolean success = false;
        view.onTagSaved(success, message);
      }
    }));
  }
}
