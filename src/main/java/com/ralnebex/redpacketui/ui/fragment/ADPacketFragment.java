/*
 * Shows an advertising red packet and runs its receive flow. initViews reads the packet from the
 * arguments, and bindAdData fills the banner, sponsor logo and amount area according to status. A
 * click on the receive button asks the transfer presenter to receive the packet, and the presenter
 * answers through the TransferView callbacks, most of which hide loading, re-enable the button and
 * then switch to the opened layout or show a tip dialog. In startAlipayAuth, confirming the tip
 * dialog starts AlipayHelper, and its success callback sends the auth code back to the presenter.
 * Every tip goes through showPayTipsDialog, and the banner height is recomputed in onResume.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.TransferContract;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketsdk.presenter.impl.TransferPresenterImpl;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.alipay.AlipayHelper;
import com.ralnebex.redpacketui.ui.base.RPBaseFragment;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.ClickGuard;
import com.ralnebex.redpacketui.util.WalletHelper;
import com.ralnebex.redpacketui.widget.RPTextView;

import java.lang.reflect.Method;

public class ADPacketFragment
        extends RPBaseFragment
        implements View.OnClickListener, TransferContract.TransferView, AlipayHelper.AuthCallback,PayTipsDialogFragment.PayConfirmCallback {

    private RedPacketInfo mRedPacketInfo;
    private ImageView mAdvertBgView;
    private ImageView mAdvertIconView;
    private TextView mSponsorNameView;
    private TextView mGreetingView;
    private TextView mMoneyView;
    private TextView mHintView;
    private RelativeLayout mAdBottomLayout;
    private Button mReceiveButton;
    private RPTextView mCheckLandView;
    private RPTextView mCheckShareView;
    private View mAdExtraLayout;
    /**
     * True only when the packet has both a non-empty shareMsg and a non-empty shareUrl; when
     * false, the opened layout hides the share entry.
     */
    private boolean mShareEnabled;
    /**
     * Keeps "none" when all three banner URLs are empty, and that string is then handed to Glide
     * as the load source.
     */
    private String backgroundUrl = "none";

    /**
     * Builds a new TransferPresenterImpl on every call rather than returning a stored one.
     */
    @Override
    public PresenterContract getPresenter() {
        return createPresenter();
    }

    /**
     * The packet travels as a Parcelable argument under "red_packet_info", which initViews reads
     * back, so the fragment can be recreated with it.
     */
    public static ADPacketFragment newInstance(RedPacketInfo info) {
        ADPacketFragment fragment = new ADPacketFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View findTargetView(View view) {
        return view.findViewById(ResourceIds.IdRes.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mRedPacketInfo = getArguments().getParcelable("red_packet_info");
            ((TransferContract.TransferPresenter)presenter).logEvent("rp.hb.ad.open_hb", mRedPacketInfo.redPacketId);
        }
        mAdvertBgView = (ImageView) view.findViewById(ResourceIds.IdRes.iv_advert_bg);///////背景图
        mAdvertIconView = (ImageView) view.findViewById(ResourceIds.IdRes.iv_advert_icon);
        mSponsorNameView = (TextView) view.findViewById(ResourceIds.IdRes.tv_ad_sponsor_name);
        mGreetingView = (TextView) view.findViewById(ResourceIds.IdRes.tv_ad_receive_greeting);
        mMoneyView = (TextView) view.findViewById(ResourceIds.IdRes.tv_ad_money);
        mHintView = (TextView) view.findViewById(ResourceIds.IdRes.tv_ad_hint);
        mAdBottomLayout = (RelativeLayout) view.findViewById(ResourceIds.IdRes.layout_ad_bottom);
        mReceiveButton = (Button) view.findViewById(ResourceIds.IdRes.btn_click_received);
        mCheckLandView = (RPTextView) view.findViewById(ResourceIds.IdRes.tv_check_land);
        mCheckShareView = (RPTextView) view.findViewById(ResourceIds.IdRes.tv_check_share);
        mAdExtraLayout = view.findViewById(ResourceIds.IdRes.ad_ll_extra);

        mReceiveButton.setOnClickListener(this);
        mCheckLandView.setOnClickListener(this);
        mCheckShareView.setOnClickListener(this);
        // Computed before bindAdData, because showOpenedState reads it when the packet is already
        // opened.
        mShareEnabled = !TextUtils.isEmpty(mRedPacketInfo.shareMsg)
                && !TextUtils.isEmpty(mRedPacketInfo.shareUrl);

        bindAdData();
    }

    private void bindAdData() {
            chooseBackgroundUrl();
            // The view_ad event is logged only when Glide delivers the banner, not when the
            // request is made.
            Glide.with(mContext).load(backgroundUrl)
                    .into(new GlideDrawableImageViewTarget(mAdvertBgView) {
                        @Override public void onResourceReady(GlideDrawable resource,
                                                              GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            ((TransferContract.TransferPresenter)presenter).logEvent("rp.hb.ad.view_ad", mRedPacketInfo.redPacketId);
                        }
                    });
        Glide.with(mContext).load(mRedPacketInfo.logoUrl)
                .transform(new AvatarTransformation(mContext))
                .into(mAdvertIconView);

        // adBgColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any other value
        // makes it throw IllegalArgumentException.
        mAdBottomLayout.setBackgroundColor(Color.parseColor(mRedPacketInfo.adBgColor));
        mSponsorNameView.setText(
                String.format(getString(ResourceIds.StringRes.money_sponsor_username_format),
                        mRedPacketInfo.ownerName));

        // Status 0 keeps the receive button enabled and shows the greeting. Status 1 shows the
        // amount, or the money-out text when myAmount is not above zero. Status -1 disables the
        // button with the ad-out text. Any other status leaves the amount area unchanged.
        if (mRedPacketInfo.status == 0) {
            mMoneyView.setText(mRedPacketInfo.redPacketGreeting);
        } else if (mRedPacketInfo.status == 1) {
            // myAmount must parse as a double here; "0.00" leads to the money-out state and "1.50"
            // to the opened state.
            if (Double.parseDouble(mRedPacketInfo.myAmount) > 0) {
                showOpenedState();
            } else {
                showDisabledButton(getString(ResourceIds.StringRes.money_is_out));
            }
        } else if (mRedPacketInfo.status == -1) {
            showDisabledButton(getString(ResourceIds.StringRes.ad_packet_out));
        }
    }

    /**
     * Prefers the third banner, then the second, then the first, and afterwards lets screen
     * density override that choice. At density 2.0 with all three set, it picks the third and then
     * replaces it with the second. At 3.0 or above, or below 1.0, the priority choice stands.
     */
    private void chooseBackgroundUrl(){
        if (!TextUtils.isEmpty(mRedPacketInfo.bannerUrl3rd)) {
            backgroundUrl = mRedPacketInfo.bannerUrl3rd;
        } else if (!TextUtils.isEmpty(mRedPacketInfo.bannerUrl2nd)) {
            backgroundUrl = mRedPacketInfo.bannerUrl2nd;
        } else {
            if (!TextUtils.isEmpty(mRedPacketInfo.bannerUrl1st)) {
                backgroundUrl = mRedPacketInfo.bannerUrl1st;
            }
        }
        if (1.0f < density && density < 3.0f) {
            backgroundUrl = TextUtils.isEmpty(mRedPacketInfo.bannerUrl2nd) ? backgroundUrl : mRedPacketInfo.bannerUrl2nd;
        } else if (density == 1.0f) {
            backgroundUrl = TextUtils.isEmpty(mRedPacketInfo.bannerUrl1st) ? backgroundUrl : mRedPacketInfo.bannerUrl1st;
        }
    }

    /**
     * Keeps the unopened layout and only locks the button with the given reason, so the greeting
     * stays in the amount view.
     */
    private void showDisabledButton(String disabledString) {
        mMoneyView.setText(mRedPacketInfo.redPacketGreeting);
        mReceiveButton.setEnabled(false);
        mReceiveButton.setText(disabledString);
    }

    /**
     * Used both for packets that arrive already opened and after a successful receive, so it reads
     * only fields that showReceiveSuccess has refreshed.
     */
    private void showOpenedState() {
        mGreetingView.setVisibility(View.VISIBLE);
        mGreetingView.setText(mRedPacketInfo.redPacketGreeting);
        mMoneyView.setSingleLine(true);
        mMoneyView.setText(String.format(getString(ResourceIds.StringRes.detail_money_sign),
                mRedPacketInfo.myAmount));

        mMoneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);

        mReceiveButton.setVisibility(View.GONE);
        mAdExtraLayout.setVisibility(View.VISIBLE);
        // The share entry is only hidden and never shown again, so a later call cannot bring it
        // back.
        if (!mShareEnabled) {
            mCheckShareView.setVisibility(View.GONE);
        }
        // With a landing page the entry becomes a centered, clickable link without icons. Without
        // one it is disabled and shows the receive text.
        if (!TextUtils.isEmpty(mRedPacketInfo.landingPage)) {
            mCheckLandView.setGravity(Gravity.CENTER);
            mCheckLandView.setCompoundDrawables(null, null, null, null);
            mCheckLandView.setText(getString(ResourceIds.StringRes.ad_check_land_page));
        }else {
            mCheckLandView.setEnabled(false);
            mCheckLandView.setText(getString(ResourceIds.StringRes.ad_receive));
        }
        mHintView.setText(getString(ResourceIds.StringRes.money_detail_use));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner height is recomputed on every resume from the current screen measurements in
        // computeAdHeight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                computeAdHeight()
        );
        mAdvertBgView.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.rp_fragment_advert;
    }

    public TransferContract.TransferPresenter<TransferContract.TransferView> createPresenter() {
        return new TransferPresenterImpl();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The fast-click check runs before any id is handled, so a double tap cannot send
        // receivePacket twice.
        if(ClickGuard.isFastClick()){
            return;
        }
        // The button stays disabled until a presenter callback (showReceiveSuccess, startAlipayAuth,
        // showCodeError or showMoneyOut) re-enables it.
        if (v.getId() == ResourceIds.IdRes.btn_click_received) {
            ((TransferContract.TransferPresenter)presenter).receivePacket(mRedPacketInfo.redPacketId, mRedPacketInfo.redPacketType);
            showLoading();
            mReceiveButton.setEnabled(false);
        }
        // The landing entry only logs the click and shows a fixed tip; it passes no confirm
        // callback.
        if (v.getId() == ResourceIds.IdRes.tv_check_land) {
            ((TransferContract.TransferPresenter)presenter).logEvent("rp.hb.ad.click_ad", mRedPacketInfo.redPacketId);
            showPayTipsDialog("1001", "由开发者自行处理着陆页的加载", null);
        }
        // Passing this as the callback means confirming the share tip reaches onPayConfirmed,
        // which shows a second tip.
        if (v.getId() == ResourceIds.IdRes.tv_check_share) {
            showPayTipsDialog("1007",mRedPacketInfo.shareMsg,this);
        }
    }

    @Override
    public void showReceiveSuccess(String redPacketId, String myAmount,String landingPage) {
        hideLoading();
        mReceiveButton.setEnabled(true);
        // The packet object is updated before showOpenedState so that the amount and landing page
        // it shows come from the receive result.
        mRedPacketInfo.myAmount = myAmount;
        mRedPacketInfo.landingPage = landingPage;
        mRedPacketInfo.redPacketId = redPacketId;
        showOpenedState();
        if(mRedPacketInfo.needRefresh) WalletHelper.getInstance().openWallet(getActivity());
    }

    @Override
    public void showMoneyOut(String redPacketType) {
        hideLoading();
        mReceiveButton.setEnabled(true);
        // The type is not used. The button ends disabled because showDisabledButton runs after the
        // re-enable.
        showDisabledButton(getString(ResourceIds.StringRes.money_is_out));
    }

    /**
     * Unlike the other callbacks, it neither hides loading nor re-enables the receive button.
     */
    @Override public void showAlreadyReceived() {
        showToast(getString(ResourceIds.StringRes.red_packet_already_received));
    }

    @Override
    public void startAlipayAuth(final String authInfo) {
        hideLoading();
        mReceiveButton.setEnabled(true);
        // The dialog gets its own callback, so confirming it starts authorization instead of
        // reaching the fragment's onPayConfirmed.
        showPayTipsDialog("1002",getString(ResourceIds.StringRes.str_authorized_receive_rp),
                new PayTipsDialogFragment.PayConfirmCallback(){
                    @Override
                    public void onPayConfirmed() {
                        mReceiveButton.setEnabled(true);
                        AlipayHelper authHelper=new AlipayHelper(mContext);
                        // The fragment is the auth callback, so a successful authorization arrives
                        // in onAuthSuccess.
                        authHelper.setAuthCallback(ADPacketFragment.this);
                        authHelper.auth(authInfo);
                    }
                });
    }

    @Override
    public void showAuthSuccess() {
        hideLoading();
        mReceiveButton.setEnabled(true);
        showPayTipsDialog("1006", getString(ResourceIds.StringRes.str_ali_auth_success),null);
    }

    @Override
    public void showCodeError(String code, String msg) {
        hideLoading();
        mReceiveButton.setEnabled(true);
        showPayTipsDialog("1001",msg,null);
    }

    /**
     * Reached only from the share tip dialog, since that is the one place this fragment is passed
     * as the confirm callback.
     */
    @Override
    public void onPayConfirmed() {
        showPayTipsDialog("1001","点击「分享」按钮，红包SDK将该红包素材内配置的分享链接传递给商户APP，由商户APP自行定义分享渠道完成分享动作。",null);
    }

    /**
     * Locks the button while the presenter confirms the authorization; showAuthSuccess or
     * showCodeError re-enables it.
     */
    @Override
    public void onAuthSuccess(String authCode, String userId) {
        ((TransferContract.TransferPresenter)presenter).confirmAuth(authCode, userId);
        showLoading();
        mReceiveButton.setEnabled(false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancels the pending banner request, so its ready callback does not log view_ad after the
        // fragment is gone.
        Glide.clear(mAdvertBgView);
    }

    private int getStatusBarHeight() {
        // Falls back to 45 pixels when the platform has no status_bar_height dimension.
        int result = 45;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Calls Display.getRealMetrics by reflection to get the full height, including system bars. On
     * any failure it returns 0, so hasNavigationBar then reports true whenever screenHeight is
     * non-zero.
     */
    private int getRealScreenHeight(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int screenHeight = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    public boolean hasNavigationBar() {
        int realHeight = getRealScreenHeight();
        return (realHeight != screenHeight);
    }

    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Takes 48% of the screen height left after the status bar, a 48dp header and, if present, the
     * navigation bar. At density 3.0 the header is 144px, so a 1920px screen with a 72px status
     * bar and no navigation bar gives (1920-72-144)*0.48 = 817px.
     */
    private int computeAdHeight() {
        int headerHeight = (int) (48.0f * density + 0.5f);
        if (hasNavigationBar()) {
            return (int) ((screenHeight - getStatusBarHeight() - headerHeight - getNavigationBarHeight(mContext)) * 0.48);
        }
        return (int) ((screenHeight - getStatusBarHeight() - headerHeight) * 0.48);
    }

    /**
     * The callback is attached before the activity check, so a detached fragment silently drops
     * the dialog. commitAllowingStateLoss lets a tip appear even after the activity has saved its
     * state.
     */
    private void showPayTipsDialog(String errorCode,String msg,PayTipsDialogFragment.PayConfirmCallback listener){
        PayTipsDialogFragment dialog = PayTipsDialogFragment.newInstance(errorCode,msg);
        dialog.setCallback(listener);
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = obtainFragmentManager(getActivity()).beginTransaction();
        fragmentTransaction.add(dialog, "rp_tip_dialog_tag");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
