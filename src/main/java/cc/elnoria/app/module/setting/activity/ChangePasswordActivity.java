/*
 * Collects the old password and a new one entered twice, checks them locally, and sends them with
 * the current user id to the password presenter. The presenter's answer comes back through
 * onPasswordChanged, which closes the screen on success or shows the returned message otherwise.
 * The screen is opened with a plain startActivity, so no result reaches the caller.
 */
package cc.elnoria.app.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.setting.account.contract.PasswordContract;
import cc.elnoria.app.module.setting.account.presenter.PasswordChangePresenter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ChangePasswordActivity extends YPActivity implements PasswordContract.PasswordResultView {
    private String userId;

    private Toolbar toolbar;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private TextView completeButton;

    private PasswordContract.PasswordView passwordPresenter;

    @Override
    protected Subscription createSubscription() {
        passwordPresenter = new PasswordChangePresenter(this);
        return passwordPresenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The user id is read once at start and sent with every change request from this screen.
        userId = AccountHelper.getUserId();
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_psw);
        newPasswordInput = (EditText) findViewById(R.id.et_new_psw);
        confirmPasswordInput = (EditText) findViewById(R.id.et_new_psw_again);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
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

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // All three inputs are trimmed first, so "  abc " and "abc" count as the same
                // password, and input made only of spaces counts as empty.
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String oldPassword = oldPasswordInput.getText().toString().trim();
                // Checks run in order. Any empty field shows the empty-password toast. Otherwise,
                // a new password that differs from its confirmation shows the mismatch toast. Only
                // when both checks pass is the request sent; the old password is not compared with
                // the new one here.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                    showToastSingle(R.string.password_cannot_be_empty);
                } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                    showToastSingle(R.string.diff_password);
                } else {
                    // The confirmation is passed along too, although by this point it equals the
                    // new password.
                    passwordPresenter.changePassword(oldPassword, newPassword, confirmPassword, userId);
                }
            }
        });
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPasswordChanged(boolean success, String msg) {
        if (success) {
            // finish is called before the success toast is shown; on failure the fields keep their
            // input for a retry.
            finish();
            showToastSingle(getString(R.string.update_psw_success));
        } else {
            showToastSingle(msg);
        }
    }
}
