/*
 * First step of a password reset: takes an area code and phone number, asks the presenter to send
 * a code, and on success opens the second step with both values and the caller's tag. A progress
 * dialog covers the request from the click until onCaptchaSent. The area-code picker's result
 * updates the label that is read at send time.
 */
package cc.elnoria.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.contract.BindAccountContract;
import cc.elnoria.app.module.login.presenter.PasswordResetPresenter;
import cc.elnoria.app.util.other.SnackbarHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ResetPassword1Activity extends YPActivity implements BindAccountContract.BindAccountView {

    /**
     * Request code for the area-code picker, matched in onActivityResult.
     */
    private static final int REQUEST_AREA_CODE = 1;
    private Toolbar toolbar;
    private TextView areaCodeView;
    private EditText phoneNumberEdit;
    private TextView sendCaptchaView;
    /**
     * Read from "key_register_from" in initData and passed on to ResetPassword2Activity; null if
     * the caller did not supply it.
     */
    private String registerFrom;

    private BindAccountContract.BindAccountPresenter presenter;

    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, ResetPassword1Activity.class);
        intent.putExtra("key_register_from", registerFrom);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // The field keeps the contract type so the send listener can call sendCaptcha.
        presenter = new PasswordResetPresenter(this);
        return presenter;
    }
    @Override
    protected void parseArguments(Bundle extras) {
        // The layout is set in this hook, so initViews can only find its views after this has run.
        setContentView(R.layout.activity_reset_password_1);
    }

    @Override
    protected void initData(Bundle extras) {
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_gray);

        areaCodeView = (TextView) findViewById(R.id.tv_phone_number_area);
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        sendCaptchaView = (TextView) findViewById(R.id.tv_send_captcha);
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

        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AreaCodeChooseActivity.startForResult(ResetPassword1Activity.this, REQUEST_AREA_CODE);
            }
        });

        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Values are taken untrimmed. Only an empty number is rejected, with a snackbar
                // and no request.
                String areaCode = areaCodeView.getText().toString();
                String phoneNumber = phoneNumberEdit.getText().toString();

                if(TextUtils.isEmpty(phoneNumber)) {
                    SnackbarHelper.showActivityErrorSnackbar(ResetPassword1Activity.this, getString(R.string.please_input_phone_number));
                } else {
                    AccountHelper.clearUser();
                    // The dialog is dismissed in onCaptchaSent, whether the request succeeds or
                    // fails.
                    showDefaultProgressDialog();
                    presenter.sendCaptcha(areaCode, phoneNumber);
                }
            }
        });
    }

    @Override
    public void onCaptchaSent(boolean success, String areaCode, String phoneNumber, String errorMessage) {
        dismissProgressDialog();
        if(success) {
            ResetPassword2Activity.start(this, areaCode, phoneNumber, registerFrom);
        } else {
            SnackbarHelper.showActivityErrorSnackbar(ResetPassword1Activity.this, errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK
                && requestCode == REQUEST_AREA_CODE
                && data != null) {
            // The result must be OK, carry REQUEST_AREA_CODE and include data; otherwise the label
            // keeps its current code.
            String areaCode = data.getStringExtra("key_area_code");
            areaCodeView.setText(areaCode);
        }
    }
}
