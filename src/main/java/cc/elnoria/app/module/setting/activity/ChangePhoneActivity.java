/*
 * Walks the signed-in user through replacing their phone number in four screens inside one
 * activity: a masked view of the current number, password entry, new-number entry and captcha
 * entry. The next button reads the trimmed input and, depending on the step, either moves on
 * locally or calls the presenter. The presenter answers through the VerificationResultView
 * callbacks, which are the only place steps 1 and 2 move forward. updateStepView repaints the
 * shared views for the current step, and back() and the back key rewind one step at a time. A
 * successful change saves the number on the stored user and returns RESULT_OK to the caller.
 */
package cc.elnoria.app.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.AreaCodeChooseActivity;
import cc.elnoria.app.module.setting.account.contract.VerificationContract;
import cc.elnoria.app.module.setting.account.presenter.VerificationPresenter;

/**
 * 修改手机号
 *
 */

public class ChangePhoneActivity extends YPActivity
        implements VerificationContract.VerificationResultView {

    /**
     * Request code for the area-code chooser. onActivityResult accepts a result only when it
     * carries this code, RESULT_OK and non-null data.
     */
    private static final int REQUEST_AREA_CODE = 1;
    private TextView phoneText;
    private TextView nextButton;
    private Toolbar toolbar;
    private TextView captchaButton;
    private TextView areaCodeText;
    private EditText inputEdit;
    private FrameLayout inputLayout;
    private View dividerLine;
    private TextView tvTitle;
    private TextView tipText;
    /**
     * Length at which showMaskedPhone masks the middle digits; a number of any other length is
     * shown in full.
     */
    private static final int PHONE_LENGTH = 11;
    /**
     * Area code sent with every captcha and phone-change request. It starts as "+86" in initData
     * and is replaced by the chooser's "key_area_code" extra.
     */
    private String code;
    /**
     * Step 0 advances locally. 1→2 happens only in onPasswordChecked and 2→3 only in
     * onPhoneCaptchaSent, each on success. Step 3 ends in onPhoneChanged.
     */
    private int step = 0; // 0: current phone, 1: password, 2: new phone, 3: captcha
    /**
     * Taken from the step-1 input before the check and reset to "" when the check fails. It is
     * reused for every captcha request, including resends from step 3.
     */
    private String password;
    private VerificationContract.VerificationView presenter;
    /**
     * The new number typed in step 2, sent again with the captcha in step 3.
     */
    private String phone;
    private Drawable eyeOpenIcon;
    private Drawable eyeClosedIcon;
    private Drawable passwordIcon;
    private String captcha;

    /**
     * Started for a result so the caller learns of a successful change through RESULT_OK.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChangePhoneActivity.class),
                requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept as a field because the listeners call it, and also returned so the base class holds
        // it as the subscription.
        presenter = new VerificationPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        code = "+86";
        eyeClosedIcon = getResources().getDrawable(R.drawable.svg_ic_psw_hide);
        eyeOpenIcon = getResources().getDrawable(R.drawable.svg_ic_psw_show);
        passwordIcon = getResources().getDrawable(R.drawable.svg_ic_psw);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon is sized once
        // here to its minimum size before updateStepView and togglePasswordVisibility attach them.
        eyeClosedIcon.setBounds(0, 0, eyeClosedIcon.getMinimumWidth(), eyeClosedIcon.getMinimumHeight());
        eyeOpenIcon.setBounds(0, 0, eyeOpenIcon.getMinimumWidth(), eyeOpenIcon.getMinimumHeight());
        passwordIcon.setBounds(0, 0, passwordIcon.getMinimumWidth(),
                passwordIcon.getMinimumHeight());
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tipText = (TextView) findViewById(R.id.tv_tip);
        captchaButton = (TextView) findViewById(R.id.tv_show);
        nextButton = (TextView) findViewById(R.id.tv_next);
        areaCodeText = (TextView) findViewById(R.id.tv_phone_number_area);
        inputEdit = (EditText) findViewById(R.id.et_text);
        inputLayout = (FrameLayout) findViewById(R.id.ll_et);
        dividerLine = findViewById(R.id.line);
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // The current number is read once, when the listeners are set up.
        showMaskedPhone();
        captchaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button with two roles: outside step 3 it toggles password visibility; in
                // step 3 it asks for another captcha using the stored password, phone and code.
                if (step != 3) {
                    togglePasswordVisibility();
                } else {
                    // get a captcha code
                    presenter.sendPhoneCaptcha(password, phone, code);
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, so whitespace-only input counts as empty in every case
                // below.
                String content = inputEdit.getText().toString().trim();

                switch (step) {
                    case 0: // 提示更换手机号，进入下一步
                        // Step 0 needs no server check, so it advances right away.
                        step++;
                        updateStepView();
                        break;
                    case 1: // 输入密码，验证
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(R.string.please_input_psw);
                            break;
                        }
                        password = content;
                        // The step stays at 1 until onPasswordChecked reports success.
                        presenter.checkPassword(password);

                        break;
                    case 2: // 输入新手机号
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(R.string.repair_phone_empty);
                            break;
                        }
                        // Exact string comparison with the stored number, so re-entering the
                        // current number is rejected before any request is sent.
                        if (content.equals(AccountHelper.getUserPhone())) {
                            showToastSingle(R.string.repair_phone_judge);
                            break;
                        }
                        phone = content;
                        // The step is not advanced here; onPhoneCaptchaSent moves from 2 to 3 on
                        // success.
                        presenter.sendPhoneCaptcha(password, phone, code);
                        break;
                    case 3: // 输入验证码
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(R.string.please_input_captcha);
                            break;
                        }
                        captcha = content;
                        // On success onPhoneChanged finishes the activity; on failure it clears
                        // the input and the screen stays on step 3.
                        presenter.changePhone(code, captcha, phone);

                        break;

                }
            }
        });

        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen code comes back in onActivityResult under REQUEST_AREA_CODE.
                AreaCodeChooseActivity.startForResult(ChangePhoneActivity.this, REQUEST_AREA_CODE);
            }
        });
    }

    @Override
    public void onPhoneChanged(boolean result, String phone, String errorMessage) {
        // The number saved is the phone argument passed back by the presenter, not the phone
        // field.
        if (result) {
            showToastSingle(getString(R.string.update_phone_success));
            User user = AccountHelper.getUser();
            user.setPhone(phone);
            AccountHelper.saveUser(user);
            // RESULT_OK is what makes SettingActivity redraw its masked number.
            setResult(RESULT_OK);
            finish();
            showToastSingle("修改手机号码成功");
        } else {
            inputEdit.setText("");
            showToastSingle(errorMessage);
        }
    }

    @Override
    public void onPasswordChecked(boolean result, String errorMessage) {
        // The input is cleared whether the check passed or failed, so the password never carries
        // into the phone field and a retry starts blank.
        inputEdit.setText("");
        if (result) {
            step = 2;
            updateStepView();
        } else {
            password = "";
            showToastSingle(errorMessage);
        }
    }

    @Override
    public void onPhoneCaptchaSent(boolean result, String message) {
        inputEdit.setText("");
        if (!result) {
            showToastSingle(message);
        } else {
            // Only a successful send from step 2 advances the step and starts the countdown; a
            // resend from step 3 only shows the toast.
            if (step == 2) {
                step = 3;
                updateStepView();
                countDownTimer.start();
            }
            showToastSingle(R.string.send_succeed);
        }
    }

    /**
     * The button's tag holds the masking state set in step 1: svg_ic_psw_show while the text is
     * masked and svg_ic_psw_hide while it is plain. Each click flips both the transformation
     * method and the tag.
     */
    private void togglePasswordVisibility() {
        int tag = (int) captchaButton.getTag();
        if (tag == R.drawable.svg_ic_psw_show) {
            captchaButton.setText("");
            captchaButton
                    .setCompoundDrawables(eyeOpenIcon, null, null, null);
            captchaButton.setTag(R.drawable.svg_ic_psw_hide);
            inputEdit.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
        } else if (tag == R.drawable.svg_ic_psw_hide) {
            captchaButton.setText("");
            captchaButton
                    .setCompoundDrawables(eyeClosedIcon, null, null, null);
            captchaButton.setTag(R.drawable.svg_ic_psw_show);
            inputEdit.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        }

        // Puts the cursor back at the end of the text after the transformation method is swapped.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    /**
     * Sets visibility, input type, texts and drawables for the current step. All steps share one
     * set of views, and back() can reach a step from the step after it.
     */
    private void updateStepView() {
        switch (step) {

            case 0:
                phoneText.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                nextButton.setText(R.string.change_phone);
                tvTitle.setText(R.string.phone);
                tipText.setText(R.string.now_use_phone);
                break;
            case 1:
                phoneText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                captchaButton.setVisibility(View.VISIBLE);
                areaCodeText.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                // Starting tag read by togglePasswordVisibility, so step 1 always opens with the
                // password masked.
                captchaButton.setTag(R.drawable.svg_ic_psw_show);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                nextButton.setText(R.string.next_step);
                captchaButton.setText("");
                // In step 1 the area-code view is a non-clickable password icon. Step 2 restores
                // its area-code label and makes it clickable again.
                areaCodeText.setClickable(false);
                captchaButton.setCompoundDrawables(eyeOpenIcon, null, null, null);
                tvTitle.setText(R.string.validate_password);
                tipText.setText(R.string.validate_password_tip);
                inputEdit.setHint(R.string.input_psw);
                areaCodeText.setText("");
                areaCodeText.setCompoundDrawables(passwordIcon, null, null, null);
                break;
            case 2:
                captchaButton.setVisibility(View.GONE);
                phoneText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                areaCodeText.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                areaCodeText.setClickable(true);
                // Numeric keyboard for the new number; the area-code label shows the current code
                // again with no icon.
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                nextButton.setText(R.string.send_captcha);
                tvTitle.setText(R.string.change_phone);
                tipText.setText(R.string.change_phone_captcha_tip);
                inputEdit.setHint(R.string.input_phone_number);
                areaCodeText.setText(code);
                areaCodeText.setCompoundDrawables(null, null, null, null);

                break;

            case 3:
                captchaButton.setVisibility(View.VISIBLE);
                phoneText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                areaCodeText.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                nextButton.setText(R.string.done);
                tvTitle.setText(R.string.input_captcha);
                tipText.setText(R.string.send_captcha_over);
                inputEdit.setHint(R.string.please_input_captcha);
                captchaButton.setText(R.string.get_captcha);
                // Starts the 60-second lock on the resend button when the captcha screen is shown.
                countDownTimer.start();
                captchaButton.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * Counts 60 s in 1 s ticks. Each tick shows the whole seconds left (59400 ms → 59) and keeps
     * the button unclickable; onFinish makes it clickable again for a resend.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {

            captchaButton.setText(getString(R.string.time_seconds,
                    millisUntilFinished / 1000));
            captchaButton.setClickable(false);
        }

        public void onFinish() {
            captchaButton.setText(getString(R.string.send_again));
            captchaButton.setClickable(true);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, a different request or missing data leaves code and the label
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AREA_CODE && data != null) {
            String string = data.getStringExtra("key_area_code");
            areaCodeText.setText(string);
            code = string;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so in steps 1–3 it rewinds one step instead of leaving
        // the flow.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views after the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * From step 0 it closes with no result. Otherwise it drops one step and clears the input; for
     * example, from step 3 it returns to the new-phone screen, where a new captcha must be sent to
     * come forward again.
     */
    private void back() {
        if (step == 0) {
            finish();
        } else {
            step--;
            inputEdit.setText("");
            updateStepView();
        }
    }


    /**
     * An 11-character number has indices 3–6 replaced by four asterisks, for example 13812345678 →
     * 138****5678. Other lengths are shown unmasked, and an empty or null phone leaves the text
     * untouched.
     */
    private void showMaskedPhone() {
        String p = AccountHelper.getUserPhone();
        try {
            if (!TextUtils.isEmpty(p)) {
                StringBuilder stringBuilder = new StringBuilder(p);
                if (p.length() == PHONE_LENGTH) {
                    stringBuilder.replace(3, 7, "****");
                }
                phoneText.setText(stringBuilder.toString());
            }
        } catch (StringIndexOutOfBoundsException e) {
            phoneText.setText(p);
            e.printStackTrace();
        }
    }
}
