/*
 * Shows a dialog with the details of a random-amount packet sent to a single recipient. The
 * RedPacketInfo arrives in the arguments Bundle, from newInstance or updateRedPacketInfo, and is
 * read in onCreate. initViews fills in names, avatars, amount, greeting and a status line from it.
 * messageDirect picks the variant: "RECEIVE" shows the sender row and the received or expired
 * text, and any other value hides that row and shows sender-side statuses. onResume reapplies the
 * inherited topMargin to the avatar block.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.TransferContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.TransferPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.ui.base.RPBaseDialogFragment;

import java.io.UnsupportedEncodingException;

/**
 * 随机金额单人包详情
 */
public class RandomDetailDialogFragment extends RPBaseDialogFragment implements View.OnClickListener {
    private RedPacketInfo redPacketInfo;
    private View avatarLayout;

    @Override
    public PresenterContract createPresenter() {
        // Supplies a TransferPresenterImpl through newPresenter.
        return newPresenter();
    }

    public static RandomDetailDialogFragment newInstance(RedPacketInfo redPacketInfo) {
        RandomDetailDialogFragment randomDetailDialogFragment = new RandomDetailDialogFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("red_packet_info", redPacketInfo);
        randomDetailDialogFragment.setArguments(bundle);
        return randomDetailDialogFragment;
    }

    /**
     * Replaces the arguments wholesale; the redPacketInfo field is read only in onCreate, so new
     * info shows only after the fragment is created again.
     */
    public void updateRedPacketInfo(RedPacketInfo redPacketInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("red_packet_info");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // avatarLayout is assigned in initViews, so this expects the views to exist before resume.
        // Only the top margin changes, to the topMargin value held by the base class.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    public TransferContract.TransferPresenter<TransferContract.TransferView> newPresenter() {
        return new TransferPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_random_detail_dialog;
    }

    @Override
    protected View findTargetView(View view) {
        return view.findViewById(ResourceIds.IdRes.ll_random_detail);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        View tvClosed = view.findViewById(ResourceIds.IdRes.rl_random_detail_closed);
        TextView tvUsername = (TextView) view.findViewById(ResourceIds.IdRes.tv_random_detail_username);
        TextView tvGreeting = (TextView) view.findViewById(ResourceIds.IdRes.tv_random_detail_greeting);
        avatarLayout = view.findViewById(ResourceIds.IdRes.layout_random_detail_avatar);
        ImageView ivAvatar = (ImageView) view.findViewById(ResourceIds.IdRes.iv_random_detail_avatar);
        TextView tvAmount = (TextView) view.findViewById(ResourceIds.IdRes.tv_random_detail_amount);
        TextView tvState = (TextView) view.findViewById(ResourceIds.IdRes.tv_random_detail_state);
        LinearLayout layoutSwitchOnly = (LinearLayout) view.findViewById(ResourceIds.IdRes.ll_random_detail_switch);
        ImageView ivFromIcon = (ImageView) view.findViewById(ResourceIds.IdRes.iv_random_detail_from_icon);
        TextView tvFromUsername = (TextView) view.findViewById(ResourceIds.IdRes.tv_random_detail_from_name);

        // Status codes used below: 1 taken, -1 expired, 0 not yet taken. A value with no branch
        // leaves the state text from the layout.
        int redPacketStatus = redPacketInfo.status;

        tvClosed.setOnClickListener(this);

        // The direction must equal "RECEIVE" exactly, case included; anything else counts as the
        // sender's view.
        if (redPacketInfo.messageDirect.equals("RECEIVE")) {
            // 接收默认显示
            layoutSwitchOnly.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(redPacketInfo.senderAvatarUrl)) {
                // 发送者头像
                Glide.with(mContext)
                        .load(redPacketInfo.senderAvatarUrl)
                        .placeholder(ResourceIds.DrawableRes.rp_avatar)
                        .error(ResourceIds.DrawableRes.rp_avatar)
                        .transform(new AvatarTransformation(mContext))
                        .into(ivFromIcon);
            }
            if (!TextUtils.isEmpty(redPacketInfo.senderNickname)) {
                // 发送者名称
                String sendName = truncateText(redPacketInfo.senderNickname);
                // truncateText returns a shorter string only when it cut something, so the
                // ellipsis is added only to cut names. Twelve CJK characters at 3 UTF-8 bytes each
                // make 36 bytes; ten remain (30 bytes), so the name shows as ten characters plus
                // "...".
                if (sendName.length() < redPacketInfo.senderNickname.length()) {
                    sendName = sendName + "...";
                }
                tvFromUsername.setText(String.format(mContext.getString(ResourceIds.StringRes.random_from_username), sendName));
            }
            // In the receive branch, status 0 gets no text of its own and keeps the layout's
            // default.
            if (redPacketStatus == 1) {
                // 已领取
                tvState.setText(ResourceIds.StringRes.random_status_taken_receive);
            } else if (redPacketStatus == -1) {
                // 已过期
                tvState.setText(ResourceIds.StringRes.random_status_out);
            }
        } else {
            // 发送默认显示
            layoutSwitchOnly.setVisibility(View.GONE);
            if (redPacketStatus == 0) {
                // 未被领取
                tvState.setText(ResourceIds.StringRes.random_status_no_taken);
            } else if (redPacketStatus == 1) {
                // 被领取
                tvState.setText(ResourceIds.StringRes.random_status_taken);
            } else if (redPacketStatus == -1) {
                // 已过期
                tvState.setText(ResourceIds.StringRes.random_status_out);
            }
        }

        // The receiver's name is shortened and given an ellipsis in the same way as the sender's,
        // whichever direction applies.
        if (!TextUtils.isEmpty(redPacketInfo.receiverNickname)) {
            String receive = truncateText(redPacketInfo.receiverNickname);
            if (receive.length() < redPacketInfo.receiverNickname.length()) {
                receive = receive + "...";
            }
            tvUsername.setText(String.format(mContext.getString(ResourceIds.StringRes.random_to_username), receive));
        }

        if (!TextUtils.isEmpty(redPacketInfo.receiverAvatarUrl)) {
            Glide.with(mContext)
                    .load(redPacketInfo.receiverAvatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(ivAvatar);
        }

        // The amount string is put into the money-sign template as it stands, without
        // reformatting.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount)) {
            // 金额
            tvAmount.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign), redPacketInfo.redPacketAmount));
        }

        if (!TextUtils.isEmpty(redPacketInfo.redPacketGreeting)) {
            // 问候语
            tvGreeting.setText(redPacketInfo.redPacketGreeting);
        }
    }

    // 去掉末尾字符，直到 UTF-8 字节数不超过 30
    private String truncateText(String pay) {
        // Byte length is measured in UTF-8, not characters, so the 30-byte limit allows 30 ASCII
        // letters but only 10 three-byte characters.
        try {
            if (pay.getBytes("UTF-8").length <= 30) {
                return pay;
            }

            // offsetByCodePoints(length, -1) gives the start of the last code point, so a
            // surrogate pair such as a 4-byte emoji is removed whole and never split.
            pay = pay.substring(0, pay.offsetByCodePoints(pay.length(), -1));
            // Recurses once per removed code point until the byte count reaches 30 or fewer.
            return truncateText(pay);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice; it would return the string as it stood.
            e.printStackTrace();
        }
        return pay;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the close area is registered with this listener, so other views never reach here.
        if (v.getId() == ResourceIds.IdRes.rl_random_detail_closed) {
            dismiss();
        }
    }
}
