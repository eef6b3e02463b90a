/*
 * Collects a new password typed twice and submits it through the presenter. Clicking next checks
 * that both fields have text and at least 6 characters, then hides the keyboard, swaps the label
 * for a spinner, blocks further clicks and calls presenter.setPassword. onPasswordSet either
 * routes the user on using the registerFrom value from the launching intent or shows the error,
 * and in both cases restores the button. The text watchers only change the button's background,
 * and the hardware back key is swallowed so the toolbar arrow is the only way out.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.login.LoginHelper;
import cc.elnoria.app.module.login.contract.PhoneCheckContract;
import cc.elnoria.app.module.login.presenter.PasswordChangePresenter;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.SnackbarHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.trycatch.mysnackbar.TSnackbar;

public class PasswordSettingActivity extends AccountBaseActivity implements
        PhoneCheckContract.PhoneCheckView {


    private Toolbar toolbar;
    private EditText etPassword1;
    private EditText etPassword2;
    private ImageView ivShow1;
    private ImageView ivShow2;
    private TextView tvNext;
    private FrameLayout flNext;
    private ProgressBar progressBar;
    /**
     * Read from the key_register_from extra in initData and passed to
     * LoginHelper.routeRegisterStep after a successful save.
     */
    private String registerFrom;

    public TSnackbar snackbar;

    private PhoneCheckContract.PhoneCheckPresenter presenter;

    private final int DEFAULT_CODE = 800;

    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        intent.putExtra("key_register_from", registerFrom);

        // From WelcomeActivity, the phone login screen is started beneath this one with the same
        // extra, so leaving this screen lands on phone login; from any other caller only this
        // screen is started.
        if (context instanceof WelcomeActivity) {
            Intent intentLogin = new Intent(context, PhoneNumberLoginActivity.class);
            intentLogin.putExtra("key_register_from", registerFrom);
            context.startActivities(new Intent[]{intentLogin, intent});
        } else {
            context.startActivity(intent);
        }

        ((Activity) context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new PasswordChangePresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etPassword1 = (EditText) findViewById(R.id.et_psw1);
        etPassword2 = (EditText) findViewById(R.id.et_psw2);
        ivShow1 = (ImageView) findViewById(R.id.iv_show1);
        ivShow2 = (ImageView) findViewById(R.id.iv_show2);
        // Each eye icon's tag records which drawable it shows. It starts in the hidden state to
        // match the masked fields, and the toggle listeners read and update it.
        ivShow1.setTag(R.drawable.svg_ic_psw_hide);
        ivShow2.setTag(R.drawable.svg_ic_psw_hide);
        tvNext = (TextView) findViewById(R.id.tv_next);
        flNext = (FrameLayout) findViewById(R.id.fl_next);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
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
                // Called right after finish so that the closing screen fades out.
                PasswordSettingActivity.this.overridePendingTransition(0, R.anim.act_fade_out);
            }
        });

        flNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                String password1 = etPassword1.getText().toString();
                String password2 = etPassword2.getText().toString();

                // The fields are checked in order and the first problem ends the click, so only
                // one message appears at a time.
                if (TextUtils.isEmpty(password1)) {
                    SnackbarHelper.showActivityErrorSnackbar(PasswordSettingActivity.this, getString(R.string.please_input_psw));
                    return;
                }

                if (TextUtils.isEmpty(password2)) {
                    SnackbarHelper.showActivityErrorSnackbar(PasswordSettingActivity.this, getString(R.string.please_input_psw_again));
                    return;
                }

                // Both entries need at least 6 characters. The two entries are not compared here;
                // both are passed to presenter.setPassword.
                if (password1.length() < 6 || password2.length() < 6) {
                    SnackbarHelper.showActivityErrorSnackbar(PasswordSettingActivity.this, getString(R.string.psw_length_error));
                    return;
                }
                // Stays unclickable until onPasswordSet restores it, so a second tap cannot send
                // a duplicate request.
                flNext.setClickable(false);
                KeyboardUtils.hideSoftInput(etPassword1);
                tvNext.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                presenter.setPassword(password1, password2);
            }
        });


        // The enabled background needs both fields at 6 or more characters. For example, with
        // abcdef here and abc in the second field, it stays on the default background. The change
        // is visual only, since the click handler runs its own checks.
        etPassword1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                if (!TextUtils.isEmpty(etPassword2.getText().toString()) && etPassword2.getText().length() >= 6) {
                    if (s.length() >= 6) {
                        flNext.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        flNext.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                } else {
                    flNext.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                }
            }
        });

        // Mirrors the first watcher with the fields swapped, so the background updates whichever
        // field is edited.
        etPassword2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                if (!TextUtils.isEmpty(etPassword1.getText().toString()) && etPassword1.getText().length() >= 6) {
                    if (s.length() >= 6) {
                        flNext.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                    } else {
                        flNext.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                    }
                } else {
                    flNext.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                }
            }
        });

        ivShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The tag holds a drawable id set in initViews; a tag matching neither icon leaves
                // the field unchanged.
                int dra = (int) view.getTag();
                if (dra == R.drawable.svg_ic_psw_show) {
                    ivShow1.setImageResource(R.drawable.svg_ic_psw_hide);
                    ivShow1.setTag(R.drawable.svg_ic_psw_hide);
                    etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else if (dra == R.drawable.svg_ic_psw_hide) {
                    ivShow1.setImageResource(R.drawable.svg_ic_psw_show);
                    ivShow1.setTag(R.drawable.svg_ic_psw_show);
                    etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                etPassword1.setSelection(etPassword1.getText().length());
            }
        });


        ivShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                int dra = (int) view.getTag();
                if (dra == R.drawable.svg_ic_psw_show) {
                    ivShow2.setImageResource(R.drawable.svg_ic_psw_hide);
                    ivShow2.setTag(R.drawable.svg_ic_psw_hide);
                    etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else if (dra == R.drawable.svg_ic_psw_hide) {
                    ivShow2.setImageResource(R.drawable.svg_ic_psw_show);
                    ivShow2.setTag(R.drawable.svg_ic_psw_show);
                    etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                etPassword2.setSelection(etPassword2.getText().length());
            }
        });

    }

    @Override
    public void onPasswordSet(boolean success, String err) {


        // On success the next step is chosen from registerFrom and this screen closes; on failure
        // it stays open for another try.
        if (success) {
            LoginHelper.routeRegisterStep(this, registerFrom);
            finish();
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, err);
        }

        // Runs for both outcomes and undoes the loading state set by the click handler, so the
        // button works again.
        tvNext.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        flNext.setClickable(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the hardware back button does nothing here and
        // only the toolbar arrow leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 拦截返回按钮


        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
