/*
 * Shows the dialog for receiving an exclusive red packet, built from the RedPacketInfo that
 * newInstance or setPacketInfo puts in the arguments and that onCreate reads. initViews loads the
 * avatars and the background image, then chooses what to show from the packet status and from
 * whether the current user is the receiver, which also sets openState. Each button tap in onClick
 * goes through openState: it opens the packet through the presenter, reveals the greeting and
 * amount, or closes the dialog. The presenter answers through showReceiveSuccess,
 * showAlreadyReceived, startAlipayAuth, showCodeError and showAuthSuccess, and each of these hides
 * the loading indicator and makes the button clickable again. An Alipay authorisation result comes
 * back in onAuthSuccess, which hands it to the presenter's confirmAuth.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.TransferContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.TransferPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.ui.activity.RPDetailActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseDialogFragment;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.ClickGuard;

/**
 * 接收专属红包dialog.
 */
public class SRedPacketDialogFragment extends RPBaseDialogFragment
        implements View.OnClickListener, TransferContract.TransferView, AlipayHelper.AuthCallback {

    /**
     * Used both as the arguments key and as the intent extra key when RPDetailActivity is started,
     * so the detail screen gets the same packet.
     */
    private static final String KEY_PACKET_INFO = "red_packet_info";
    private RedPacketInfo packetInfo;

    private ImageView ivAvatar;
    private FrameLayout layoutAvatar;
    private Button btnOpenMoney;
    private TextView tvGreeting;
    private TextView tvAmount;
    private TextView tvUsername;
    private TextView tvTitle;

    /**
     * Holds the current user's id (packetInfo.currentUserId), not the sender's. initViews compares
     * it with receiverId to choose the branch.
     */
    private String senderId = "";
    /**
     * 0 means a button tap asks the presenter to open the packet, 1 means a tap dismisses the
     * dialog, and 2 means a tap reveals greeting and amount and then moves to 1. It is set in
     * initViews from status and from whether the current user is the receiver.
     */
    private int openState = 0;
    /**
     * Gets the received amount in showReceiveSuccess; while it is null, a successful receive
     * neither opens the detail screen nor dismisses the dialog.
     */
    private ResultCallback<String> callback;

    /**
     * The casts to TransferPresenter in onClick and onAuthSuccess rely on this returning a
     * TransferContract presenter.
     */
    @Override
    public PresenterContract createPresenter() {
        return createTransferPresenter();
    }

    public static SRedPacketDialogFragment newInstance(RedPacketInfo packetInfo) {
        SRedPacketDialogFragment fragment = new SRedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PACKET_INFO, packetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole arguments bundle, but packetInfo is only read from it in onCreate, so a
     * call after onCreate does not change what initViews uses.
     */
    public void setPacketInfo(RedPacketInfo packetInfo) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_PACKET_INFO, packetInfo);
        this.setArguments(arguments);
    }

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, packetInfo stays null and initViews fails when it reads packetInfo.
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable(KEY_PACKET_INFO);
            senderId = packetInfo != null ? packetInfo.currentUserId : "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the avatar's parent to use MarginLayoutParams. Only the top margin is
        // replaced, with topMargin, and this happens on every resume.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) ivAvatar.getLayoutParams();
        p.setMargins(p.leftMargin, topMargin, p.rightMargin, p.bottomMargin);
    }

    /**
     * Overriding this changes the presenter that createPresenter hands to the base class.
     */
    public TransferContract.TransferPresenter<TransferContract.TransferView> createTransferPresenter() {
        return new TransferPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_open_exclusive_packet_dialog;
    }

    @Override
    protected View findTargetView(View view) {
        return view.findViewById(ResourceIds.IdRes.target_layout);
    }

    /**
     * Reads packetInfo without a null check, so onCreate must have found the packet in the
     * arguments before this runs.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ivAvatar = (ImageView) rootView.findViewById(ResourceIds.IdRes.iv_avatar);
        layoutAvatar = (FrameLayout) rootView.findViewById(ResourceIds.IdRes.layout_exclusive_avatar);
        btnOpenMoney = (Button) rootView.findViewById(ResourceIds.IdRes.btn_exclusive_open_money);
        tvGreeting = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_exclusive_greeting);
        tvAmount = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_exclusive_amount);
        tvUsername = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_exclusive_username);
        tvTitle = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_exclusive_title);
        View layoutClosed = rootView.findViewById(ResourceIds.IdRes.layout_exclusive_closed);
        ImageView ivOpenBg = (ImageView) rootView.findViewById(ResourceIds.IdRes.iv_open_bg);
        ImageView ivSendAvatar = (ImageView) rootView.findViewById(ResourceIds.IdRes.iv_send_avatar);
        ImageView ivReceiveAvatar = (ImageView) rootView.findViewById(ResourceIds.IdRes.iv_receive_avatar);

        // A tap on the closed layout always dismisses, while a button tap depends on the openState
        // chosen at the end of this method.
        layoutClosed.setOnClickListener(this);
        btnOpenMoney.setOnClickListener(this);

        // With an empty URL no request is made and the image view keeps whatever the layout gives
        // it; a failed load shows the rp_avatar drawable.
        if (!TextUtils.isEmpty(packetInfo.senderAvatarUrl)) {
            Glide.with(mContext)
                    .load(packetInfo.senderAvatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(ivSendAvatar);
        }

        if (!TextUtils.isEmpty(packetInfo.receiverAvatarUrl)) {
            Glide.with(mContext)
                    .load(packetInfo.receiverAvatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(ivReceiveAvatar);
        }

        // The background image comes from the stored open URL rather than from the packet, and
        // nothing is loaded when that URL is empty.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getOpenUrl())) {
            Glide.with(mContext)
                    .load(PreferenceStore.getInstance().getOpenUrl())
                    .placeholder(ResourceIds.DrawableRes.rp_open_packet_bg)
                    .into(ivOpenBg);
        }

        int packetStatus = packetInfo.status;
        tvUsername.setText(packetInfo.senderNickname);

        // Status -1 hides the button, avatars, name and title and shows only the expired text; the
        // early return leaves openState at 0, but the button is gone, so it cannot be tapped.
        if (packetStatus == -1) {
            btnOpenMoney.setVisibility(View.GONE);
            layoutAvatar.setVisibility(View.GONE);
            tvUsername.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvGreeting.setVisibility(View.VISIBLE);
            tvGreeting.setText(mContext.getText(ResourceIds.StringRes.money_expired_str));
            return;
        }

        // This branch runs when the current user is not the receiver. Status 0 gets a close button
        // (openState 1), and status 1 gets a peek button (openState 2). Any other status keeps the
        // layout's title and button text and leaves openState at 0.
        if (!TextUtils.equals(senderId, packetInfo.receiverId)) {
            if (packetStatus == 0) {
                SpannableString content = new SpannableString(
                        String.format(mContext.getString(ResourceIds.StringRes.send_who_money),
                                packetInfo.receiverNickname));
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext,
                        ResourceIds.ColorRes.rp_title_color));
                // Colours the nickname's length of characters starting at index 1, which lines up
                // with the nickname only if the formatted string has exactly one character before
                // it; for the nickname "Ann" the span covers indices 1 to 4.
                content.setSpan(span, 1, packetInfo.receiverNickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(content);

                btnOpenMoney.setText(ResourceIds.StringRes.btn_silence_turn_off);
                openState = 1;
            } else if (packetStatus == 1) {
                SpannableString content = new SpannableString(
                        String.format(mContext.getString(ResourceIds.StringRes.send_who_money),
                                packetInfo.receiverNickname));
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext,
                        ResourceIds.ColorRes.rp_title_color));
                content.setSpan(span, 1, packetInfo.receiverNickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(content);

                btnOpenMoney.setText(ResourceIds.StringRes.btn_secretly_look);
                openState = 2;
            }
        } else {
            // As the receiver, any status other than -1 leads to openState 0, so the next button
            // tap asks the presenter to receive the packet.
            tvTitle.setText(ResourceIds.StringRes.send_you_money);
            openState = 0;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that come too fast after the previous one are dropped, so the request is not sent
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.getId() == ResourceIds.IdRes.btn_exclusive_open_money) {
            // The button stays unclickable until showReceiveSuccess, showAlreadyReceived,
            // startAlipayAuth or showCodeError runs.
            if (openState == 0) {
                ((TransferContract.TransferPresenter) presenter).receivePacket(packetInfo.redPacketId,
                        packetInfo.redPacketType);
                showLoading();
                btnOpenMoney.setClickable(false);
            } else if (openState == 1) {

                dismiss();
                return;
            } else if (openState == 2) {
                // Showing the greeting and amount happens only on this device; no request is made.
                // The button is made clickable again before returning, and the switch to openState
                // 1 makes the next tap dismiss.
                btnOpenMoney.setClickable(false);
                layoutAvatar.setVisibility(View.GONE);
                tvUsername.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvGreeting.setVisibility(View.VISIBLE);
                tvAmount.setVisibility(View.VISIBLE);
                tvGreeting.setText(packetInfo.redPacketGreeting);
                // The amount is put into the detail_money_sign format string unchanged.
                tvAmount.setText(String.format(mContext.getString(ResourceIds.StringRes.detail_money_sign),
                        packetInfo
                                .redPacketAmount));
                btnOpenMoney.setText(ResourceIds.StringRes.btn_silence_turn_off);
                openState = 1;
                btnOpenMoney.setClickable(true);
            }
        } else if (v.getId() == ResourceIds.IdRes.layout_exclusive_closed) {
            dismiss();
        }
    }

    @Override
    public void showMoneyOut(String redPacketType) {

    }

    @Override
    public void showReceiveSuccess(String redPacketId, String myAmount, String landingPage) {
        // The button is made clickable again before the callback check, so it is usable even when
        // no callback is set and the dialog stays open.
        hideLoading();
        btnOpenMoney.setClickable(true);
        if (callback != null) {
            // myAmount goes to the callback before the detail activity starts.
            callback.onSuccess(myAmount);

            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra(KEY_PACKET_INFO, packetInfo);
            startActivity(intent);
            this.dismiss();
        }
    }

    /**
     * Unlike showReceiveSuccess, this opens the detail screen whether or not a callback is set.
     * dismissAllowingStateLoss lets the dismissal happen even after the fragment state has been
     * saved.
     */
    @Override
    public void showAlreadyReceived() {
        hideLoading();
        btnOpenMoney.setClickable(true);
        Intent intent = new Intent(getActivity(), RPDetailActivity.class);
        intent.putExtra(KEY_PACKET_INFO, packetInfo);
        startActivity(intent);
        dismissAllowingStateLoss();
    }

    /**
     * The loading indicator and the button are reset first, because authorisation only starts if
     * the user confirms the tips dialog.
     */
    @Override
    public void startAlipayAuth(final String authInfo) {
        hideLoading();
        btnOpenMoney.setClickable(true);
        showPayTips("1002", getString(ResourceIds.StringRes.str_authorized_receive_rp),
                new PayTipsDialogFragment.PayConfirmCallback() {
                    @Override
                    public void onPayConfirmed() {
                        // A new helper is made on each confirmation, and it reports back to this
                        // fragment's onAuthSuccess.
                        AlipayHelper aliHelper = new AlipayHelper(mContext);
                        aliHelper.setAuthCallback(SRedPacketDialogFragment.this);
                        aliHelper.auth(authInfo);
                    }
                });
    }

    @Override
    public void showCodeError(String code, String message) {
        hideLoading();
        btnOpenMoney.setClickable(true);
        showPayTips("1001", message, null);
    }

    /**
     * The button stays unclickable until the presenter answers with showAuthSuccess or
     * showCodeError.
     */
    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((TransferContract.TransferPresenter) presenter).confirmAuth(authCode, userId);
        showLoading();
        btnOpenMoney.setClickable(false);
    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        btnOpenMoney.setClickable(true);
        showPayTips("1006", getString(ResourceIds.StringRes.str_ali_auth_success), null);
    }
}
