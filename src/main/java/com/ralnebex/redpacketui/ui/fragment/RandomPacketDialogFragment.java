/*
 * Lets the user pick a random-amount packet for one recipient, pays for it through Alipay, and
 * then reports the sent packet. After the views are set up, fetchRedPacket waits for the SDK token
 * and then shows an amount and greeting from the cached list in PreferenceStore, or from the
 * constant resource arrays if the list is empty; the switch button draws another random pair.
 * Pressing send copies the shown amount and greeting into redPacketInfo and asks the
 * SendPacketPresenter to start payment. The presenter answers through the WithdrawView methods:
 * order info opens Alipay pay, an auth request shows a tips prompt whose confirmation opens Alipay
 * auth, and send success hands redPacketInfo to the SDK send callback. Alipay results return
 * through the AuthCallback and PayCallback methods, which forward to the presenter's confirmAuth
 * or verifyPay. The send button is made unclickable while a request is pending and clickable again
 * when each presenter reply arrives.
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
import com.ralnebex.redpacketsdk.InitResultCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.WithdrawContract;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.SendPacketPresenter;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.base.RPBaseDialogFragment;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.ClickGuard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

/**
 * 发送页面
 */
public class RandomPacketDialogFragment extends RPBaseDialogFragment implements View.OnClickListener, WithdrawContract.WithdrawView, AlipayHelper.AuthCallback, AlipayHelper.PayCallback, PayTipsDialogFragment.PayConfirmCallback {
    /**
     * 红包信息
     */
    private RedPacketInfo redPacketInfo;
    /**
     * 头像布局
     */
    private View avatarLayout;
    /**
     * 切换视图
     */

    private View switchView;
    /**
     * 祝福语
     */

    private TextView greetingText;
    /**
     * 金额
     */
    private TextView amountText;
    /**
     * 发送按钮
     */
    private Button actionButton;
    /**
     * 发送红包列表
     */
    private ArrayList<RedPacketInfo> redPacketList;
    /**
     * 祝福语
     */
    private String[] greetings;
    /**
     * 金额
     */
    private String[] amounts;
    /**
     * 授权信息
     */
    private String authInfo;

    @Override
    public PresenterContract createPresenter() {
        // The returned presenter is later cast to WithdrawPresenter in onClick and in the Alipay
        // callbacks, so it has to implement that interface.
        return newPresenter();
    }

    public static RandomPacketDialogFragment newInstance(RedPacketInfo redPacketInfo) {
        RandomPacketDialogFragment randomPacketDialogFragment = new RandomPacketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        randomPacketDialogFragment.setArguments(bundle);
        return randomPacketDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match newInstance; initViews reads redPacketInfo fields without checking
        // for null.
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("red_packet_info");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // avatarLayout is assigned in initViews, so this expects views created before resume; it
        // pushes the avatar block down by the base class topMargin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_random_dialog;
    }

    @Override
    protected View findTargetView(View view) {
        //容器视图
        return view.findViewById(ResourceIds.IdRes.ll_random_loading);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        //初始化视图
        initViews(view);
        // Fetching starts only after the views exist, because the token callback makes the send
        // and switch buttons visible and writes to the amount and greeting views.
        fetchRedPacket();
    }

    public WithdrawContract.WithdrawPresenter<WithdrawContract.WithdrawView> newPresenter() {
        return new SendPacketPresenter();
    }

    /**
     * Loading stays on until one of the three callbacks runs. Only onTokenReady reveals the send
     * and switch buttons, so after an error or settings alone they stay hidden.
     */
    private void fetchRedPacket() {
        showLoading();
        // The token is requested for the sender's id taken from the passed-in packet info.
        RedPacket.getInstance().ensureRpToken(redPacketInfo.senderId, new InitResultCallback() {
            @Override
            public void onTokenReady() {
                //token准备好了
                hideLoading();
                //显示缓存金额
                showCachedAmount();
            }

            @Override
            public void onSettingsReady() {
                //设置准备好了
                hideLoading();
            }

            @Override
            public void onError(String errCode, String error) {
                //错误
                hideLoading();
                showToast(error);
            }
        });
    }

    private void initViews(View contentView) {
        //头像布局
        avatarLayout = contentView.findViewById(ResourceIds.IdRes.layout_random_avatar);
        //关闭按钮
        View tvClosed = contentView.findViewById(ResourceIds.IdRes.rl_random_closed);
        // Opens the full packet screen with the same info; see the tv_random_packet branch in
        // onClick.
        View tvPacket = contentView.findViewById(ResourceIds.IdRes.tv_random_packet);
        //切换按钮
        switchView = contentView.findViewById(ResourceIds.IdRes.tv_random_switch);

        TextView tvUsername = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_random_username);
        greetingText = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_random_greeting);

        amountText = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_random_amount);
        //发送
        actionButton = (Button) contentView.findViewById(ResourceIds.IdRes.btn_random);
        ImageView ivAvatar = (ImageView) contentView.findViewById(ResourceIds.IdRes.iv_random_avatar);

        //关闭视图点击监听事件
        tvClosed.setOnClickListener(this);
        // The close view, the packet link, the switch and the send button all share this
        // fragment's onClick.
        tvPacket.setOnClickListener(this);
        //切换按钮点击事件
        switchView.setOnClickListener(this);
        //发送按钮点击事件
        actionButton.setOnClickListener(this);
        //隐藏发送按钮
        actionButton.setVisibility(View.GONE);
        //隐藏切换按钮
        switchView.setVisibility(View.GONE);

        // Without an avatar URL the image view keeps whatever the layout gives it, and Glide is
        // not called.
        if (!TextUtils.isEmpty(redPacketInfo.receiverAvatarUrl)) {
            //显示头像
            Glide.with(mContext)
                    .load(redPacketInfo.receiverAvatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(ivAvatar);
        }

        if (!TextUtils.isEmpty(redPacketInfo.receiverNickname)) {
            //显示昵称
            String receive = truncateText(redPacketInfo.receiverNickname);
            // An ellipsis is added only when truncateText actually removed characters.
            if (receive.length() < redPacketInfo.receiverNickname.length()) {
                receive = receive + "...";
            }
            tvUsername.setText(String.format(mContext.getString(ResourceIds.StringRes.random_to_username), receive));
        }
    }

    // 去掉末尾字符，直到 UTF-8 字节数不超过 30
    private String truncateText(String pay) {
        // Same rule as the detail dialog: a 31-letter ASCII name is 31 bytes and loses one letter
        // to reach 30; whole code points are removed so multi-byte characters are never split.
        try {
            if (pay.getBytes("UTF-8").length <= 30) {
                return pay;
            }
            //大于30
            pay = pay.substring(0, pay.offsetByCodePoints(pay.length(), -1));
            return truncateText(pay);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pay;
    }

    private void showCachedAmount() {
        //发送按钮可见
        actionButton.setVisibility(View.VISIBLE);
        //切换按钮可见
        switchView.setVisibility(View.VISIBLE);

        //判断列表是否有数据
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // A non-empty cached list takes priority over the resource arrays; its first entry is
        // shown first, and the switch later picks from the same list.
        redPacketList = preferenceStore.getRandomGreetings();
        if (redPacketList != null && redPacketList.size() > 0) {
            //数组有数据
            //设置金额
            amountText.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign), formatAmount(Double.valueOf(redPacketList.get(0).redPacketAmount))));
            greetingText.setText(redPacketList.get(0).redPacketGreeting);
        } else {
            //默认设置
            showDefaultAmount();
        }
    }

    /**
     * Loads the constant arrays into fields so the switch branch can reuse them. greetings is
     * indexed with positions drawn from amounts, so ConstGreetings needs at least as many entries
     * as ConstAmount.
     */
    private void showDefaultAmount() {
        // getResources needs the fragment to be attached to a host, so a detached fragment returns
        // here and leaves the views untouched.
        if (getHost() == null) {
            return;
        }
        greetings = getResources().getStringArray(ResourceIds.ArrayRes.ConstGreetings);
        amounts = getResources().getStringArray(ResourceIds.ArrayRes.ConstAmount);
        // The first constant amount is shown as written in the array; the switch branch formats
        // later picks with formatAmount.
        amountText.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign), amounts[0]));
        greetingText.setText(greetings[0]);
    }

    /**
     * Clicks are reported to the GrowingIO agent, and then clicks ClickGuard judges too fast are
     * dropped. On send, the amount is recovered by splitting the displayed text at ￥ and taking
     * the second piece, so "￥8.88" gives "8.88"; the money-sign string therefore has to put ￥
     * before the number.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (ClickGuard.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == ResourceIds.IdRes.rl_random_closed) {
            //关闭
            dismiss();

        } else if (viewId == ResourceIds.IdRes.tv_random_packet) {
            // The dialog closes before the activity starts, and the current redPacketInfo travels
            // as the "red_packet_info" extra.
            dismiss();
            //跳转红包页面
            Intent randomIntent = new Intent(getActivity(), RPRedPacketActivity.class);
            //红包信息
            randomIntent.putExtra("red_packet_info", redPacketInfo);
            //启动
            startActivity(randomIntent);

        } else if (viewId == ResourceIds.IdRes.tv_random_switch) {
            //切换按钮
            Random random = new Random();
            // nextInt(size) gives 0 to size-1, so a list of 5 yields an index from 0 to 4 and any
            // entry, including the one already shown, can come up.
            if (redPacketList != null && redPacketList.size() > 0) {
                //列表有数据
                RedPacketInfo redPacketInfo = redPacketList.get(random.nextInt(redPacketList.size()));
                amountText.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign), formatAmount(Double.valueOf(redPacketInfo.redPacketAmount))));
                greetingText.setText(redPacketInfo.redPacketGreeting);
            } else {

                // One random index selects both the amount and its greeting, pairing the two
                // arrays by position.
                int index = random.nextInt(amounts.length);
                amountText.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign), formatAmount(Double.valueOf(amounts[index]))));
                greetingText.setText(greetings[index]);
            }
        } else if (viewId == ResourceIds.IdRes.btn_random) {
            //红包发送按钮
            if (!TextUtils.isEmpty(amountText.getText().toString())) {
                //发送获取金额
                String[] splits = amountText.getText().toString().split("￥");
                //保存金额
                redPacketInfo.redPacketAmount = splits[1];
                //保存问候语
                redPacketInfo.redPacketGreeting = greetingText.getText().toString();
                //保存类型
                redPacketInfo.redPacketType = "const";
                ((WithdrawContract.WithdrawPresenter) presenter).startPay(redPacketInfo.redPacketAmount);
                //显示加载
                showLoading();

                // The button stays unclickable until a presenter reply such as showPayInfo,
                // startAlipayAuth or showCodeError makes it clickable again, which blocks repeat
                // payment requests.
                actionButton.setClickable(false);
            }
        }
    }

    @Override
    public void showPayInfo(String out_trade_no, String order_info) {
        //隐藏
        hideLoading();
        actionButton.setClickable(true);
        // The trade number is kept on redPacketInfo because onPaySuccess hands that same object to
        // verifyPay.
        redPacketInfo.tradeNo = out_trade_no;
        //拉起支付宝支付
        AlipayHelper alipayHelper = new AlipayHelper(mContext);
        // The cast picks the PayCallback role of this fragment, so Alipay's result returns to
        // onPaySuccess or onPayFailed.
        alipayHelper.setPayCallback((AlipayHelper.PayCallback)this);
        alipayHelper.pay(order_info);
    }

    @Override
    public void startAlipayAuth(String authInfo) {
        // The auth string is kept until the user confirms the 1002 prompt; that prompt's OK is
        // what calls onPayConfirmed.
        this.authInfo = authInfo;
        hideLoading();
        actionButton.setClickable(true);
        showPayTips("1002", getString(ResourceIds.StringRes.str_authorized_content), this);
    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        actionButton.setClickable(true);
        // Status 1006 gives a prompt with only an acknowledge button, whose OK never calls back,
        // so the flow waits for the user to press send again.
        showPayTips("1006", getString(ResourceIds.StringRes.str_ali_auth_success), this);
    }

    @Override
    public void showSendSuccess(String redPacketId) {
        hideLoading();
        actionButton.setClickable(true);

        dismiss();
        // The packet id from the presenter is set before the info reaches the SDK send callback,
        // which is skipped when none is registered.
        redPacketInfo.redPacketId = redPacketId;
        if (RedPacket.getInstance().getRPSendPacketCallback() != null) {
            RedPacket.getInstance().getRPSendPacketCallback().onSendPacketSuccess(redPacketInfo);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void showCodeError(String code, String message) {
        hideLoading();
        actionButton.setClickable(true);
        // Code 1003 swaps the server message for the local order-check text. Every code shows as
        // status 1001, a single acknowledge button that triggers no callback.
        if (code.equals("1003")) {
            message = getString(ResourceIds.StringRes.str_check_ali_order_error_content);
        }
        showPayTips("1001", message, this);
    }

    @Override
    public void onPayConfirmed() {
        // Reached when a tips prompt with status 1007, 1002 or 1008 is confirmed; in this fragment
        // that is the 1002 auth prompt from startAlipayAuth.
        hideLoading();
        // Relies on authInfo from the last startAlipayAuth.
        AlipayHelper alipayHelper = new AlipayHelper(mContext);
        alipayHelper.setAuthCallback((AlipayHelper.AuthCallback)this);
        alipayHelper.auth(authInfo);
        actionButton.setClickable(true);
    }

    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((WithdrawContract.WithdrawPresenter) presenter).confirmAuth(authCode, userId);
        showLoading();
        actionButton.setClickable(false);
    }

    @Override
    public void onPaySuccess() {
        ((WithdrawContract.WithdrawPresenter) presenter).verifyPay(redPacketInfo);
        // Submits redPacketInfo with the tradeNo set in showPayInfo.
        showLoading();
        // The button stays unclickable until showSendSuccess or showCodeError makes it clickable
        // again.
        actionButton.setClickable(false);
    }

    @Override
    public void onPayFailed(String code, String message) {
        // Alipay's code becomes the prompt status, so 1004 and 1005 get the fail and cancel titles
        // in PayTipsDialogFragment and other codes get the default layout. The button's clickable
        // state is not changed here.
        showPayTips(code, message, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancel on the shared RedPacket instance once this fragment is destroyed.
        RedPacket.getInstance().cancel();
    }
}
