/*
 * Dialog that collects a payment password for a given amount and hands back its encrypted form.
 * newInstance stores the arguments, and setupPage reads them back. onViewCreated binds the views
 * and places the dialog, and onActivityCreated fills in the text and wires the listeners. Key
 * presses from pswInputView build the password string, which is mirrored into pswView. When
 * pswView reports every box filled, the presenter encrypts the password and answers through
 * showEncryptedPassword. A success goes to the PayResultCallback and closes the dialog.
 */
package cc.elnoria.app.module.vip.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.vip.contract.AccountContract;
import cc.elnoria.app.module.vip.presenter.PasswordPresenter;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.PswInputView;
import cc.elnoria.app.widget.PswView;
import cc.elnoria.app.widget.textview.DinTypefaces;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;

/**
 * <p>
 * 密码支付Fragment
 */

public class PayPswDialogFragment extends BaseDialogFragment implements AccountContract.View {

    private static final String TAG = "PayPswDialogFragment";

    /**
     * Created in createSubscription with this fragment as its view; its encryptPassword result
     * comes back through showEncryptedPassword.
     */
    public AccountContract.Presenter presenter;

    private static final String KEY_AMOUNT = "key_amount";
    private static final String KEY_ALI_PAY = "key_ali_pay";
    private static final String KEY_WX_PAY = "key_wx_pay";
    private static final String KEY_OTHER_PAY = "key_other_pay";

    private ImageView closeView; //关闭按钮

    /**
     * Amount text from the arguments, shown through the R.string.rmb format; it stays null when no
     * arguments were set.
     */
    private String amount;

    private TextView amountView; //支付金额View
    private TextView tipView; //支付提示

    private PswView pswView;

    /**
     * Packs the amount and the three pay flags into the arguments bundle, which setupPage reads
     * back; arguments survive fragment recreation, unlike constructor fields.
     */
    public static PayPswDialogFragment newInstance(String amount, boolean aliPay, boolean wxPay, boolean otherPay) {
        PayPswDialogFragment fragment = new PayPswDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AMOUNT, amount);
        bundle.putBoolean(KEY_ALI_PAY, aliPay);
        bundle.putBoolean(KEY_WX_PAY, wxPay);
        bundle.putBoolean(KEY_OTHER_PAY, otherPay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupPage(Bundle bundle) {
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: amount null and all three flags false,
        // so the tip stays hidden.
        if (arguments != null) {
            amount = arguments.getString(KEY_AMOUNT);
            aliPay = arguments.getBoolean(KEY_ALI_PAY);
            wxPay = arguments.getBoolean(KEY_WX_PAY);
            otherPay = arguments.getBoolean(KEY_OTHER_PAY);
        }
    }

    @Override
    protected Subscription createSubscription() {
        // The same object is returned as the Subscription the base class asks for and kept in
        // presenter for the encryptPassword call.
        presenter = new PasswordPresenter(this);
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width plus a transparent window background lets the layout's own margins
            // and background define what is drawn.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be turned off before the content is set, which is why it
        // happens here, ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog; only the close button or a
        // successful encryption dismisses it.
        getDialog().setCancelable(false);
        return inflater.inflate(R.layout.fragment_pay_psw, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeView = view.findViewById(R.id.iv_close);
        amountView = view.findViewById(R.id.tv_pay_amount);
        tipView = view.findViewById(R.id.tv_tip);
        pswView = view.findViewById(R.id.psw_view);
        pswInputView = view.findViewById(R.id.psw_input_view);
        dialogLayout = view.findViewById(R.id.ll_dialog);
        // Both values are in pixels; horizontalMargin is 40dp converted for this screen's density.
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        horizontalMargin = ScreenUtils.dpToPx(getContext(), 40);
        //确定密码框的位置 防止被弹出的键盘遮住
        view.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after layout, so getHeight returns measured sizes
                // instead of 0.
                int inputHeight = pswInputView.getHeight();
                int dialogHeight = dialogLayout.getHeight();
                // Half the height left around the dialog, minus the keypad height: screen 1920,
                // dialog 600 and keypad 500 give 660 - 500 = 160 px; a keypad of 700 gives -40,
                // which the check below raises to horizontalMargin (120 px at density 3).
                int marginBottom = (int) ((screenHeight - dialogHeight) * 0.5 - inputHeight);
                Logger2.e(TAG, "marginBottom = " + marginBottom + ", margin = " + horizontalMargin);
                if (marginBottom < horizontalMargin) {
                    marginBottom = horizontalMargin; //最小边距为40dp
                }
                Logger2.e(TAG, "marginBottom = " + marginBottom);
                // The cast holds only while the parent of ll_dialog in fragment_pay_psw is a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
                layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, marginBottom);
                dialogLayout.setLayoutParams(layoutParams);
            }
        });
    }

    private LinearLayout dialogLayout; //最外层的Layout

    public int horizontalMargin; //左右边距40

    private int screenHeight; //屏幕高度

    /**
     * Null until setResultCallback is called; a success with no callback only closes the dialog.
     */
    private PayResultCallback resultCallback;

    private boolean aliPay;
    private boolean wxPay;
    private boolean otherPay;
    
    private PswInputView pswInputView;

    /**
     * Never longer than pswView.getPswCount(); pswView is given the whole string after every
     * change.
     */
    private String password = ""; //输入的密码

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The typeface needs a Context; without one the default font stays.
        if (getContext() != null) {
            amountView.setTypeface(DinTypefaces.getDinAlternateBold(getContext()));
        }
        amountView.setText(getString(R.string.rmb, amount));
        // The tip appears only for otherPay; aliPay wins over wxPay when both are true, and with
        // neither the generic other-way label is used.
        if (otherPay) {
            tipView.setVisibility(View.VISIBLE);
            if (aliPay) {
                tipView.setText(getString(R.string.other_pay_tip, getString(R.string.ali_p)));
            } else if (wxPay) {
                tipView.setText(getString(R.string.other_pay_tip, getString(R.string.we_chat)));
            } else {
                tipView.setText(getString(R.string.other_pay_tip, getString(R.string.other_way)));
            }
        } else {
            tipView.setVisibility(View.GONE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the VdsAgent analytics hook before closing.
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        pswInputView.setInputReceiver(new PswInputView.InputReceiver() {
            @Override
            public void onInput(String string) {
                // "-1" marks the delete key: it drops the last character, and on an empty password
                // it only refreshes pswView.
                if ("-1".equals(string)) {
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                    }
                    pswView.setData(password);
                } else {
                    // Other input is appended only while there are boxes left, so with a count of
                    // 6 a seventh digit leaves password unchanged.
                    if (password.length() < pswView.getPswCount()) {
                        password += string;
                        pswView.setData(password);
                    }
                }
            }
        });
        pswView.setOnPswChanged(new PswView.PswChangedListener() {
            @Override
            public void onPswChanged(String psw, boolean complete) {
                // Encryption starts only once every box is filled; partial input and deletions do
                // nothing here.
                if (complete) {
                    presenter.encryptPassword(psw);
                }
            }
        });
    }

    /**
     * Has to be set before the password is completed for the encrypted result to reach the caller.
     */
    public void setResultCallback(PayResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void showEncryptedPassword(boolean isSuccess, String encryptedPassword, String message) {
        // On success the callback gets encryptedPassword before the dialog closes. On failure the message is
        // toasted and the dialog stays open with the entered password.
        if (isSuccess) {
            if (resultCallback != null) {
                resultCallback.onPaySuccess(encryptedPassword);
            }
            dismiss();
        } else {
            ToastUtils.show(message);
        }
    }

}
