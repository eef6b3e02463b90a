/*
 * newInstance stores the packet as a parcelable argument, and initViews reads it back once.
 * initViews fills the sender part and, only for a taken packet with a named receiver, the receiver
 * row. There is no presenter and no loading target, so the base class's loading and retry calls do
 * nothing here.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.DateUtils;

/**
 * 单个红包的详情: the sender, the greeting and the amount, its state, and the receiver once taken.
 */
public class SingleDetailFragment extends RPBaseFragment {

    private static final String KEY_PACKET_INFO = "red_packet_info";

    /**
     * Arguments are kept when the fragment is recreated, so initViews reads the packet from them
     * rather than from a field.
     */
    public static SingleDetailFragment newInstance(RedPacketInfo packetInfo) {
        SingleDetailFragment fragment = new SingleDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PACKET_INFO, packetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_single_packet_detail;
    }

    @Override
    protected View findTargetView(View rootView) {
        // Null leaves the base class without a placeholder manager.
        return null;
    }

    @Override
    public PresenterContract createPresenter() {
        // With no presenter, the base class skips attaching and detaching.
        return null;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The fragment must come from newInstance; without that argument info is null and the next
        // line throws.
        RedPacketInfo info = getArguments().getParcelable(KEY_PACKET_INFO);
        ((TextView) rootView.findViewById(R.id.tv_money_sender)).setText(info.senderNickname);
        ((TextView) rootView.findViewById(R.id.tv_greeting)).setText(info.redPacketGreeting);
        ((TextView) rootView.findViewById(R.id.tv_money_amount))
                .setText(String.format(getString(R.string.detail_money_sign), info.redPacketAmount));
        loadAvatar(info.senderAvatarUrl, (ImageView) rootView.findViewById(R.id.iv_avatar));

        // 0 waits for the receiver, 1 is taken and -1 expired.
        String status = "";
        // Any other status leaves the status text empty.
        if (info.status == 0) {
            status = getString(R.string.single_money_waiting);
        } else if (info.status == 1) {
            status = getString(R.string.single_money_taken);
        } else if (info.status == -1) {
            status = getString(R.string.money_expired_str);
        }
        ((TextView) rootView.findViewById(R.id.tv_money_status)).setText(status);

        View receiverLayout = rootView.findViewById(R.id.layout_receiver);
        // The receiver row shows only for status 1 with a receiver name. Otherwise the row is
        // hidden and nothing below runs, so status 0 with a name set is still hidden.
        if (TextUtils.isEmpty(info.receiverNickname) || info.status != 1) {
            receiverLayout.setVisibility(View.GONE);
            return;
        }
        ((TextView) rootView.findViewById(R.id.tv_money_to_user)).setText(info.receiverNickname);
        ((TextView) rootView.findViewById(R.id.tv_item_money_amount))
                .setText(String.format(getString(R.string.money_detail_money_unit), info.redPacketAmount));
        ((TextView) rootView.findViewById(R.id.tv_time)).setText(DateUtils.formatDisplayTime(info.date));
        loadAvatar(info.receiverAvatarUrl, (ImageView) rootView.findViewById(R.id.iv_item_avatar_icon));
    }

    private void loadAvatar(String url, ImageView view) {
        // A null or empty url loads nothing and leaves the ImageView with whatever the layout gave
        // it.
        if (!TextUtils.isEmpty(url)) {
            // The default avatar shows while loading and on failure; a loaded image is cropped
            // round.
            Glide.with(mContext).load(url).placeholder(R.drawable.rp_avatar).error(R.drawable.rp_avatar)
                    .transform(new AvatarTransformation(mContext)).into(view);
        }
    }
}
