/*
 * Signs a user in with a phone number and a one-time code sent by SMS or by voice call. The base
 * activity's hooks set the layout, read the caller's source tag, find the views, prefill the last
 * saved number and then wire the click and text listeners. The presenter made in
 * createSubscription runs each request and reports back through onCaptchaSent, onVoiceCaptchaSent
 * and onLoginResult. Two 60-second timers lock the matching send button after a code is sent and
 * are cancelled in onDestroy. From submit until onLoginResult, the login button shows a spinner
 * and cannot be clicked.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.AccountSetupContract;
import cc.elnoria.app.module.login.presenter.VerificationPresenter;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.ThreadUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;

public class PhoneNumberLoginActivity extends AccountBaseActivity implements
        AccountSetupContract.AccountSetupView {

    /**
     * Request code for the area-code picker; onActivityResult accepts a picked code only when it
     * arrives with this value.
     */
    private static final int REQUEST_AREA_CODE = 1;
    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView areaCodeView;
    private LinearLayout phoneNumberLayout;
    private View divider1;
    private LinearLayout captchaLayout;
    private View divider2;
    private EditText phoneNumberEdit;
    private EditText captchaEdit;
    private TextView sendCaptchaView;
    private TextView loginView;
    private TextView voiceCaptchaView;
    private TextView accountLoginView;
    private TextView protocolView;
    private FrameLayout parentLayout;
    private FrameLayout loginButtonLayout;
    /**
     * Shown in place of loginView while a login request is pending.
     */
    private ProgressBar progressBar;

    /**
     * Set in createSubscription; every click handler and every result callback needs it to be
     * non-null before the first click.
     */
    private AccountSetupContract.AccountSetupPresenter presenter;

    /**
     * Caller's tag passed under "key_register_from"; it is forwarded unchanged to the account
     * login screen and to LoginHelper after login.
     */
    private String registerFrom;

    /**
     * The cast to Activity means context must be an Activity; any other Context throws a
     * ClassCastException after the start request has already been sent.
     */
    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in a field as its contract type so the listeners can call sendCaptcha,
        // sendVoiceCaptcha and login; the same object is returned as the subscription.
        presenter = new VerificationPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void parseArguments(Bundle extras) {
        // The layout is set in this hook, so the findViewById calls in initViews can only find
        // their views after it has run.
        setContentView(R.layout.activity_phone_number_login);
    }

    @Override
    protected void initData(Bundle extras) {
        // Null when the activity was started without the extra; it is passed on as it is.
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        areaCodeView = (TextView) findViewById(R.id.tv_phone_number_area);
        phoneNumberLayout = (LinearLayout) findViewById(R.id.ll_phone_number);
        divider1 = (View) findViewById(R.id.divider1);
        captchaLayout = (LinearLayout) findViewById(R.id.ll_captcha);
        divider2 = (View) findViewById(R.id.divider2);
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        sendCaptchaView = (TextView) findViewById(R.id.tv_timer);
        loginView = (TextView) findViewById(R.id.tv_login);
        voiceCaptchaView = (TextView) findViewById(R.id.tv_voice_captcha);
        accountLoginView = (TextView) findViewById(R.id.tv_account_login);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        parentLayout = (FrameLayout) findViewById(R.id.rl_parent);
        loginButtonLayout = (FrameLayout) findViewById(R.id.fl_login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final String withProtocol = getString(R.string.with_protocol);
        final String userProtocol = getString(R.string.user_protocol);
        // Appends the protocol name, underlined, to the lead-in text so the whole line reads as a
        // link; taps on it are handled by protocolView's listener.
        protocolView.setText(SpanUtils.appendUnderlined(withProtocol, userProtocol));

        // Prefills the number saved by the last login attempt and puts the cursor at its end, so
        // an 11-digit number leaves the caret at position 11.
        String phoneNumber = UserPrefs.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEdit.setText(phoneNumber);
            phoneNumberEdit.setSelection(phoneNumber.length());
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //back to previous page
                finish();
                // This fade-out pairs with the fade-in that startActivity applies when the screen
                // opens.
                overridePendingTransition(0, R.anim.act_fade_out);
            }
        });

        // 区号
        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The picked code comes back through onActivityResult under REQUEST_AREA_CODE.
                AreaCodeChooseActivity.startForResult(PhoneNumberLoginActivity.this, REQUEST_AREA_CODE);
            }
        });

        // 发送验证码
        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The area code is read from the label that onActivityResult updates. Both values
                // are trimmed, so a number made only of spaces counts as empty and no request is
                // sent.
                String areaCode = areaCodeView.getText().toString().trim();
                String phoneNumber = phoneNumberEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(PhoneNumberLoginActivity.this,
                            getString(R.string.please_input_phone_number));
                } else {
                    AccountHelper.clearUser();
                    // A successful result is reported via onCaptchaSent, which starts the SMS
                    // countdown.
                    presenter.sendCaptcha(areaCode, phoneNumber);
                }
            }
        });

        voiceCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String areaCode = areaCodeView.getText().toString().trim();
                String phoneNumber = phoneNumberEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(PhoneNumberLoginActivity.this,
                            getString(R.string.please_input_phone_number));
                } else {
                    AccountHelper.clearUser();
                    // A successful result is reported via onVoiceCaptchaSent, which starts the voice
                    // countdown.
                    presenter.sendVoiceCaptcha(areaCode, phoneNumber);
                }
            }
        });

        // 使用账号登录
        accountLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AccountLoginActivity.startActivity(PhoneNumberLoginActivity.this, registerFrom);
            }
        });

        // Both watchers apply one rule: the button background switches to the enabled style only
        // when the number has at least 7 characters and the code at least 4. For example, number
        // "1380013" (7 characters) with code "123" stays default, and typing a fourth code digit
        // enables it. The background is only visual, because clicks are not blocked by it.
        phoneNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here s is the number. The code is read from its own field, and a code shorter
                // than 4 forces the default style before the number length is checked.
                if (TextUtils.isEmpty(captchaEdit.getText().toString()) || captchaEdit.getText().length() < 4) {
                    loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 7) {
                        loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the number watcher: s is the code, and a number shorter than 7 forces
                // the default style first.
                if (TextUtils.isEmpty(phoneNumberEdit.getText().toString()) || phoneNumberEdit.getText().length() < 7) {
                    loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 4) {
                        loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        loginButtonLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        // 点击登录
        loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Submission only checks for empty fields; the 7- and 4-character thresholds from
                // the watchers do not stop a request.
                String areaCode = areaCodeView.getText().toString();
                String phoneNumber = phoneNumberEdit.getText().toString();
                String captcha = captchaEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(PhoneNumberLoginActivity.this,
                            getString(R.string.please_input_phone_number));
                } else if (TextUtils.isEmpty(captcha)) {
                    SnackbarHelper.showActivityErrorSnackbar(PhoneNumberLoginActivity.this,
                            getString(R.string.please_input_captcha));
                } else {
                    // Blocks repeat submissions while the request is pending. onLoginResult makes
                    // it clickable again on every outcome.
                    loginButtonLayout.setClickable(false);
                    AccountHelper.clearUser();
                    // The number is saved before the request is sent, so it is prefilled next time
                    // even if this login fails.
                    UserPrefs.setPhoneNumber(phoneNumber);
                    // Swaps the label for the spinner. onLoginResult swaps them back on every path
                    // except the one that hands off to loginEaseMob.
                    loginView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // 登录
                    presenter.login(areaCode, phoneNumber, captcha);
                }

            }
        });

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the agreement page in a web view titled with the agreement string.
                CommonWebViewActivity.startWithTitle(PhoneNumberLoginActivity.this, ApiPaths.agreementUrl, getString(R.string.agreement));
            }
        });

        // Log out of the chat service in the background if a previous session exists
        if (ChatManager.getInstance().hasLoggedInBefore()) {
            // The logout call runs on a pool thread instead of the UI thread; the thread name is
            // logged for tracing.
            ThreadUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.e("phoneNumberLogin", "logout thread:" + Thread.currentThread().getName());
                    EMClient.getInstance().logout(false);
                }
            });
        }
    }

    /**
     * Counts down 60 s in 1 s ticks, and each tick shows the whole seconds left (45 300 ms shows
     * 45) and keeps the button unclickable. The first tick fires as soon as onCaptchaSent starts
     * the timer, so the lock applies at once. onFinish restores the resend text and makes the
     * button clickable again.
     */
    private CountDownTimer sendCaptchaTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            sendCaptchaView.setText(getString(R.string.time_seconds, millisUntilFinished / 1000));
            sendCaptchaView.setClickable(false);
        }

        public void onFinish() {
            sendCaptchaView.setText(getString(R.string.send_again));
            sendCaptchaView.setClickable(true);
        }
    };

    /**
     * The same 60-second lock for the voice button, started only from onVoiceCaptchaSent.
     */
    private CountDownTimer voiceCaptchaTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            voiceCaptchaView.setText(getString(R.string.load_voice_captcha_timer, millisUntilFinished / 1000));
            voiceCaptchaView.setClickable(false);
        }

        public void onFinish() {
            voiceCaptchaView.setText(getString(R.string.load_voice_captcha));
            voiceCaptchaView.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that no later tick or finish touches the views of a
        // destroyed activity.
        sendCaptchaTimer.cancel();
        voiceCaptchaTimer.cancel();
    }

    @Override
    public void onCaptchaSent(boolean success, String errorMessage) {
        if (success) {
            SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
            // Only a successful send starts the lock; after a failure the button stays usable for
            // a retry.
            sendCaptchaTimer.start();
        } else {
            SnackbarHelper.showActivitySnackbar(this, errorMessage, getString(R.string.load_captcha_failed));
        }
    }

    @Override
    public void onVoiceCaptchaSent(boolean success, String errorMessage) {
        if (success) {
            SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
            voiceCaptchaTimer.start();
        } else {
            SnackbarHelper.showActivitySnackbar(this, errorMessage, getString(R.string.load_captcha_failed));
        }
    }

    @Override
    public void onLoginResult(boolean success, User user, String errorMessage) {
        // On success with status "4", LoginHelper.loginEaseMob takes over and the spinner stays
        // visible. Any other status goes to routeRegisterStep and restores the label.
        if (success == true) {
            KeyboardUtils.hideSoftInput(phoneNumberEdit);
            // user is only dereferenced on success, so a failure result with a null user does not
            // reach this call.
            if ("4".equals(user.getStatus())) {
                LoginHelper.loginEaseMob(PhoneNumberLoginActivity.this, user, registerFrom);
            } else {
                LoginHelper.routeRegisterStep(PhoneNumberLoginActivity.this, registerFrom);
                loginView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            SnackbarHelper.showActivityErrorSnackbar(PhoneNumberLoginActivity.this, errorMessage);
            loginView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Runs on every outcome and re-enables the button that was disabled at submit.
        loginButtonLayout.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and a null intent are all ignored, and the label
        // then keeps its previous code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AREA_CODE && data != null) {
            String areaCode = data.getStringExtra("key_area_code");
            areaCodeView.setText(areaCode);
        }
    }

}
