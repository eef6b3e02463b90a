/*
 * Runs the landing screen, which has a background video, a skip button, a phone-login button and
 * three third-party login buttons. Each third-party button asks the share SDK for platform info
 * through the single umAuthListener. onComplete copies the platform's profile into fields and asks
 * the presenter to check the account, and the presenter answers in onThirdPartyLogin. That method
 * either opens ThirdBindActivity with the stored profile or routes an already linked user onward
 * through LoginHelper. The loading dialog and the profile fields are shared across these
 * callbacks, and activity results are forwarded to the SDK so the login callbacks can arrive.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.ResetPasswordContract;
import cc.elnoria.app.module.login.presenter.ThirdPartySignInPresenter;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.CustomVideoView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

/**
 * Entry screen with a background video, a skip button and third-party or phone login. A
 * third-party login fetches platform info through the share SDK, then checks it with
 * presenter.loginThirdParty.
 */
public class GuideActivity extends YPActivity implements ResetPasswordContract.ResetPasswordView {


    /**
     * Built as a ThirdPartySignInPresenter in createSubscription; the result of its
     * loginThirdParty comes back through onThirdPartyLogin.
     */
    private ResetPasswordContract.ResetPasswordPresenter presenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);

    }


    @Override
    protected Subscription createSubscription() {
        presenter = new ThirdPartySignInPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_guide);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UMShareConfig config = new UMShareConfig();
        // With this option the SDK authorizes the user as part of getPlatformInfo, so one call
        // both authorizes and returns the profile map read in onComplete.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    private CustomVideoView videoView;
    private TextView tvGo;
    private ImageView wxLoginView, qqLoginView, sinaLoginView, phoneLoginView;

    @Override
    protected void initViews() {
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        tvGo = (TextView) findViewById(R.id.tv_go);
        wxLoginView = (ImageView) findViewById(R.id.iv_wx_login);
        qqLoginView = (ImageView) findViewById(R.id.iv_qq_login);
        sinaLoginView = (ImageView) findViewById(R.id.iv_sina_login);
        phoneLoginView = (ImageView) findViewById(R.id.iv_phone_login);
        // The auth listener opens this loading dialog on start. It is closed on error, on cancel,
        // on a failed bind, on the not-bound or empty-user results, on a routing error and at
        // destroy.
        dialog = DialogUtils.createLoadingDialog(this, false);
    }

    @Override
    public boolean statusBarVisible() {
        return false;
    }

    @Override
    protected void initListeners() {
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Skips login: the stored user is cleared before MainActivity opens with status 3,
                // and then the logout-click flag is reset and the first-go flag is set.
                AccountHelper.clearUser();
                MainActivity.startWithLoginStatus(GuideActivity.this, 3);
                UserPrefs.setClickLoginOut(false);
                UserPrefs.setFirstClickGo(true);
            }
        });
        wxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // All three platform buttons share umAuthListener; only the SHARE_MEDIA value
                // differs, and onComplete branches on it.
                UMShareAPI.get(GuideActivity.this).getPlatformInfo(GuideActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                UMShareAPI.get(GuideActivity.this).getPlatformInfo(GuideActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
        sinaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                UMShareAPI.get(GuideActivity.this).getPlatformInfo(GuideActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }
        });
        phoneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Phone login opens a separate screen and uses neither the loading dialog nor the
                // share SDK.
                PhoneNumberLoginActivity.startActivity(GuideActivity.this, "user_register_to_main");
            }
        });
        // The video is only loaded here; playback starts in onResume and stops in onPause.
        videoView.loadVideo(Uri.parse("android.resource://" + getPackageName() + "/2131623937"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded against null so that a resume before the views are bound does nothing.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required, because authorization through a platform app returns here and
        // without this call the SDK never reaches umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ShareUtil.release2(this);
        // Closes the loading dialog if a login is still in progress when the screen is destroyed.
        SocializeUtils.safeCloseDialog(dialog);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK keep its own state if the activity is recreated during authorization.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    private Dialog dialog;
    /**
     * onComplete fills these fields and onThirdPartyLogin passes them on to ThirdBindActivity. They
     * always hold the most recent authorization's values.
     */
    private String openId;
    private String nickname;
    private String avatar;
    private String gender;
    private String unionid;
    UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
            Logger2.e("onStart", "" + share_media.name());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // Stays null for any platform other than the three below, and in that case the profile
            // fields keep the previous authorization's values. WEIXIN gives 1, SINA gives 2 and QQ
            // gives 3.
            String bindType = null;

            if (share_media == SHARE_MEDIA.WEIXIN) {
                //微信
                openId = map.get("openid");
                nickname = map.get("name");
                avatar = map.get("iconurl");
                gender = map.get("gender");
                unionid = map.get("unionid");
                bindType = "1";
            } else if (share_media == SHARE_MEDIA.SINA) {
                //微博
                openId = map.get("uid");
                nickname = map.get("name");
                // The SINA map uses avatar_large for the picture and uid for the id, where WEIXIN
                // and QQ use iconurl and openid.
                avatar = map.get("avatar_large");
                gender = map.get("gender");
                unionid = map.get("unionid");
                bindType = "2";
            } else if (share_media == SHARE_MEDIA.QQ) {
                //QQ
                openId = map.get("openid");
                nickname = map.get("name");
                avatar = map.get("iconurl");
                gender = map.get("gender");
                unionid = map.get("unionid");
                bindType = "3";
            }

            // The loading dialog stays open here, and onThirdPartyLogin decides when to close it.
            presenter.loginThirdParty(bindType, openId, unionid);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            SocializeUtils.safeCloseDialog(dialog);
            // The toast text joins the SDK's error code and the throwable's message with a dash.
            ToastUtils.show("失败:" + i + "-" + throwable.getMessage());
            Logger2.e("onError", "i = " + i + ", t = " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // A cancelled authorization only closes the dialog; no message is shown.
            SocializeUtils.safeCloseDialog(dialog);
            Logger2.e("onCancel", "i = " + i);

        }
    };

    /**
     * Handles the presenter's answer. A bind status of "0" closes the dialog and opens
     * ThirdBindActivity with the profile stored by onComplete. Any other status hands routing to
     * LoginHelper and leaves the dialog open unless routing reports an error. A success with no
     * user, or any failure, closes the dialog and shows a snackbar.
     */
    @Override
    public void onThirdPartyLogin(boolean success, String type, User user, String error) {
        if (success) {
            if (null != user) {
                if ("0".equals(user.getBindStatus())) {
                    SocializeUtils.safeCloseDialog(dialog);
                    // The type passed on is the one the presenter returned, while the profile
                    // values come from the fields set in onComplete.
                    ThirdBindActivity.start(this, type, openId, avatar, nickname, gender, unionid);
                } else {
                    // 已绑定
                    LoginHelper.routeRegisterStepWithCallback(this, null, new LoginHelper.LoginCallback() {
                        @Override
                        public void onError(int errorCode, final String errorMsg) {
                            // Posted to the UI thread so that the dialog and snackbar are handled
                            // on the main thread whichever thread reports the error.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SocializeUtils.safeCloseDialog(dialog);
                                    SnackbarHelper.showActivityErrorSnackbar(GuideActivity.this, errorMsg);
                                }
                            });

                        }
                    });
                }
            } else {
                SocializeUtils.safeCloseDialog(dialog);
                SnackbarHelper.showActivityErrorSnackbar(GuideActivity.this, "用户数据为空，请稍后重试");
            }
        } else {
            SocializeUtils.safeCloseDialog(dialog);
            SnackbarHelper.showActivityErrorSnackbar(GuideActivity.this, error);
        }

    }

}
