/*
 * Binds a third-party account to a phone number. start carries the third-party type, uid, avatar,
 * nickname, gender and union id; the avatar and nickname are shown, and all of them are sent later
 * with the phone data. The user picks an area code from a chooser that returns a result, then asks
 * for a captcha. The presenter's onCaptchaSent reply says whether a password is needed, which is
 * saved in hasPassword and shows or hides the password row. Three text watchers change the bind
 * button's background from the phone, captcha and password lengths. Tapping bind clears the
 * current user, saves the phone number, turns gender into a code and calls registerWithDetails;
 * onRegisterLogin then routes onward or brings the label back.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.RegisterContract;
import cc.elnoria.app.module.login.presenter.UserStatusPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.Logger2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ThirdBindActivity extends YPActivity implements RegisterContract.RegisterView {

    /**
     * Extra keys written by start and read back in initData.
     */
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_USER_UID = "key_user_uid";
    private static final String KEY_USER_AVATAR = "key_user_avatar";
    private static final String KEY_USER_NICKNAME = "key_user_nickname";
    private static final String KEY_USER_GENDER = "key_user_gender";
    private static final String KEY_USER_UNIONID = "key_user_unionid";

    /**
     * Request code for the area code chooser, matched in onActivityResult.
     */
    private static final int REQUEST_AREA_CODE = 1;

    /**
     * Set in createSubscription and used by the click listeners.
     */
    public RegisterContract.RegisterPresenter presenter;

    private Toolbar toolbar;
    private SimpleDraweeView avatarView;
    private TextView nicknameText;

    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private TextView captchaButton;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    private FrameLayout bindLayout;

    private TextView bindText;
    private ProgressBar progressBar;
    private TextView protocolText;

    /**
     * Set from the presenter's reply in onCaptchaSent. It is false until then, so before any
     * captcha request the watchers use the phone-and-captcha rule with no password.
     */
    private boolean hasPassword;

    private String userType;
    private String userUid;
    private String userAvatar;
    private String userNickname;
    private String gender;
    private String unionId;

    /**
     * A 60-second countdown in 1 s ticks, started only after a successful captcha send. While it
     * runs the button shows the remaining seconds and cannot be clicked.
     */
    private CountDownTimer captchaTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            captchaButton.setText(getString(R.string.time_seconds, millisUntilFinished / 1000));
            captchaButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            captchaButton.setText(getString(R.string.send_again));
            captchaButton.setClickable(true);
        }
    };

    /**
     * The cast to Activity for the fade-in transition means context must be an Activity. Any other
     * Context throws ClassCastException after startActivity has already run.
     */
    public static void start(Context context, String userType, String userUid, String userAvatar, String userNickname, String gender, String unionid) {
        Intent intent = new Intent(context, ThirdBindActivity.class);
        intent.putExtra(KEY_USER_TYPE, userType);
        intent.putExtra(KEY_USER_UID, userUid);
        intent.putExtra(KEY_USER_AVATAR, userAvatar);
        intent.putExtra(KEY_USER_NICKNAME, userNickname);
        intent.putExtra(KEY_USER_GENDER, gender);
        intent.putExtra(KEY_USER_UNIONID, unionid);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);

    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept for the listeners and returned so the base activity can manage it
        // as a Subscription.
        presenter = new UserStatusPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here so that initViews can find its views.
        setContentView(R.layout.activity_third_bind);
    }

    @Override
    protected void initData(Bundle bundle) {
        userType = getIntent().getStringExtra(KEY_USER_TYPE);
        userUid = getIntent().getStringExtra(KEY_USER_UID);
        userAvatar = getIntent().getStringExtra(KEY_USER_AVATAR);
        userNickname = getIntent().getStringExtra(KEY_USER_NICKNAME);
        gender = getIntent().getStringExtra(KEY_USER_GENDER);
        unionId = getIntent().getStringExtra(KEY_USER_UNIONID);

        Logger2.e("ThirdBindActivity", "userType:" + userType + ", userRUid:" + userUid + ",userAvatar:" + userAvatar + ",userNickname:" + userNickname + ",unionid:" + unionId);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        areaCodeText = (TextView) findViewById(R.id.tv_phone_number_area);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        captchaButton = (TextView) findViewById(R.id.tv_timer);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_psw);
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        bindLayout = (FrameLayout) findViewById(R.id.fl_bind);
        bindText = (TextView) findViewById(R.id.tv_bind);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        protocolText = (TextView) findViewById(R.id.tv_protocol);

        String front = getString(R.string.with_protocol);
        String back = getString(R.string.user_protocol);
        // The protocol line is built from two strings, with the second one underlined. The whole
        // TextView is clickable and opens the agreement page (see initListeners).
        protocolText.setText(SpanUtils.appendUnderlined(front, back));
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ThirdBindActivity.this.finish();
                // The fade-out pairs with the fade-in that start applies when the screen opens.
                ThirdBindActivity.this.overridePendingTransition(0, R.anim.act_fade_out);
            }
        });

        ImageLoader2.setImageOrResource(avatarView, userAvatar, R.color.color_F8);
        nicknameText.setText(userNickname);
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AreaCodeChooseActivity.startForResult(ThirdBindActivity.this, REQUEST_AREA_CODE);
            }
        });
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The area code is read from the label, which holds whatever the chooser last
                // returned. Only an empty phone number is rejected; the length rules in the
                // watchers do not apply here.
                String areaCode = areaCodeText.getText().toString().trim();
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(ThirdBindActivity.this, getString(R.string.please_input_phone_number));
                } else {
                    presenter.sendVerifyCode(userType, userUid, unionId, areaCode, phoneNumber);
                }
            }
        });

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a password is required, the button looks enabled only with a captcha of at
                // least 4, a password of at least 6 and a phone (this field) of at least 7
                // characters. For example, "1380000" (7 digits) with "1234" and "abcdef" turns it
                // on.
                if (hasPassword) {
                    if (TextUtils.isEmpty(captchaEdit.getText().toString()) || captchaEdit.getText().length() < 4 || passwordEdit.getText().length() < 6) {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    } else {
                        if (s.length() >= 7) {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                        } else {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                        }
                    }
                } else {
                    // Without a password only the captcha and phone lengths count, so the password
                    // field's contents are ignored.
                    if (TextUtils.isEmpty(captchaEdit.getText().toString()) || captchaEdit.getText().length() < 4) {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    } else {
                        if (s.length() >= 7) {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                        } else {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                        }
                    }
                }
            }
        });
        captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasPassword) {
                    // Same three-way rule as the phone watcher, seen from the captcha side: phone
                    // at least 7, password at least 6, and this field at least 4.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().length() < 7 || passwordEdit.getText().length() < 6) {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    } else {
                        if (s.length() >= 4) {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                        } else {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                        }
                    }
                } else {
                    // Without a password, a phone of at least 7 characters plus a captcha of at
                    // least 4 turns on the enabled background.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().length() < 7) {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    } else {
                        if (s.length() >= 4) {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                        } else {
                            bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                        }
                    }
                }
            }
        });

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone length and this field's length are checked here. hasPassword and
                // the captcha length are not part of this check.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().length() < 7) {
                    bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 6) {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        bindLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Unlike the captcha button, these values are not trimmed before use.
                String areaCode = areaCodeText.getText().toString();
                String phoneNumber = phoneEdit.getText().toString();
                String captcha = captchaEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // Only the phone and captcha are checked, and only for emptiness. The password is
                // sent as it is, possibly empty.
                if (TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(ThirdBindActivity.this, getString(R.string.please_input_phone_number));
                } else if (TextUtils.isEmpty(captcha)) {
                    SnackbarHelper.showActivityErrorSnackbar(ThirdBindActivity.this, getString(R.string.please_input_captcha));
                } else {
                    // The button stays disabled until onRegisterLogin makes it clickable again.
                    bindLayout.setClickable(false);

                    // The current session is cleared and the phone number saved before the request
                    // goes out, so both changes are already made even if the bind then fails.
                    AccountHelper.clearUser();
                    UserPrefs.setPhoneNumber(phoneNumber);
                    bindText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Gender code: "1" for boy, "2" for girl, "0" otherwise
                    String g = "0";
                    // The gender text is compared with the localized resource strings, so only an
                    // exact match maps to "1" or "2". A null or differently worded value gives
                    // "0".
                    if (getString(R.string.gender_boy).equals(gender)) {
                        g = "1";
                    } else if (getString(R.string.gender_girl).equals(gender)) {
                        g = "2";
                    }

                    // The password can be empty here when the server reported that none is needed.
                    presenter.registerWithDetails(userType, userUid, unionId, g, userNickname, userAvatar, areaCode, phoneNumber, captcha, password);
                }
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the agreement address in the shared web view screen, with the agreement
                // string as its title.
                CommonWebViewActivity.startWithTitle(ThirdBindActivity.this, ApiPaths.agreementUrl, getString(R.string.agreement));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick writes to the captcha button after the activity is destroyed.
        captchaTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label changes only on a RESULT_OK reply for REQUEST_AREA_CODE that carries data. A
        // cancelled chooser keeps the previous area code.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_AREA_CODE && data != null) {
                String areaCode = data.getStringExtra("key_area_code");
                areaCodeText.setText(areaCode);
            }
        }
    }

    @Override
    public void onCaptchaSent(boolean success, boolean hasPassword, String info) {
        // Stored before the success check, so the watchers use the reported value even when the
        // send failed.
        this.hasPassword = hasPassword;

        if (success) {
            SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
            captchaTimer.start();

            // The password row is shown or hidden only after a successful send. A failed send
            // leaves the row as it was.
            if (hasPassword) {
                passwordLayout.setVisibility(View.VISIBLE);
            } else {
                passwordLayout.setVisibility(View.GONE);
            }
        } else {
            SnackbarHelper.showActivitySnackbar(this, info, getString(R.string.load_captcha_failed));
        }
    }

    @Override
    public void onRegisterLogin(boolean success, User user, String info) {
        if (success) {
            // On success, routing to the next step is handed to LoginHelper with an empty string
            // argument. Only its errors come back here, and they are just logged; the spinner is
            // not hidden on this path.
            LoginHelper.routeRegisterStepWithCallback(this, "", new LoginHelper.LoginCallback() {
                @Override
                public void onError(int code, String message) {
                    Logger2.e("bindUserFinish", "code = " + code + ", error = " + message);
                }
            });
        } else {
            // On failure the label comes back and the spinner is hidden so the user can try again.
            SnackbarHelper.showActivityErrorSnackbar(this, info);
            bindText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // The button is made clickable again in both branches.
        bindLayout.setClickable(true);
    }
}
