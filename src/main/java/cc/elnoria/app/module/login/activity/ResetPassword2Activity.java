/*
 * Second step of a password reset. The screen gets the area code, phone number and a register-from
 * value through its start intent, then takes a captcha and a new password from the user and hands
 * them to the presenter made in createSubscription. Text watchers on both fields change the
 * complete button's background once the captcha has at least 4 characters and the password at
 * least 6, but the click handler itself rejects only empty fields. A text captcha countdown starts
 * as soon as the listeners are attached, and each successful resend restarts the matching
 * 60-second timer. The presenter reports back through onCaptchaSent, onVoiceCaptchaSent and
 * onPasswordReset, and a successful reset opens the account login screen with the stored
 * register-from value.
 */
package cc.elnoria.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.login.contract.ThirdPartyLoginContract;
import cc.elnoria.app.module.login.presenter.RegistrationPresenter;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.SimpleTextWatcher;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ResetPassword2Activity extends YPActivity implements ThirdPartyLoginContract.ThirdPartyLoginView {

    /**
     * Intent extra keys shared by start and initData. The register-from key is written as a
     * literal in both places, so the two must change together.
     */
    private static final String EXTRA_PHONE_NUMBER = "extra_user_phone_number";
    private static final String EXTRA_AREA_CODE = "extra_user_area_code";
    private Toolbar toolbar;
    private EditText captchaEdit;
    private FrameLayout completeLayout;
    private TextView completeText;
    private TextView captchaButton;
    private TextView voiceCaptchaButton;
    private ProgressBar progressBar;

    private String areaCode;
    private String phoneNumber;

    private EditText passwordEdit;
    private ImageView showPswIcon;
    private ThirdPartyLoginContract.ThirdPartyLoginPresenter presenter;

    private String registerFrom;

    /**
     * Counts down 60 s in 1 s ticks. Each tick shows the remaining whole seconds (59999 ms shows
     * 59) and keeps the button unclickable, and onFinish makes it clickable again. The timer is
     * built with the activity but only runs once start() is called.
     */
    private CountDownTimer captchaTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            captchaButton.setText(getString(R.string.time_seconds, millisUntilFinished / 1000));
            captchaButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            captchaButton.setText(getString(R.string.send_captcha_again));
            captchaButton.setClickable(true);
        }
    };

    /**
     * A separate 60-second countdown for the voice captcha button, so the voice button is
     * throttled on its own timer apart from the text captcha button. It is started only from a
     * successful onVoiceCaptchaSent.
     */
    private CountDownTimer voiceCaptchaTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            voiceCaptchaButton.setText(getString(R.string.load_voice_captcha_timer, millisUntilFinished / 1000));
            voiceCaptchaButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            voiceCaptchaButton.setText(getString(R.string.load_voice_captcha));
            voiceCaptchaButton.setClickable(true);
        }
    };

    /**
     * initData reads these extras back, so a caller that leaves one out gets a null field, and
     * that null is then passed to the presenter calls.
     */
    public static void start(Context context, String areaCode, String phoneNumber, String registerFrom) {
        Intent intent = new Intent(context, ResetPassword2Activity.class);
        intent.putExtra(EXTRA_AREA_CODE, areaCode);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra("key_register_from", registerFrom);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept in a field because the listeners and callbacks call it. It is also
        // returned so the base activity can manage it as a Subscription.
        presenter = new RegistrationPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is inflated here, so this hook must run before initViews looks up any views.
        setContentView(R.layout.activity_reset_password_2);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A success snackbar is shown on entry because a captcha is treated as already sent. For
        // the same reason the first countdown starts at the end of initListeners.
        SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
        areaCode = getIntent().getStringExtra(EXTRA_AREA_CODE);
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        showPswIcon = (ImageView) findViewById(R.id.iv_show);
        // The tag starts as the hide drawable, so the first tap takes the hide branch and reveals
        // the password. A tag that matches neither drawable leaves the field unchanged.
        showPswIcon.setTag(R.drawable.svg_ic_psw_hide);
        captchaButton = (TextView) findViewById(R.id.tv_captcha);
        voiceCaptchaButton = (TextView) findViewById(R.id.tv_voice_captcha);
        completeLayout = (FrameLayout) findViewById(R.id.fl_complete);
        completeText = (TextView) findViewById(R.id.tv_complete);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.sendCaptcha(areaCode, phoneNumber);
            }
        });

        voiceCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.sendVoiceCaptcha(areaCode, phoneNumber);
            }
        });

        // The icon's tag holds the drawable currently shown, which tells whether the password is visible
        showPswIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cast unboxes the tag set in initViews. If that tag were missing, this line
                // would throw.
                int resId = (Integer) v.getTag();
                if (resId == R.drawable.svg_ic_psw_show) {
                    showPswIcon.setImageResource(R.drawable.svg_ic_psw_hide);
                    showPswIcon.setTag(R.drawable.svg_ic_psw_hide);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (resId == R.drawable.svg_ic_psw_hide) {
                    showPswIcon.setImageResource(R.drawable.svg_ic_psw_show);
                    showPswIcon.setTag(R.drawable.svg_ic_psw_show);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Switching the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled background needs a password of at least 6 characters and a captcha
                // (this field) of at least 4. For example, with password "abc123" and captcha
                // "123", the button stays default until a fourth digit is typed.
                if (TextUtils.isEmpty(passwordEdit.getText().toString()) || passwordEdit.getText().length() < 6) {
                    completeLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 4) {
                        completeLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        completeLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the captcha watcher, seen from the password side. Only the
                // background changes; the click handler does not enforce these lengths.
                if (TextUtils.isEmpty(captchaEdit.getText().toString()) || captchaEdit.getText().length() < 4) {
                    completeLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 6) {
                        completeLayout.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        completeLayout.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String captcha = captchaEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // Only emptiness is checked here, so a short captcha or password is still sent to
                // the presenter.
                if (TextUtils.isEmpty(captcha)) {
                    SnackbarHelper.showActivityErrorSnackbar(ResetPassword2Activity.this, getString(R.string.please_input_captcha));
                } else if (TextUtils.isEmpty(password)) {
                    SnackbarHelper.showActivityErrorSnackbar(ResetPassword2Activity.this, getString(R.string.please_input_psw));
                } else {
                    // The button is disabled and its label swapped for a spinner until
                    // onPasswordReset restores them. This keeps a second request from starting
                    // while one is pending.
                    completeLayout.setClickable(false);
                    completeText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    presenter.resetPassword(areaCode, phoneNumber, captcha, password);
                }
            }
        });
        // Started after the listeners are set, so the text captcha button is unclickable for the
        // first 60 seconds on this screen.
        captchaTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that no later tick writes to the views of a destroyed
        // activity.
        captchaTimer.cancel();
        voiceCaptchaTimer.cancel();
    }

    @Override
    public void onCaptchaSent(boolean success, String info) {
        // The countdown restarts only on success. On failure the button keeps its current state,
        // and the presenter's info is shown with a fallback failure text.
        if (success) {
            SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
            captchaTimer.start();
        } else {
            SnackbarHelper.showActivitySnackbar(this, info, getString(R.string.load_captcha_failed));
        }
    }

    @Override
    public void onVoiceCaptchaSent(boolean success, String info) {
        if (success) {
            SnackbarHelper.showSuccessSnackbar(this, getString(R.string.load_captcha_success));
            voiceCaptchaTimer.start();
        } else {
            SnackbarHelper.showActivitySnackbar(this, info, getString(R.string.load_captcha_failed));
        }
    }

    @Override
    public void onPasswordReset(boolean success, String info) {
        // On success the login screen is opened, but this activity is not finished here. Whatever
        // the outcome, the label comes back, the spinner is hidden and the button is clickable
        // again.
        if (success) {
            showToastSingle(getString(R.string.update_psw_success));
            AccountLoginActivity.startActivity(this, registerFrom);
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, info);
        }
        completeText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        completeLayout.setClickable(true);
    }

    // The back key is swallowed on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the default back action never runs. The
        // toolbar arrow, which calls finish(), stays the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
