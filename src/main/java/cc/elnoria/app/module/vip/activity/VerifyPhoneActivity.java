/*
 * Checks the logged-in user's stored phone number with a captcha before the pay password is set.
 * The number comes from AccountHelper; without one the screen closes. Text and voice code requests
 * each go through the presenter and, on success, start their own 60-second countdown that keeps
 * the matching button unclickable. Submitting the typed code calls verifyCaptcha, and on success
 * the same code goes as passwordConfirmation to SetPayPassWordActivity, which closes this screen
 * after a successful set.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.PhoneCodeContract;
import cc.elnoria.app.module.vip.presenter.PhoneCodePresenter;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;

/**
 * @describe 验证手机号
 */

public class VerifyPhoneActivity extends YPToolBarActivity implements PhoneCodeContract.View {
    /**
     * Assigned only from AccountHelper in initViews; both send handlers refuse to request a code
     * while it is empty.
     */
    private String phoneNumber;
    private TextView phoneNumberView;
    private EditText captchaInput;
    private TextView sendCodeView;
    private TextView nextButton;
    private PhoneCodeContract.Presenter presenter;
    /**
     * A 60-second countdown with one-second ticks; each tick shows the seconds left (59000 ms left
     * shows 59) and keeps the button unclickable, and onFinish makes it clickable again.
     */
    private CountDownTimer sendCodeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setText(getString(R.string.time_seconds, millisUntilFinished / 1000));
            sendCodeView.setClickable(false);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText(getString(R.string.send_again));
            sendCodeView.setClickable(true);
        }
    };
    /**
     * Same countdown for the voice code button, separate from the text one, so both can run at
     * once.
     */
    private CountDownTimer voiceCaptchaTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            voiceCaptchaView.setText(getString(R.string.load_voice_captcha_timer, millisUntilFinished / 1000));
            voiceCaptchaView.setClickable(false);
        }

        @Override
        public void onFinish() {
            voiceCaptchaView.setText(getString(R.string.load_voice_captcha));
            voiceCaptchaView.setClickable(true);
        }
    };
    /**
     * Used by the voiceCaptchaTimer callbacks, which only run after start, by which time initViews
     * has assigned it.
     */
    private TextView voiceCaptchaView;

    public static void startActivity(final Context context) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new PhoneCodePresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentViewWithTitle(R.layout.activity_verify_phone, R.string.verify_phone1);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
        captchaInput = (EditText) findViewById(R.id.et_captcha);
        voiceCaptchaView = (TextView) findViewById(R.id.tv_voice_captcha);
        nextButton = (TextView) findViewById(R.id.tv_next);
        sendCodeView = (TextView) findViewById(R.id.tv_timer);
        // Without a stored phone number the screen shows an error and finishes.
        if (!TextUtils.isEmpty(AccountHelper.getUserPhone())) {
            phoneNumberView.setText(AccountHelper.getUserPhone());
            phoneNumber = AccountHelper.getUserPhone();
        } else {
            showToastSingle(R.string.error_phone_number);
            finish();
        }
    }

    @Override
    protected void initListeners() {

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(phoneNumber)){
                    showToastSingle(R.string.please_input_phone_number);
                }else  {
                    presenter.sendCode("+86", phoneNumber);
                }

            }
        });

        voiceCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(phoneNumber)){
                    showToastSingle(R.string.please_input_phone_number);
                }else  {
                    // Voice requests use sendVerifyCode, and their reply comes back in
                    // showVerifyCodeResult rather than showSendCodeResult.
                    presenter.sendVerifyCode("+86", phoneNumber);
                }

            }
        });

        nextButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                if (TextUtils.isEmpty(captchaInput.getText().toString())) {
                    showToastSingle(R.string.please_input_captcha);
                } else {
                    // The number and the typed code go out with the same fixed prefix that is used
                    // when sending the codes.
                    presenter.verifyCaptcha("+86", phoneNumber, captchaInput.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their ticks from touching views after the activity is
        // destroyed.
        sendCodeTimer.cancel();
        voiceCaptchaTimer.cancel();
    }

    @Override
    public void showSendCodeResult(boolean success, String msg) {
        if (success) {
            showToastSingle(R.string.load_captcha_success);
            // The countdown starts only after a successful send, so after a failed request the
            // button stays usable.
            sendCodeTimer.start();
        } else {
            showToastSingle(R.string.load_captcha_failed);
        }

    }

    @Override
    public void showVerifyCodeResult(boolean success, String msg) {
        if (success) {
            showToastSingle(R.string.load_captcha_success);
            voiceCaptchaTimer.start();
        } else {
            showToastSingle(R.string.load_captcha_failed);
        }
    }

    @Override
    public void showVerifyResult(boolean success, String msg) {
        if (success) {
            // The verified code becomes the passwordConfirmation extra, which also makes
            // SetPayPassWordActivity leave without a confirm dialog. The input is cleared, so the
            // user must type a code again on return.
            SetPayPassWordActivity.startActivity(this,captchaInput.getText().toString());
            captchaInput.setText("");
        } else {
            showToastSingle(msg);
        }

    }
}
