/*
 * Shows the dialog for opening a received red packet. The packet passed in the arguments decides,
 * by chat type, packet type and status, which title, greeting, open button and "check luck" link
 * are visible. Tapping open asks the transfer presenter to receive the packet. Its callbacks then
 * open the detail activity, show the "all taken" state, ask for Alipay authorization or show an
 * error tip. The open button is unclickable while a request runs, and the presenter callbacks
 * shown here all make it clickable again.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ralnebex.redpacketui.ResourceIds.DrawableRes;
import com.ralnebex.redpacketui.ResourceIds.IdRes;
import com.ralnebex.redpacketui.ResourceIds.LayoutRes;
import com.ralnebex.redpacketui.ResourceIds.StringRes;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.ui.activity.RPDetailActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseDialogFragment;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.ClickGuard;

/**
 * Description: 点击红包后展示的拆红包对话框
 */
public class RedPacketDialogFragment extends RPBaseDialogFragment implements View.OnClickListener, TransferContract.TransferView, AlipayHelper.AuthCallback {
    /**
     * Read from the arguments in onCreate. initViews reads its fields directly, so the arguments
     * must carry a packet.
     */
    private RedPacketInfo packetInfo;
    private View avatarLayout;
    private TextView titleView;
    private TextView greetingView;
    private TextView checkLuckyView;

    /**
     * Only when this is set does showReceiveSuccess report the amount, open the detail screen and
     * dismiss. Without it, the dialog stays open after a successful receive.
     */
    private ResultCallback<String> callback;
    //打开按钮
    private Button openButton;

    private static final String PACKET_INFO_KEY = "red_packet_info";

    /**
     * 构建 newInstance
     */
    public static RedPacketDialogFragment newInstance(RedPacketInfo packetInfo) {
        RedPacketDialogFragment fragment = new RedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PACKET_INFO_KEY, packetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化 packetInfo
     */
    public void setPacketInfo(RedPacketInfo packetInfo) {
        // This replaces the whole arguments bundle. It takes effect only if called before onCreate
        // reads it.
        Bundle bundle = new Bundle();
        bundle.putParcelable(PACKET_INFO_KEY, packetInfo);
        setArguments(bundle);
    }

    /**
     * 设置监听
     */
    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable(PACKET_INFO_KEY);
        }
    }

    @Override
    public PresenterContract createPresenter() {
        return newPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top margin of the avatar block is replaced, and the other three are kept.
        // avatarLayout is set in initViews, which must run first.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin);
    }

    /**
     * 获取presenter
     */
    public TransferContract.TransferPresenter<TransferContract.TransferView> newPresenter() {
        // The casts to TransferPresenter in onClick and onAuthSuccess depend on this type.
        return new TransferPresenterImpl();
    }

    /**
     * 返回布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.rp_open_packet_dialog;
    }

    /**
     * 返回布局中的 target_layout 视图
     */
    @Override
    protected View findTargetView(View rootView) {
        return rootView.findViewById(IdRes.target_layout);
    }

    /**
     * 初始化主界面UI
     * @param rootView 布局文件的 view
     * @param savedInstanceState 数据存储对象
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ImageView openBackground = (ImageView) rootView.findViewById(IdRes.iv_open_bg);//背景
        openButton = (Button) rootView.findViewById(IdRes.btn_open_money);//打开按钮
        View closeButton = rootView.findViewById(IdRes.layout_closed);//取消按钮
        TextView senderName = (TextView) rootView.findViewById(IdRes.tv_username);//发送者名字
        greetingView = (TextView) rootView.findViewById(IdRes.tv_greeting);//祝福语
        avatarLayout = rootView.findViewById(IdRes.layout_avatar);//头像rl
        ImageView avatarView = (ImageView) rootView.findViewById(IdRes.iv_avatar);//头像
        titleView = (TextView) rootView.findViewById(IdRes.tv_open_title);//标题
        checkLuckyView = (TextView) rootView.findViewById(IdRes.tv_check_lucky);//查看手气
        checkLuckyView.setOnClickListener(this);
        if (!TextUtils.isEmpty(packetInfo.senderAvatarUrl)) {
            // Until the image loads, and on failure, the default avatar drawable is shown. The
            // loaded image goes through AvatarTransformation.
            Glide.with(mContext).load(packetInfo.senderAvatarUrl).placeholder(DrawableRes.rp_avatar).error(DrawableRes.rp_avatar).transform(new AvatarTransformation(mContext)).into(avatarView);
        }

        String bgUrl = PreferenceStore.getInstance().getOpenUrl();
        // With no URL stored, the background keeps the image from the layout.
        if(!TextUtils.isEmpty(bgUrl)){
            Glide.with(mContext).load(bgUrl).placeholder(DrawableRes.rp_open_packet_bg).into(openBackground);
        }

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);

        int status = packetInfo.status;
        senderName.setText(packetInfo.senderNickname);
        // Group packets: "rand" gets the random-money title, and "avg" or "randpri" gets the plain
        // one. Any other type keeps the layout's title.
        if (packetInfo.chatType == 2) {//群聊
            checkLuckyView.setVisibility(View.VISIBLE);
            if (packetInfo.redPacketType.equals("rand")) {
                titleView.setText(StringRes.title_random_money);
            } else if (packetInfo.redPacketType.equals("avg") ||
                    packetInfo.redPacketType.equals("randpri")) {
                titleView.setText(StringRes.send_you_money);
            }
            // Status 0 is unopened, 1 is all taken and -1 is expired. Any other status leaves the
            // layout defaults.
            if (status == 0) {//未领取
                //接收方隐藏查看手气按钮
                if(packetInfo.messageDirect.equals("RECEIVE")) {
                    checkLuckyView.setVisibility(View.INVISIBLE);
                }
                openButton.setVisibility(View.VISIBLE);
                greetingView.setText(packetInfo.redPacketGreeting);
            } else if (status == 1) {//领完了
                titleView.setVisibility(View.INVISIBLE);
                // Only "rand" keeps the check-luck link when all is taken. "avg" and "randpri"
                // hide it and use their own all-taken text.
                if(packetInfo.redPacketType.equals("avg") ||
                        packetInfo.redPacketType.equals("randpri")) {
                    checkLuckyView.setVisibility(View.INVISIBLE);
                    greetingView.setText(StringRes.money_is_out_avg);
                } else {
                    greetingView.setText(StringRes.money_is_out);
                }
                openButton.setVisibility(View.GONE);
            } else if (status == -1) {//过期
                titleView.setVisibility(View.INVISIBLE);
                greetingView.setText(StringRes.money_expired_str);
                checkLuckyView.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.GONE);
            }
        } else if (packetInfo.chatType == 1) {//单聊
            // In one-to-one chats the link is always hidden. Status 1 is not handled, so it keeps
            // the layout defaults.
            checkLuckyView.setVisibility(View.INVISIBLE);
            if (status == 0) {
                openButton.setVisibility(View.VISIBLE);
                greetingView.setText(packetInfo.redPacketGreeting);
            } else if (status == -1) {
                openButton.setVisibility(View.GONE);
                senderName.setText(packetInfo.senderNickname);
                titleView.setVisibility(View.INVISIBLE);
                greetingView.setText(StringRes.money_expired_str);
            }
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The VdsAgent call runs before the guard, so it also sees clicks the guard drops.
        if(ClickGuard.isFastClick()) {
            return;
        }
        if (view.getId() == IdRes.btn_open_money) { //领取红包 (点击打开按钮)
            ((TransferContract.TransferPresenter) presenter).receivePacket(packetInfo.redPacketId, packetInfo.redPacketType);
            showLoading();
            // The button stays unclickable until a presenter callback enables it again, which
            // blocks a second receive request.
            openButton.setClickable(false);
        } else if (view.getId() == IdRes.layout_closed) { //点击取消按钮
            dismiss();
        }else if (view.getId() == IdRes.tv_check_lucky) { //查看手气
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            // The detail screen gets the same packet under the same key used for the arguments.
            intent.putExtra(PACKET_INFO_KEY, packetInfo);
            startActivity(intent);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void showReceiveSuccess(String redPacketId, String myAmount, String landingPage) {
        hideLoading();
        openButton.setClickable(true);
        if (callback != null) {
            callback.onSuccess(myAmount);
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra(PACKET_INFO_KEY, packetInfo);
            startActivity(intent);
            dismiss();
        }
    }

    /**
     * 红包已领完, 隐藏打开按钮并显示已领完提示
     */
    @Override
    public void showMoneyOut(String redPacketType) {
        hideLoading();
        openButton.setClickable(true);
        openButton.setVisibility(View.GONE);
        titleView.setVisibility(View.INVISIBLE);
        greetingView.setText(StringRes.money_is_out);

        // "avg" hides the link entirely and "rand" shows it. Other types such as "randpri" keep
        // whatever visibility initViews set.
        if (redPacketType.equals("avg")) {
            checkLuckyView.setVisibility(View.GONE);
        } else if (redPacketType.equals("rand")) {
            checkLuckyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAlreadyReceived() {
        hideLoading();
        openButton.setClickable(true);
        // An already-received packet goes straight to its details, just as a successful receive
        // does, but without notifying callback.
        Intent intent = new Intent(getActivity(), RPDetailActivity.class);
        intent.putExtra(PACKET_INFO_KEY, packetInfo);
        startActivity(intent);
        dismissAllowingStateLoss();
    }

    /**
     * 提示授权, 确认后打开支付宝授权
     */
    @Override
    public void startAlipayAuth(final String authInfo) {
        hideLoading();
        openButton.setClickable(true);
        // authInfo is kept for the auth call and used only if the user confirms. The button
        // stays unclickable until onAuthSuccess.
        showPayTips("1002",
                getString(StringRes.str_authorized_receive_rp), new PayTipsDialogFragment.PayConfirmCallback() {
            @Override
            public void onPayConfirmed() {
                AlipayHelper mAlipayUtil = new AlipayHelper(mContext);
                // The auth result returns to this dialog's onAuthSuccess, which forwards it to the
                // presenter.
                mAlipayUtil.setAuthCallback(RedPacketDialogFragment.this);
                mAlipayUtil.auth(authInfo);
                openButton.setClickable(false);
            }
        });
    }

    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((TransferContract.TransferPresenter) presenter).confirmAuth(authCode, userId);
        showLoading();
        openButton.setClickable(false);
    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        openButton.setClickable(true);
        // After authorization the user must tap open again. Authorization alone does not receive
        // the packet.
        showPayTips("1006", getString(StringRes.str_ali_auth_success), null);
    }

    /**
     * 服务端出错 回调错误码
     */
    @Override
    public void showCodeError(String errCode, String errMsg) {
        hideLoading();
        openButton.setClickable(true);
        // errCode is not used: every server error shows the tip with code "1001" and the server's
        // message.
        showPayTips("1001", errMsg, null);
    }
}
