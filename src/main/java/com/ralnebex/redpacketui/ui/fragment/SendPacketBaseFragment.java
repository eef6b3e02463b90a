/*
 * Provides the shared send logic for red packet screens: the packet being built, greeting texts,
 * amount limits, a message popup and the Alipay payment steps. The host activity must implement
 * PacketLoader, and onAttach checks this. A send starts in checkTokenAndSend, which first reloads
 * through the host when the stored token is empty, and then sendPacket asks the presenter to start
 * payment. The presenter answers with showPayInfo, which runs the Alipay payment, or with
 * startAlipayAuth. A successful payment goes back to the presenter's verifyPay, and
 * showSendSuccess ends the flow. currentButton is the button that disableButton last recorded, and
 * the presenter and Alipay callbacks turn it back on or off.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.ActionCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.WithdrawContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.SendPacketPresenter;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.callback.PacketLoader;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;

/**
 * 发红包功能的基类fragment,包含支付宝支付有关的逻辑.
 */
public class SendPacketBaseFragment extends RPBaseFragment
        implements View.OnClickListener, WithdrawContract.WithdrawView, AlipayHelper.AuthCallback, AlipayHelper.PayCallback {

    /**
     * Public so the same key can be used when the arguments for this fragment are built elsewhere.
     */
    public static final String KEY_PACKET_INFO = "red_packet_info";

    /**
     * onCreate replaces this default whenever arguments exist. If the key is missing from those
     * arguments, redPacketInfo becomes null.
     */
    public RedPacketInfo redPacketInfo = new RedPacketInfo();
    /**
     * 弹窗中显示消息的TextView.
     */
    public TextView popupMessage;
    /**
     * Both defaults are overwritten by loadAmountLimits in initViews.
     */
    public double maxAmount = 100.0;
    public double minAmount = 0.01f;
    public int greetingIndex;
    public String[] greetings;
    public View popupAnchor;
    /**
     * This is the host activity itself, set in onAttach, and checkTokenAndSend uses it to reload
     * when no token is stored.
     */
    private PacketLoader tokenListener;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Set only by disableButton. Starts as null, so the callbacks that call
     * enableButton(currentButton) need a disableButton call to have run first.
     */
    private Button currentButton;

    @Override
    protected View findTargetView(View view) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public PresenterContract createPresenter() {
        return createSendPresenter();
    }

    public static SendPacketBaseFragment newInstance(RedPacketInfo packetInfo) {
        SendPacketBaseFragment fragment = new SendPacketBaseFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PACKET_INFO, packetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaching fails with a ClassCastException whose message names the host when the host does
     * not implement PacketLoader.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tokenListener = (PacketLoader) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RetryTokenListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable(KEY_PACKET_INFO);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Stored greetings take priority, and the bundled greetings string array is used only when
        // the stored list is empty.
        if (PreferenceStore.getInstance().getGreetings().length == 0) {
            greetings = getResources().getStringArray(ResourceIds.ArrayRes.greetings);
        } else {
            greetings = PreferenceStore.getInstance().getGreetings();
        }
        // Starts at 0, so after the first initViews it is 1.
        greetingIndex++;
        // The limits are read each time the views are built, so changed preferences show up the
        // next time the views are created.
        loadAmountLimits();
    }

    public WithdrawContract.WithdrawPresenter<WithdrawContract.WithdrawView> createSendPresenter() {
        return new SendPacketPresenter();
    }

    /**
     * Only reports the click to the analytics agent; click handling is not done here.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void showPayInfo(String tradeNo, String payText) {
        hideLoading();
        enableButton(currentButton);
        // tradeNo is stored before paying, so onPaySuccess submits redPacketInfo with it.
        redPacketInfo.tradeNo = tradeNo;
        AlipayHelper aliHelper = new AlipayHelper(mContext);
        aliHelper.setPayCallback(this);
        aliHelper.pay(payText);
    }

    @Override
    public void startAlipayAuth(final String authInfo) {
        hideLoading();
        enableButton(currentButton);
        showPayTips("1002", getString(ResourceIds.StringRes.str_authorized_content),
                new PayTipsDialogFragment.PayConfirmCallback() {
                    @Override
                    public void onPayConfirmed() {
                        enableButton(currentButton);
                        AlipayHelper aliHelper = new AlipayHelper(mContext);
                        aliHelper.setAuthCallback(SendPacketBaseFragment.this);
                        aliHelper.auth(authInfo);
                    }
                });
    }

    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((WithdrawContract.WithdrawPresenter) presenter).confirmAuth(authCode, userId);
        showLoading();
        disableButton(currentButton);
    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        enableButton(currentButton);
        showPayTips("1006", getString(ResourceIds.StringRes.str_ali_auth_success), null);
    }

    @Override
    public void onPaySuccess() {
        ((WithdrawContract.WithdrawPresenter) presenter).verifyPay(redPacketInfo);
        showLoading();
        disableButton(currentButton);
    }

    @Override
    public void onPayFailed(String payCode, String errMsg) {
        // Loading and the button were already reset in showPayInfo before paying.
        showPayTips(payCode, errMsg, null);
    }

    @Override
    public void showSendSuccess(String redPacketId) {
        hideLoading();
        enableButton(currentButton);
        if (RedPacket.getInstance().getRPSendPacketCallback() != null) {
            redPacketInfo.redPacketId = redPacketId;
            RedPacket.getInstance().getRPSendPacketCallback().onSendPacketSuccess(redPacketInfo);
            getActivity().finish();
        }
    }

    @Override
    public void showCodeError(String code, String message) {
        hideLoading();
        enableButton(currentButton);
        // A 1003 code gets a local message in place of the server's text, and every error is then
        // shown with code 1001.
        if (code.equals("1003")) {
            message = getString(ResourceIds.StringRes.str_check_ali_order_error_content);
        }
        showPayTips("1001", message, null);
    }

    /**
     * The view and window are created once and then reused; popupMessage is set only when the
     * window is created, so this must run before showPopup is called with popupMessage.
     */
    public void createPopup() {
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutRes.rp_popup_layout, null, false);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMessage = (TextView) popupView.findViewById(ResourceIds.IdRes.tv_popup_msg);
            popupWindow.setOutsideTouchable(false);
        }
    }

    /**
     * The text is always updated, but the popup only appears when it exists and is not already
     * showing. It sits at the left edge just below the anchor: an anchor at screen y 300 with
     * height 48 puts it at y 348.
     */
    public void showPopup(View anchor, TextView textView, String message) {
        textView.setText(message);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int locationY = location[1] + anchor.getHeight();
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, locationY);
            if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                    "android/widget/PopupWindow")) {
                VdsAgent.showAtLocation(popupWindow, anchor, Gravity.TOP | Gravity.START, 0, locationY);
            }
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 加载金额限制值.
     */
    public void loadAmountLimits() {
        maxAmount = Double.valueOf(PreferenceStore.getInstance().getMoneyLimit());
        minAmount = Double.valueOf(PreferenceStore.getInstance().getMoneyMinLimit());
    }

    /**
     * From 1 upward the fractional part is dropped from the text, so 12.5 gives "12" and 100.0
     * gives "100". Below 1 the text is kept as it is, so 0.5 gives "0.5".
     */
    public String formatAmount(double money) {
        String moneyStr = String.valueOf(money);
        if (money >= 1 && moneyStr.indexOf(".") > 0) {
            moneyStr = moneyStr.split("\\.")[0];
        }
        return moneyStr;
    }

    /**
     * 获取输入的位数.
     */
    public int countDecimalPlaces(String input) {
        if (Double.valueOf(input) == 0) {
            return input.length();
        }
        int money = Integer.parseInt(input);
        String str = String.valueOf(money);
        return input.length() - str.length();
    }

    public void enableButton(Button button) {
        button.setEnabled(true);
    }

    /**
     * Records the button so the later callbacks can turn the same button back on.
     */
    public void disableButton(Button button) {
        currentButton = button;
        button.setEnabled(false);
    }

    /**
     * When the token is empty, the host reloads first and sendPacket runs only after that
     * succeeds; on failure the message is shown and the button is turned back on.
     */
    public void checkTokenAndSend(final Button button) {
        // 如果lmtoken为空，重新获取token
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getLmToken())) {
            showLoading();
            tokenListener.loadPacket(new ActionCallback() {
                @Override
                public void onSuccess() {
                    sendPacket(button);
                }

                @Override
                public void onError(String code, String message) {
                    hideLoading();
                    showToast(message);
                    enableButton(button);
                }
            });
        } else {
            sendPacket(button);
        }
    }

    /**
     * Sends redPacketInfo.redPacketAmount, so the caller must set the amount on the packet before
     * sending.
     */
    private void sendPacket(Button button) {
        WithdrawContract.WithdrawPresenter presenter = (WithdrawContract.WithdrawPresenter) this.presenter;
        presenter.startPay(redPacketInfo.redPacketAmount);
        disableButton(button);
        showLoading();
    }

    /**
     * 显示支付提示.
     *
     * @param code    提示码.
     * @param message 提示消息.
     */
    private void showPayTips(String code, String message, PayTipsDialogFragment.PayConfirmCallback listener) {
        // Nothing is shown while the fragment has no activity. commitAllowingStateLoss lets the
        // dialog be added even after the state has been saved.
        PayTipsDialogFragment dialogFragment = PayTipsDialogFragment.newInstance(code, message);
        dialogFragment.setCallback(listener);
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = obtainFragmentManager(getActivity()).beginTransaction();
            fragmentTransaction.add(dialogFragment, "rp_tip_dialog_tag");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        hideKeyboard();
    }
}
