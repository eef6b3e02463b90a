/*
 * Collects a six-character pay password twice through one EditText whose text is split across two
 * TextPassWord boxes, then sends both entries through the presenter. A token is requested from
 * presenter.loadToken when listeners are set up, and again after a submit without a token or a
 * failed set. showToken stores it in the shared token field, and a submit only goes ahead while
 * that field is non-empty. On success the activity returns RESULT_OK and also closes a preceding
 * VerifyPhoneActivity. The passwordConfirmation extra is forwarded unchanged to setDealPassword
 * and also decides whether leaving needs confirmation.
 */
package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.vip.contract.PayPasswordContract;
import cc.elnoria.app.module.vip.crypto.AesCodec;
import cc.elnoria.app.module.vip.presenter.PayPasswordPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.TextPassWord;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * @describe 设置支付交易密码
 */
public class SetPayPassWordActivity extends YPToolBarActivity implements PayPasswordContract.View {
    /**
     * 第一个密码框
     */
    private TextPassWord firstPasswordView;
    /**
     * 第二个密码框
     */
    private TextPassWord secondPasswordView;
    /**
     * 输入框
     */
    private EditText passwordInput;
    /**
     * 第一个密码
     */
    private String firstPassword;
    /**
     * 第二个密码
     */
    private String secondPassword;
    /**
     * Token from showToken; null until a successful reply has a "token" key, and set back to null
     * on any failed or token-less reply.
     */
    private String token=null;
    /**
     * 完成
     */
    private TextView submitView;
    private PayPasswordContract.Presenter presenter;

    /**
     * Extra set by startActivity (VerifyPhoneActivity passes the verified captcha); null when
     * launched through launchForResult, which makes back() ask before leaving.
     */
    private String passwordConfirmation;

    /**
     * Starts without the passwordConfirmation extra; the caller receives RESULT_OK only after a
     * successful set.
     */
    public static void launchForResult(final Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, SetPayPassWordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(final Context context, final String passwordConfirmation) {
        Intent intent = new Intent(context, SetPayPassWordActivity.class);
        intent.putExtra("passwordConfirmation", passwordConfirmation);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in a field because the listeners and view callbacks below call it.
        presenter = new PayPasswordPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentViewWithTitle(R.layout.activity_set_pass_word, R.string.set_pay_psw);
    }

    @Override
    protected void initData(Bundle bundle) {
        passwordConfirmation = getIntent().getStringExtra("passwordConfirmation");
    }

    @Override
    protected void onBackClick() {
        back();
    }

    @Override
    protected void initViews() {
        firstPasswordView = (TextPassWord) findViewById(R.id.tpw_1);
        secondPasswordView = (TextPassWord) findViewById(R.id.tpw_2);
        passwordInput = (EditText) findViewById(R.id.edit);
        submitView = (TextView) findViewById(R.id.tv_over);
    }

    @Override
    protected void initListeners() {
        // Fetches the token before the first submit. The reply arrives in showToken.
        presenter.loadToken();
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void afterTextChanged(final Editable s) {
                // The submit button becomes clickable only at exactly 12 characters, meaning both
                // six-character entries are full; any other length greys it out.
                int count = s.length();
                if (s.length() == 12) {
                    submitView.setBackground(getDrawable(R.drawable.shape_gradient_set_psw));
                    submitView.setClickable(true);
                } else {
                    submitView.setBackground(getDrawable(R.drawable.shape_f4_bg));
                    submitView.setClickable(false);
                }
                // Up to six characters fill only the first box; from the seventh on, the first six
                // stay in the first box and the rest go to the second. Example: "1234567" shows 6
                // in the first box and 1 in the second, with firstPassword "123456" and
                // secondPassword "7".
                if (s.length() < 7) {
                    firstPasswordView.setTvVisibility(count);
                    secondPasswordView.setTvVisibility(0);
                    firstPassword = s.toString();
                } else {
                    firstPasswordView.setTvVisibility(6);
                    secondPasswordView.setTvVisibility(count - 6);
                    firstPassword = s.toString().substring(0, 6);
                    secondPassword = s.toString().substring(6);
                }
            }
        });

        submitView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                // Checks run in order: both parts present, then equal, then a token available;
                // only when all pass are both parts sent.
                if (TextUtils.isEmpty(firstPassword) || TextUtils.isEmpty(secondPassword)) {
                    showToastSingle(R.string.password_cannot_be_empty);
                } else {
                    if (!firstPassword.equals(secondPassword)) {
                        showToastSingle(R.string.diff_password);
                    } else {
                        if(!TextUtils.isEmpty(token)){
                            // Each entry is combined with the current token through
                            // AesCodec.buildToken, so the typed text itself is not passed to the
                            // presenter.
                            String ecPass1 =AesCodec.buildToken(token,firstPassword);
                            String ecPassword2=AesCodec.buildToken(token,secondPassword);
                            presenter.setDealPassword(ecPass1, ecPassword2, passwordConfirmation);
                        }else{
                            // Without a token the click shows an error and requests a new one; the
                            // user must tap again once showToken has stored it.
                            showToastSingle(R.string.error_token);
                            presenter.loadToken();
                        }
                    }
                }
            }
        });
        // Starts unclickable until the watcher sees 12 characters; setOnClickListener makes a view
        // clickable, so this has to come after it.
        submitView.setClickable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the toolbar back button, so both show the
        // leave dialog when needed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // An empty passwordConfirmation asks the user to confirm leaving: the first action
        // finishes, the second only dismisses. Otherwise the activity closes at once.
        if (TextUtils.isEmpty(passwordConfirmation)) {
            DialogUtils.showTwoActionDialog(this, "", getString(R.string.first_set_pay_psw),
                    getString(R.string.true_leave),
                    getString(R.string.continue_set),
                    true,
                    new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new WITHDialogAction.ActionListener() {
                        @Override
                        public void onClick(WITHDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void showSetPasswordResult(boolean success, String msg) {
        if (success) {
            showToastSingle(R.string.set_success);
            // setResult runs before finish so callers from launchForResult receive RESULT_OK.
            setResult(RESULT_OK);
            finish();
            // The activity ActivityStack reports as previous is also closed when it is a
            // VerifyPhoneActivity, so the user does not land back on verification.
            Activity activity = ActivityStack.getInstance().getPreviousActivity();
            if (activity instanceof VerifyPhoneActivity) {
                activity.finish();
            }
        } else {
            showToastSingle(msg);
            // A failed set requests a new token so the next submit has one.
            presenter.loadToken();
        }

    }

    @Override
    public void showToken(boolean success, String msg, String error) {
        if(success){
            // msg is parsed as JSON; a missing "token" key leaves token null, which blocks the
            // next submit.
            JSONObject  jsonObject= JSON.parseObject(msg);
            if(jsonObject.containsKey("token")){
                token = jsonObject.getString("token");
            }else{
                token=null;
            }
        }else{
            token=null;
        }

    }
}
