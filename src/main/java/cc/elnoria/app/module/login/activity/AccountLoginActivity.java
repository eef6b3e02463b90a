/*
 * Account-and-password login screen. The two text watchers give the login button its enabled look
 * once the account has at least 4 characters and the password at least 6. The tap handler clears
 * the stored user, rejects empty fields and then calls the presenter's submitLogin. onLoginResult
 * handles the answer: users with status "4" go through LoginHelper.loginEaseMob, other users are
 * routed to the next registration step, and failures show a snackbar. The screen slides in from
 * the bottom, and back() slides it out for both the toolbar arrow and the back key.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.AccountLoginContract;
import cc.elnoria.app.module.login.presenter.TokenLoginPresenter;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.KeyboardUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 用户登录
 */
public class AccountLoginActivity extends AccountBaseActivity
        implements AccountLoginContract.AccountLoginView {

    private EditText accountInput;
    private EditText passwordInput;
    private View accountDivider;
    private LinearLayout passwordLayout;
    private View passwordDivider;
    private ImageView showPasswordIcon;
    private TextView forgetPasswordText;
    private FrameLayout loginButton;
    private TextView loginText;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView tvTitle;

    private String registerFrom;
    private AccountLoginContract.AccountLoginPresenter presenter;

    /**
     * The context must be an Activity, because it is cast for the bottom-in transition that back()
     * reverses with bottom-out.
     */
    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.act_bottom_in, R.anim.hold);
    }

    @Override
    protected Subscription createSubscription() {
        // presenter is assigned only here; the login button calls submitLogin on it.
        presenter = new TokenLoginPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_login);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Passed unchanged to the reset-password screen and to LoginHelper; it may be null if the
        // extra is absent.
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        tvTitle = findViewById(R.id.tv_title);
        accountDivider = findViewById(R.id.divider1);
        passwordLayout = findViewById(R.id.ll_psw);
        passwordDivider = findViewById(R.id.divider2);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_psw);
        showPasswordIcon = findViewById(R.id.iv_show);
        // The tag holds the current icon id. It starts on the hide icon to match the masked
        // password field.
        showPasswordIcon.setTag(R.drawable.svg_ic_psw_hide);
        forgetPasswordText = findViewById(R.id.tv_forget_psw);
        loginButton = findViewById(R.id.fl_login);
        loginText = findViewById(R.id.tv_login);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                back();
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The show icon means plain text and the hide icon means masked. Each tap changes
                // the icon, the tag and the masking together, then moves the cursor to the end.
                int show = (Integer) v.getTag();
                if (show == R.drawable.svg_ic_psw_show) {
                    showPasswordIcon.setImageResource(R.drawable.svg_ic_psw_hide);
                    showPasswordIcon.setTag(R.drawable.svg_ic_psw_hide);
                    passwordInput
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (show == R.drawable.svg_ic_psw_hide) {
                    showPasswordIcon.setImageResource(R.drawable.svg_ic_psw_show);
                    showPasswordIcon.setTag(R.drawable.svg_ic_psw_show);
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // registerFrom is passed through unchanged.
                ResetPassword1Activity.startActivity(AccountLoginActivity.this, registerFrom);
            }
        });

        accountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled look appears only when the password has at least 6 characters and
                // the account at least 4. Example: account "user" with password "12345" keeps the
                // default look until a sixth password character is typed.
                if (TextUtils.isEmpty(passwordInput.getText().toString())
                        || passwordInput.getText().length() < 6) {
                    loginButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 4) {
                        loginButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        loginButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule seen from the password side, so the look follows whichever field
                // changes.
                if (TextUtils.isEmpty(accountInput.getText().toString())
                        || accountInput.getText().length() < 4) {
                    loginButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 6) {
                        loginButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        loginButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Runs on every tap, before the fields are checked, so any stored user is cleared
                // even when validation then fails.
                AccountHelper.clearUser();
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Only emptiness is checked here; the 4- and 6-character minimums affect just the
                // button background.
                if (TextUtils.isEmpty(account)) {
                    SnackbarHelper.showActivityErrorSnackbar(
                            AccountLoginActivity.this, getString(R.string.please_input_account));
                }
                else if (TextUtils.isEmpty(password)) {
                    SnackbarHelper.showActivityErrorSnackbar(
                            AccountLoginActivity.this, getString(R.string.please_input_psw));
                }
                else {
                    // The button stays locked and the spinner shown until onLoginResult makes the
                    // button clickable again.
                    loginButton.setClickable(false);
                    KeyboardUtils.hideKeyboard(accountInput);
                    loginText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    presenter.submitLogin(account, password);
                }
            }
        });
    }

    @Override
    public void onLoginResult(boolean success, User user, String message) {
        if (success) {
            // Status is compared as the string "4". user must be non-null whenever success is
            // true, or this line throws.
            if ("4".equals(user.getStatus())) {
                // On this path the label and spinner are left as they are; only the button's
                // clickability is restored below.
                LoginHelper.loginEaseMob(this, user, registerFrom);
            }
            else {
                LoginHelper.routeRegisterStep(this, registerFrom);
                loginText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
        else {
            SnackbarHelper.showActivityErrorSnackbar(this, message);
            loginText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Runs for every outcome.
        loginButton.setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() finishes with the bottom-out animation; the event is still passed on to
            // super.
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
        // Called right after finish so the exit uses bottom-out, matching the bottom-in entry.
        overridePendingTransition(0, R.anim.act_bottom_out);
    }
}
