/*
 * Screen where a user sets an account name and password. Typing in the account field debounces an
 * availability check through checkHandler, which calls the presenter 800 ms after the last edit.
 * The presenter answers through onAccountChecked, which shows the check icon or a snackbar. Both
 * fields' watchers switch the next button to its enabled look once the account has at least 4
 * characters and the password at least 6. Tapping next validates the input, locks the button
 * behind a spinner and submits; onPasswordSet unlocks it and, on success, routes to the next
 * registration step.
 */
package cc.elnoria.app.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.AccountPasswordContract;
import cc.elnoria.app.module.login.presenter.LoginPresenter;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.SnackbarHelper;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.KeyboardUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.trycatch.mysnackbar.TSnackbar;

public class AccountAndPasswordSettingActivity extends AccountBaseActivity
        implements AccountPasswordContract.AccountPasswordView {

    private EditText accountInput;
    private EditText passwordInput;
    private View accountDivider;
    private LinearLayout passwordLayout;
    private View passwordDivider;
    private ImageView showPasswordIcon;
    private TextView nextText;
    private FrameLayout nextButton;
    /**
     * Set only after an unavailable-account result. afterTextChanged dismisses it when the field
     * is fully cleared, and onAccountChecked dismisses it when a name checks out.
     */
    public TSnackbar snackBar;
    private ProgressBar progressBar;
    private LinearLayout accountLayout;
    private ImageView checkIcon;
    private Toolbar toolbar;
    private TextView tvTitle;
    private AccountPasswordContract.AccountPasswordPresenter presenter;

    private String registerFrom;
    private final int startMode = 0;
    /**
     * Debounce window: the availability check runs only once the account text has stayed unchanged
     * for this many milliseconds.
     */
    private final int inputDelayMillis = 800;
    /**
     * Carries message what 0 as the pending availability check. It is created in the constructor
     * and emptied in onDestroy.
     */
    private SafeHandler checkHandler;

    /**
     * The context must be an Activity, because it is cast for the transition. When started from
     * WelcomeActivity, a PhoneNumberLoginActivity carrying the same registerFrom is placed
     * underneath this screen, so leaving here lands on that screen instead of the welcome screen.
     */
    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, AccountAndPasswordSettingActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        if (context instanceof WelcomeActivity) {
            Intent accountLogin = new Intent(context, PhoneNumberLoginActivity.class);
            accountLogin.putExtra("key_register_from", registerFrom);
            context.startActivities(new Intent[]{accountLogin, intent});
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }

    /**
     * The handler is built at construction, before any views exist. It reads accountInput only
     * when a message fires, and messages come only from the account watcher, which is attached
     * after initViews.
     */
    public AccountAndPasswordSettingActivity() {
        checkHandler = new SafeHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (0 == msg.what) {
                    String account = accountInput.getText().toString();
                    // The length is checked again when the message fires, because the text may
                    // have dropped below 4 after the message was queued; shorter edits don't
                    // cancel a queued check.
                    if (account.length() >= 4) {
                        presenter.checkAccount(account);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        // The only place presenter is assigned; both the check handler and the next button call
        // it.
        presenter = new LoginPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // initViews looks up its views in this layout, so the layout must be inflated before
        // initViews runs.
        setContentView(R.layout.activity_account_and_password_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null if the activity was started without the extra; it is only passed on to
        // LoginHelper.routeRegisterStep.
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        accountLayout = findViewById(R.id.ll_account);
        accountDivider = findViewById(R.id.divider1);
        passwordLayout = findViewById(R.id.ll_psw);
        passwordDivider = findViewById(R.id.divider2);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_psw);
        checkIcon = findViewById(R.id.iv_check);
        showPasswordIcon = findViewById(R.id.iv_show);
        // The tag holds the current icon id and drives the toggle set up in initListeners. It
        // starts on the hide icon to match the masked password.
        showPasswordIcon.setTag(R.drawable.svg_ic_psw_hide);
        nextText = findViewById(R.id.tv_next);
        nextButton = findViewById(R.id.fl_next);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
                overridePendingTransition(0, R.anim.act_fade_out);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The checks run in order and stop at the first failure: empty account, account
                // under 4 characters, then empty password. Only the background changes with input
                // and the button stays clickable, so these checks gate the submission; the
                // password length is not checked here.
                if (TextUtils.isEmpty(account)) {
                    SnackbarHelper.showActivityErrorSnackbar(
                            AccountAndPasswordSettingActivity.this, getString(
                                    R.string.please_input_account));
                } else if (account.length() < 4) {
                    SnackbarHelper.showActivityErrorSnackbar(
                            AccountAndPasswordSettingActivity.this, getString(
                                    R.string.account_format_wrong));
                } else if (TextUtils.isEmpty(password)) {
                    SnackbarHelper.showActivityErrorSnackbar(
                            AccountAndPasswordSettingActivity.this, getString(
                                    R.string.please_input_psw));
                } else {
                    // Locks the button and swaps its label for the spinner; onPasswordSet restores
                    // all three.
                    nextButton.setClickable(false);
                    KeyboardUtils.hideKeyboard(accountInput);
                    nextText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    presenter.submitAccountAndPassword(account, password);
                }
            }
        });

        //账户输入框
        accountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                // Example: typing "abcd" queues a check for 800 ms later. Typing "e" 300 ms after
                // that removes the queued check and queues a new one, so only "abcde" is checked.
                if (account.length() >= 4) {
                    // Delay the availability check until typing pauses
                    if (checkHandler.hasMessages(0)) {
                        checkHandler.removeMessages(0);
                    }
                    checkHandler.sendEmptyMessageDelayed(0, inputDelayMillis);
                } else {
                    // 0 is View.VISIBLE. Below 4 characters, any earlier check mark no longer
                    // applies, so it is hidden.
                    int checkIconVisibility = checkIcon.getVisibility();
                    if (checkIconVisibility == 0) {
                        checkIcon.setVisibility(View.GONE);
                    }
                    // An unavailable-account snackbar is dismissed only when the field is
                    // completely empty, not on every short edit.
                    if (s.length() == 0 && snackBar != null && snackBar.isShown()) {
                        snackBar.dismiss();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled look needs the password to have at least 6 characters and this text
                // at least 4. Example: with password "secret1" (7 characters), account "abc" keeps
                // the default look and typing "d" switches it to enabled.
                if (TextUtils.isEmpty(passwordInput.getText().toString())
                        || passwordInput.getText().length() < 6) {
                    nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 4) {
                        nextButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        //密码输入框
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the account watcher with the roles swapped, so the look stays right
                // whichever field is edited last.
                if (TextUtils.isEmpty(accountInput.getText().toString())
                        || accountInput.getText().length() < 4) {
                    nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                } else {
                    if (s.length() >= 6) {
                        nextButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        nextButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                }
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the icon id that initViews or an earlier tap stored. Each branch changes
                // the icon, the tag and the masking together so they stay in step.
                int show = (Integer) v.getTag();
                if (show == R.drawable.svg_ic_psw_show) {
                    showPasswordIcon.setImageResource(R.drawable.svg_ic_psw_hide);
                    showPasswordIcon.setTag(R.drawable.svg_ic_psw_hide);
                    passwordInput
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if (show == R.drawable.svg_ic_psw_hide) {
                    showPasswordIcon.setImageResource(R.drawable.svg_ic_psw_show);
                    showPasswordIcon.setTag(R.drawable.svg_ic_psw_show);
                    // HideReturnsTransformationMethod shows the password as plain text.
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation change.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    @Override
    public void onAccountChecked(boolean valid, String message) {
        if (valid) {
            if (checkIcon.getVisibility() == View.GONE) {
                checkIcon.setVisibility(View.VISIBLE);
            }
            if (snackBar != null && snackBar.isShown()) {
                snackBar.dismiss();
            }
        } else {
            if (checkIcon.getVisibility() == View.VISIBLE) {
                checkIcon.setVisibility(View.GONE);
            }
            // The new snackbar is stored so that later typing or a valid result can dismiss it.
            snackBar = SnackbarHelper.createActivitySnackbar(this, message);
        }
    }

    @Override
    public void onPasswordSet(boolean success, String message) {
        if (success) {
            // On success, navigation continues according to registerFrom and this screen closes.
            LoginHelper.routeRegisterStep(this, registerFrom);
            finish();
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, message);
        }
        // Runs for both outcomes and undoes the lock set when next was tapped.
        nextText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        nextButton.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued availability check so it can't reach the presenter after the activity
        // is destroyed.
        checkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the hardware key does nothing; only the toolbar
        // arrow finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
