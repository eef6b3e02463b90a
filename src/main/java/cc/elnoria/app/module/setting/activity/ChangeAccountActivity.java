/*
 * Lets the user enter a new account name and submits it through the lookup presenter's setAccount.
 * A successful result posts a notify event, sets RESULT_OK and finishes. AccountSettingActivity
 * reads that result under REQUEST_CHANGE_ACCOUNT when it started this screen. A failure keeps the
 * screen open and shows the returned message in a snackbar.
 */
package cc.elnoria.app.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.setting.account.contract.LookupContract;
import cc.elnoria.app.module.setting.account.presenter.AccountLookupPresenter;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.util.other.SnackbarHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ChangeAccountActivity extends YPActivity implements LookupContract.LookupResultView {

    public LookupContract.LookupView lookupPresenter;

    private EditText accountInput;

    private Toolbar toolbar;

    public FrameLayout confirmButton;

    @Override
    protected Subscription createSubscription() {
        // The presenter answers through onAccountSet on this activity.
        lookupPresenter = new AccountLookupPresenter(this);
        return lookupPresenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_account);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);
        accountInput = (EditText) findViewById(R.id.et_account);
        confirmButton = (FrameLayout) findViewById(R.id.fl_confirm);
    }

    @Override
    protected void initListeners() {
        // Back leaves without setting a result, so the caller gets the default cancelled result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // Only the button background follows input length: 4 or more characters shows the enabled
        // style, fewer shows the default. Clicks are not blocked by it.
        accountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //完成按钮是否可点击
                if (s.length() >= 4) {
                    confirmButton.setBackgroundResource(R.drawable.shape_login_btn_enable_bg);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.shape_login_btn_default_bg);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String account = accountInput.getText().toString();
                // The only check before submitting is that the input is not empty, so a
                // 1-character account is still sent.
                if (TextUtils.isEmpty(account)) {
                    SnackbarHelper.showActivityErrorSnackbar(ChangeAccountActivity.this, getString(R.string.please_input_account));
                } else {
                    lookupPresenter.setAccount(account);
                }
            }
        });
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChangeAccountActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onAccountSet(boolean success, String msg) {
        if (success) {
            // On success, the event, the result and finish happen in this order. On failure the
            // input stays in place for another try.
            EventPoster.postNotifyEvent();
            setResult(RESULT_OK);
            finish();
        } else {
            SnackbarHelper.showActivityErrorSnackbar(this, msg);
        }
    }

}
