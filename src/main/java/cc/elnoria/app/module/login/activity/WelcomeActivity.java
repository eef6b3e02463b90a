/*
 * Shows an optional launch image with a countdown before sending the user to the guide,
 * registration or main screen. init reads the image file, type, duration, link and jump target
 * from ChatPreferences, and only when all are usable does it set the layout and build the
 * countdown timer. initViews and initListeners wire the image and its skip label only in image
 * mode. onResume, and onActivityResult for request 4387, check permissions and on success either
 * start the countdown or call navigateNext at once. The countdown ending, the skip label and
 * several jump types all end in navigateNext, which picks the next screen from stored account and
 * preference state.
 */
package cc.elnoria.app.module.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.AnalyticsTracker;
import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.util.ChatPreferences;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.LoginStateContract;
import cc.elnoria.app.module.login.presenter.SessionPresenter;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.Logger2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class WelcomeActivity extends YPActivity implements LoginStateContract.LoginStateView {

    private static final String TAG = "WelcomeActivity";
    /**
     * Created in createSubscription and used by navigateNext to load conversations and refresh the
     * token, whose result comes back through onTokenRefreshed.
     */
    private LoginStateContract.LoginStatePresenter presenter;

    private CountDownTimer countDownTimer;
    private String fileName;
    private String type;
    /**
     * Countdown length in seconds as read from preferences; zero means no launch image is shown.
     */
    private int time = 0;
    private String link;
    private boolean hasAd = false;
    private TextView skipText;
    private SimpleDraweeView adImage;
    /**
     * True when the stored type is "0"; only then are the image and skip label looked up and given
     * listeners.
     */
    private boolean adImageMode = false;


    private String jumpId;
    private String jumpType;
    /**
     * Set once the image is tapped, so a later onResume goes on with navigateNext instead of
     * restarting the countdown.
     */
    private boolean adClicked;

    @Override
    protected Subscription createSubscription() {
        presenter = new SessionPresenter(this);
        return presenter;
    }


    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void init() {
        fileName = ChatPreferences.getInstance().getString("launch_file");
        type = ChatPreferences.getInstance().getString("launch_type");
        time = ChatPreferences.getInstance().getInt("launch_time");
        link = ChatPreferences.getInstance().getString("launch_link");
        jumpId = ChatPreferences.getInstance().getString("launch_jump_id");
        jumpType = ChatPreferences.getInstance().getString("launch_jump_type");
        // All conditions below must hold for hasAd: a non-empty file name that exists on disk, a
        // non-empty jump type and type, and a non-zero time.
        File filePath = new File(fileName);
        if (
                TextUtils.isEmpty(fileName) || !filePath.exists() ||
                        TextUtils.isEmpty(jumpType) ||
                        TextUtils.isEmpty(type) ||
                        time == 0) {
            hasAd = false;
        } else {
            hasAd = true;
            if ("0".equals(type)) {
                adImageMode = true;
            } else {
                adImageMode = false;
            }
            // The layout is set only on this branch, so without a launch image the activity shows
            // no content of its own.
            setContentView(R.layout.activity_welcome);
            // The countdown runs one second longer than the stored value; a stored 3 becomes a
            // 4000 ms timer ticking every 1000 ms.
            time++;
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // In non-image mode skipText is never looked up and stays null, so the tick
                    // updates nothing.
                    if (skipText != null) {
                        // Shows whole seconds left, truncated by integer division; 2600 ms left
                        // shows 2.
                        skipText.setText(String.format("%s 跳过", String.valueOf(millisUntilFinished / 1000)));
                    }
                }

                @Override
                public void onFinish() {
                    // Running out of time moves on exactly as the skip label does.
                    navigateNext();
                }
            };
        }
    }


    @Override
    protected void initViews() {
        if (hasAd) {
            if (adImageMode) {
                adImage = (SimpleDraweeView) findViewById(R.id.imgView);
                skipText = (TextView) findViewById(R.id.tv_time);
                Uri uri = Uri.fromFile(new File(fileName));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                adImage.setController(controller);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.e(TAG, "onResume");

        // The ad branch or navigateNext runs only when permissions are granted; on failure the
        // activity stays where it is.
        checkPermissions(new BoolCallback() {
            @Override
            public void onResult(boolean success) {

                Logger2.e(TAG, "onRequestPermissionsResult:" + success);
                if (success) {
                    // A countdown built in init exists whenever hasAd is true, so start() here has
                    // a timer to run.
                    if (hasAd && !adClicked) {
                        countDownTimer.start();
                    } else {
                        navigateNext();
                    }
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        Logger2.e(TAG, "initListener");
        if (hasAd) {
            if (adImageMode) {
                // Skipping cancels the timer first so that onFinish cannot call navigateNext a
                // second time.
                skipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        countDownTimer.cancel();
                        navigateNext();
                    }
                });
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Flagged before leaving so that returning to this activity skips the
                        // countdown in onResume.
                        adClicked = true;
                        countDownTimer.cancel();
                        AnalyticsTracker.trackEventWithType("kaiping", jumpId, jumpType);
                        // jumpType is non-empty whenever hasAd is true, so the string switch
                        // always has a value; "post" and "article" open the same screen.
                        switch (jumpType) {
                            case "topic":
                                TopicDetailActivity.startActivity(WelcomeActivity.this, jumpId);
                                break;
                            case "post":
                                PostCommentActivity.startActivity(WelcomeActivity.this, jumpId);
                                break;
                            case "article":
                                PostCommentActivity.startActivity(WelcomeActivity.this, jumpId);
                                break;
                            case "complex":
                                CommunityInfoActivity.startActivity(WelcomeActivity.this, jumpId);
                                break;
                            case "url":
                                // The url and activity targets need the stored link; without one
                                // the flow goes on as if skipped.
                                if (!TextUtils.isEmpty(link)) {
                                    CommonWebViewActivity.startWithShare(WelcomeActivity.this, link, true);//是否需要分享功能
                                } else {
                                    navigateNext();
                                }
                                break;
                            case "activity":
                                if (!TextUtils.isEmpty(link)) {
                                    ActivityWebActivity.startActivity(WelcomeActivity.this, link);
                                } else {
                                    navigateNext();
                                }
                                break;
                            case "group":
                                // Only the id is set on the group before it is handed to the
                                // detail dialog.
                                YPGroup group = new YPGroup();
                                group.setYpId(jumpId);
                                GroupDetailDialogFragment dialog = GroupDetailDialogFragment.newInstance(group);
                                FragmentManager fm = getSupportFragmentManager();
                                dialog.show(fm, "group");
                                // After the normal show call, the dialog is also reported to the
                                // analytics agent when the class check passes.
                                if (VdsAgent.isRightClass("cc/elnoria/app/module/search/fragment/GroupDetailDialogFragment",
                                        "show", "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                                        "android/support/v4/app/DialogFragment")) {
                                    VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "group");
                                }
                                break;
                            default:
                                navigateNext();
                                break;
                        }

                    }
                });
            }
        }
    }

    /**
     * Routes on account state: with a stored user id it goes to main, the guide, a token refresh
     * or a registration step; without one it uses the logout and first-go flags.
     */
    private void navigateNext() {

        // A stored user id is what separates returning users from new or logged-out ones.
        if (!TextUtils.isEmpty(AccountHelper.getUser().getUserId())) {
            boolean isLoggedIn = AccountHelper.isLoggedIn();
            if (isLoggedIn) {
                if (ChatManager.getInstance().hasLoggedInBefore()) {
                    // 已经登录过的用户跳到主页
                    Logger2.e(TAG, "auto login and hx login");
                    presenter.loadConversations();
                    // Token state 0 opens the guide, 1 opens main, and 2 refreshes the token,
                    // which ends in onTokenRefreshed. Any other value does nothing.
                    switch (AccountHelper.getTokenState()) {
                        case 0:
                            GuideActivity.startActivity(WelcomeActivity.this);
                            break;
                        case 1:
                            goToMain();
                            break;
                        case 2:
                            presenter.refreshToken();
                            break;

                        default:
                            break;
                    }
                } else {
                    // 已登录状态下, 用户登录未完成
                    Logger2.e(TAG, "auto login and hx not login");
                    // A logged-in user who has not logged in to chat before resumes registration
                    // with the flag set.
                    LoginHelper.routeRegisterStepWithFlag(this, true, "user_register_to_main");
                }
            } else {
                // 未登陆用户进入注册流程
                Logger2.e(TAG, "register login");
                LoginHelper.routeRegisterStep(WelcomeActivity.this, "user_register_to_main");
            }
            // This activity is finished here only for users who are not logged in; the logged-in
            // branches above leave it open.
            if (!isLoggedIn) {
                Logger2.e(TAG, "finish");
                finish();
            }

        } else {
            // A user who chose to log out is sent to the guide; otherwise the first-go flag sends
            // them to main with status 3, and anyone else goes to the guide.
            if (UserPrefs.isClickLoginOut()) {
                GuideActivity.startActivity(WelcomeActivity.this);
                finish();
            } else if (UserPrefs.isFirstClickGo()) {
                MainActivity.startWithLoginStatus(WelcomeActivity.this, 3);
                finish();
            } else {
                GuideActivity.startActivity(WelcomeActivity.this);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the onResume permission check on return from request 4387, without the adClicked
        // test.
        if (requestCode == 4387) {
            checkPermissions(new BoolCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        if (hasAd) {
                            countDownTimer.start();
                        } else {
                            navigateNext();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTokenRefreshed(boolean success) {
        // Main is opened whether or not the refresh succeeded.
        goToMain();
    }

    private void goToMain() {
        MainActivity.startWithLoginStatus(this, 2);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-running countdown so onFinish cannot navigate after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
