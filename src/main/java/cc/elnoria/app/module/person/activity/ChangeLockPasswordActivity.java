/*
 * Walks the signed-in user through changing their door lock password in three steps, kept in step
 * as 0, 1 or 2: confirm the phone, enter the SMS captcha, then type the new password twice. Each
 * click on the next button calls the presenter for the current step. The presenter answers through
 * the LockPasswordView callbacks, which raise step and call updateStep to redraw the views. The
 * ChangeLockPassword returned by the captcha check carries the one-time token and gets the user
 * and lock ids; it is then reused to submit the new password. Back lowers step by one and closes
 * the screen at step 0.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ChangeLockPassword;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.person.contract.LockPasswordContract;
import cc.elnoria.app.module.person.presenter.LockPasswordPresenterImpl;

/**
 * 用户自主修改门禁密码页面
 */
public class ChangeLockPasswordActivity extends YPActivity implements LockPasswordContract.LockPasswordView {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeLockPasswordActivity.class);
        context.startActivity(intent);
    }

    //presenter
    private LockPasswordContract.LockPasswordPresenter presenter;

    //ui
    private Toolbar toolbar;
    private TextView phoneText;
    private TextView tvTitle;
    private TextView tipText;
    private TextView sendCodeText;
    private TextView nextButton;
    private ImageView lockImage;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private FrameLayout firstInputLayout;
    private FrameLayout secondInputLayout;
    private View divider;

    @Override
    protected Subscription createSubscription() {
        // The presenter is built with this view and returned as the screen's subscription; every
        // click handler and callback relies on it being set.
        presenter = new LockPasswordPresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_lock_password);
    }

    //step
    //此流程一共有3个步骤  step = 0,1,2
    private int step = 0;


    //field
    private String phone;
    /**
     * phone, userId and lockId are read once from the account in initListeners. phone goes with
     * both the code request and the captcha check.
     */
    private String userId;
    private String lockId;
    /**
     * Set only when the captcha check returns a token. Step 2 writes the password into it, so it
     * holds a value whenever step 2 was reached through onTokenReceived.
     */
    private ChangeLockPassword changeLockPassword;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tipText = (TextView) findViewById(R.id.tv_tip);
        sendCodeText = (TextView) findViewById(R.id.tv_show);
        nextButton = (TextView) findViewById(R.id.tv_next);
        lockImage = (ImageView) findViewById(R.id.img_lock);
        passwordEdit = (EditText) findViewById(R.id.et_text);
        passwordAgainEdit = (EditText) findViewById(R.id.et_text_again);
        firstInputLayout = (FrameLayout) findViewById(R.id.ll_et);
        secondInputLayout = (FrameLayout) findViewById(R.id.ll_et_again);
        divider = findViewById(R.id.line);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        phone = AccountHelper.getUserPhone();
        userId = AccountHelper.getUserId();
        lockId = AccountHelper.getCurrentLockId();
        // finish() does not end this method, so the rest still runs. The empty check on phone
        // below keeps the masking from running on a missing number.
        if (TextUtils.isEmpty(lockId)
                || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(phone)) {
            showToastSingle("error data");
            finish();
        }
        if (!TextUtils.isEmpty(phone)) {
            StringBuilder builder = new StringBuilder(phone);
            // Masks the middle of an 11-digit number. replace swaps four digits for four stars, so
            // 12345678901 shows as 123****8901. Other lengths show unmasked.
            if (phone.length() == 11) {
                builder.replace(3, 7, "****");
            }
            phoneText.setText(builder);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // One field serves as captcha input in step 1 and as the first password entry in
                // step 2, so it is read once for either case.
                String content = passwordEdit.getText().toString().trim();
                switch (step) {
                    // Step 0 only asks for a code to be sent to the stored phone. Moving on waits
                    // for onLockCodeVerified.
                    case 0:
                        //请求验证码
                        presenter.verifyLockCode(phone);
                        break;
                    case 1:
                        //提交验证码
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(R.string.please_input_captcha);
                            return;
                        } else {
                            presenter.requestCaptcha(content,phone);
                        }
                        break;
                    // Both entries are trimmed before comparing, so 1234 and " 1234 " count as the
                    // same password. Only a non-empty match reaches the presenter.
                    case 2:
                        if (TextUtils.isEmpty(content)) {
                            showToastSingle(R.string.password_cannot_be_empty);
                        } else if (!content.equals(passwordAgainEdit.getText().toString().trim())) {
                            showToastSingle(R.string.diff_password);
                        } else {
                            //提交新密码
                            changeLockPassword.setPassword(content);
                            presenter.changePassword(changeLockPassword);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Counts 60 seconds in one-second ticks. Each tick shows the whole seconds left, so 42500 ms
     * shows 42, and keeps the resend text unclickable until onFinish enables it again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            sendCodeText.setText(getString(R.string.time_seconds, millisUntilFinished / 1000));
            sendCodeText.setClickable(false);
        }

        public void onFinish() {
            sendCodeText.setText(getString(R.string.send_again));
            sendCodeText.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the views of a destroyed screen.
        countDownTimer.cancel();
    }

    //根据当前的步骤来显示不同的 ui
    private void updateStep() {
        // Redraws the views for the current step. It runs after each step change, both forward
        // from the callbacks and backward from back.
        switch (step) {
            case 0:
                //step 0 =初次进入该页面，UI上就是点击下一步去申请验证码
                //显示用户手机号，输入框等隐藏
                phoneText.setVisibility(View.VISIBLE);
                firstInputLayout.setVisibility(View.GONE);
                secondInputLayout.setVisibility(View.GONE);
                //倒计时结束
                countDownTimer.cancel();
                //toolbar 的下一步，title
                nextButton.setText(R.string.verify);
                tvTitle.setText(R.string.verify_phone);
                tipText.setText(R.string.verify_now_use_phone);
                break;
            case 1:
                //step  1 = 申请验证码成功，UI上就是点击下一步，提交验证码
                //显示验证码输入内容，
                phoneText.setVisibility(View.GONE);
                firstInputLayout.setVisibility(View.VISIBLE);
                sendCodeText.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                //第二个输入框 隐藏
                secondInputLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                //toolbar 的下一步，title
                nextButton.setText(R.string.next_step);
                tvTitle.setText(R.string.input_captcha);
                tipText.setText(R.string.send_captcha_over);
                passwordEdit.setHint(R.string.please_input_captcha);
                break;
            case 2:
                //step  2 = 验证码验证成功，UI上就是点击下一步，提交新门禁密码，两次输入
                //显示密码输入内容，
                sendCodeText.setVisibility(View.GONE);
                phoneText.setVisibility(View.GONE);
                firstInputLayout.setVisibility(View.VISIBLE);
                secondInputLayout.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                //倒计时结束
                countDownTimer.cancel();
                // Clears the captcha still in the shared field before the field is reused for the
                // new password.
                passwordEdit.setText("");
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                //toolbar 的下一步，title
                nextButton.setText(R.string.done);
                tvTitle.setText(R.string.set_lock_password);
                tipText.setText(R.string.please_input_lock_password_tip);
                passwordEdit.setHint(R.string.please_input_lock_password);
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same step-by-step back as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * At step 0 the screen closes. Otherwise the field is cleared and the earlier step redrawn;
     * going back to step 0 this way also cancels the countdown in updateStep.
     */
    private void back() {
        if (step == 0) {
            finish();
        } else {
            step--;
            passwordEdit.setText("");
            updateStep();
        }
    }

    @Override
    public void onPasswordChanged(boolean success, String message) {
        // Success closes the screen. On failure step stays at 2, so the user can retry after
        // seeing the server message.
        if (success) {
            showToastSingle("修改门锁密码成功");
            finish();
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onTokenReceived(boolean success, ChangeLockPassword changeLockPassword, String message) {
        if (success) {
            //请求门禁隐私 token成功
            if (changeLockPassword == null || TextUtils.isEmpty(changeLockPassword.getOnce_token())) {
                // A success without a one-time token only shows this toast and leaves step
                // unchanged.
                showToastSingle("token null");
            } else {
                // The ids taken from the account at start are added here, so the later
                // changePassword call carries them.
                this.changeLockPassword = changeLockPassword;
                changeLockPassword.setUser_id(userId);
                changeLockPassword.setLock_id(lockId);
                step++;
                updateStep();
            }
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onLockCodeVerified(boolean success, String message) {
        // The field is cleared on both outcomes.
        passwordEdit.setText("");
        if (!success) {
            showToastSingle(message);
        } else {
            // Only step 0 moves forward, so a success that arrives at a later step keeps that step
            // and only restarts the 60-second countdown.
            if (step == 0) {
                step++;
                updateStep();
            }
            showToastSingle("发送成功");
            countDownTimer.start();
        }
    }

}
