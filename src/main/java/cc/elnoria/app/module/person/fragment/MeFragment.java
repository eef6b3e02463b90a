/*
 * Shows the signed-in user's profile page: a header with avatar, name and account, figures for
 * balance, coupons and coins, two ad images, and a set of rows that each open another screen.
 * Views are looked up in onViewCreated. onActivityCreated fills the header from AccountHelper and
 * attaches every click listener. The presenter made in createSubscription loads data, and its
 * results come back through the MimeView callbacks. onMineDataLoaded stores dailyConsumeUrl,
 * allowConsume and uCoin, which later taps read. Until the first successful load, those taps see
 * null, false and null.
 */
package cc.elnoria.app.module.person.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.logic.json.ADResponse;
import cc.elnoria.app.logic.json.MimeResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.complaint.activity.ComplaintAndSuggestionListActivity;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.module.homepage.activity.AllActivityActivity;
import cc.elnoria.app.module.page.activity.PostFavoriteActivity;
import cc.elnoria.app.module.person.activity.ActivityTicketActivity;
import cc.elnoria.app.module.person.activity.OrderActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.person.contract.MimeContract;
import cc.elnoria.app.module.person.presenter.UserInfoPresenter;
import cc.elnoria.app.module.setting.activity.SettingActivity;
import cc.elnoria.app.module.vip.activity.CoinListActivity;
import cc.elnoria.app.module.vip.activity.CouponActivity;
import cc.elnoria.app.module.vip.activity.MyWalletActivity;
import cc.elnoria.app.module.vip.activity.QRCodeActivity;
import cc.elnoria.app.module.vip.activity.ScanActivity;
import cc.elnoria.app.module.vip.activity.VipBenefitsActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.widget.BadgeView;
import cc.elnoria.app.widget.CustomSwipeToRefresh;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.textview.DinTypefaces;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 我的
 */

public class MeFragment extends YPFragment implements MimeContract.MimeView {

    /**
     * Class simple name, kept as a log tag.
     */
    private static final String TAG = MeFragment.class.getSimpleName();

    private Toolbar toolbar;

    private CustomSwipeToRefresh refreshLayout;

    private RelativeLayout personLayout;

    private WithTwoImageView avatarView;

    private TextView nameText;

    private TextView accountText;

    private SimpleDraweeView vipIcon;

    private LinearLayout myWalletLayout;

    private TextView moneyText;

    private LinearLayout couponLayout;

    private TextView couponText;

    private LinearLayout coinLayout;

    private TextView coinText;

    private FrameLayout adFrame;

    private SimpleDraweeView backgroundImage;

    private SimpleDraweeView image;

    private LinearLayout redPacketLayout;

    private LinearLayout myWalletSecondLayout;

    private LinearLayout dailyConsumeLayout;

    private BadgeView dailyConsumeBadge;

    private LinearLayout billLayout;

    private LinearLayout favoriteLayout;

    private LinearLayout orderLayout;

    private LinearLayout contractLayout;

    private LinearLayout activityTicketLayout;

    private LinearLayout recentActivityLayout;

    private LinearLayout complaintLayout;

    private LinearLayout settingLayout;

    private BadgeView tipBadge;

    /**
     * Assigned only in createSubscription, so onResume and the refresh listener need that method
     * to have run before they dereference it.
     */
    private MimeContract.MimePresenter presenter;
    /**
     * DIN medium face, loaded once per view creation and applied to the three number fields.
     */
    private Typeface typeface;
    /**
     * Link template from the last successful mine-data load; the daily consume tap replaces each
     * "%s" with the user id.
     */
    private String dailyConsumeUrl;
    /**
     * Coin amount from the last load, both shown in coinText and handed to the coin list screen.
     */
    private String uCoin;
    /**
     * Gates both wallet entries in openWallet; false until a load says otherwise.
     */
    private boolean allowConsume;

    /**
     * Stores the status in the arguments bundle under "user_login_status".
     */
    public static MeFragment newInstance(int status) {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_login_status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // Keeps the presenter in a field so the view callbacks and listeners can reach it, and
        // returns it so the base class can own it.
        presenter = new UserInfoPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taken from the inflated view's context, because onViewCreated runs before the fields
        // below are touched.
        typeface = DinTypefaces.getDinProMedium(view.getContext());
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Left icon opens the scanner and the single menu item opens the QR code screen; both
        // listeners are attached in onActivityCreated.
        toolbar.setNavigationIcon(R.drawable.svg_ic_scan);
        toolbar.inflateMenu(R.menu.toolbar_icon_menu);
        toolbar.getMenu().findItem(R.id.menu_icon).setIcon(R.drawable.svg_ic_build_qr_code).setTitle(getString(R.string.build_qr_code));
        // Hides the divider under the toolbar on this page.
        view.findViewById(R.id.toolbar_divider).setVisibility(View.GONE);

        refreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.refresh_layout);
        personLayout = (RelativeLayout) view.findViewById(R.id.rl_person);
        avatarView = (WithTwoImageView) view.findViewById(R.id.iv_avatar);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        vipIcon = (SimpleDraweeView) view.findViewById(R.id.iv_vip);
        myWalletLayout = (LinearLayout) view.findViewById(R.id.ll_my_wallet);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
        couponText = (TextView) view.findViewById(R.id.tv_coupon);
        coinLayout = (LinearLayout) view.findViewById(R.id.ll_coin);
        coinText = (TextView) view.findViewById(R.id.tv_coin);
        adFrame = (FrameLayout) view.findViewById(R.id.fl_ad);
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.iv_background);
        image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        redPacketLayout = (LinearLayout) view.findViewById(R.id.ll_red_packet);
        myWalletSecondLayout = (LinearLayout) view.findViewById(R.id.ll_my_wallet_2);
        dailyConsumeLayout = (LinearLayout) view.findViewById(R.id.ll_daily_consume);
        dailyConsumeBadge = (BadgeView) view.findViewById(R.id.bv_daily_consume);
        billLayout = (LinearLayout) view.findViewById(R.id.ll_bill);
        favoriteLayout = (LinearLayout) view.findViewById(R.id.ll_favorite);
        orderLayout = (LinearLayout) view.findViewById(R.id.ll_order);
        contractLayout = (LinearLayout) view.findViewById(R.id.ll_contract);
        activityTicketLayout = (LinearLayout) view.findViewById(R.id.ll_activity_ticket);
        recentActivityLayout = (LinearLayout) view.findViewById(R.id.ll_recent_activity);
        complaintLayout = (LinearLayout) view.findViewById(R.id.ll_complaint);
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);
        tipBadge = (BadgeView) view.findViewById(R.id.bv_tip);

        // Only the three numeric figures use the DIN face; the labels keep the layout font.
        moneyText.setTypeface(typeface);
        couponText.setTypeface(typeface);
        coinText.setTypeface(typeface);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the header from AccountHelper at once, so it shows before any presenter result
        // arrives.
        refreshUserInfo();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Each listener reports the click to VdsAgent first, then navigates.
                VdsAgent.onClick(this, view);
                ScanActivity.startActivity(getActivity());
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // Opens the QR code screen with a fixed string argument.
                QRCodeActivity.startActivity(MeFragment.this.getActivity(), "nihaoya");
                // Reports a false result to VdsAgent, matching the false returned below.
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the person screen for the current user id taken from AccountHelper.
                PersonActivity.startActivity(MeFragment.this.getActivity(), AccountHelper.getUserId());
            }
        });

        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                VipBenefitsActivity.startActivity(MeFragment.this.getActivity());
            }
        });

        myWalletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Goes through openWallet, the same check as the second wallet row.
                openWallet();
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CouponActivity.startActivity(MeFragment.this.getActivity());
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the coin amount from the last load; it is null if no load has succeeded
                // yet.
                CoinListActivity.startActivity(MeFragment.this.getActivity(), uCoin);
            }
        });

        adFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The ad frame opens the same VIP benefits screen as the VIP icon.
                VipBenefitsActivity.startActivity(MeFragment.this.getActivity());
            }
        });

        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                com.ralnebex.redpacketui.util.RedPacketLauncher.getInstance().startRecords(MeFragment.this.getActivity());
            }
        });

        myWalletSecondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Shares openWallet with the first wallet row, so both follow allowConsume.
                openWallet();
            }
        });

        dailyConsumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tap does nothing if no template has loaded or there is no user id. For
                // example, a template "consume?uid=%s" and user id "42" open "consume?uid=42";
                // String.replace swaps every "%s", not only the first.
                if (!TextUtils.isEmpty(dailyConsumeUrl) && !TextUtils.isEmpty(AccountHelper.getUserId())) {
                    BillWebActivity.startActivity(getActivity(), dailyConsumeUrl.replace("%s", AccountHelper.getUserId()));
                }
            }
        });

        billLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BillWebActivity.startActivity(getActivity());
            }
        });

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PostFavoriteActivity.startActivity(getActivity());
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                OrderActivity.startActivity(getActivity());
            }
        });

        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the contract list with the fixed argument "0".
                ContractListActivity.startActivity(getActivity(), "0");
            }
        });

        activityTicketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityTicketActivity.startActivity(getActivity());
            }
        });

        recentActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AllActivityActivity.startActivity(getActivity());
            }
        });

        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ComplaintAndSuggestionListActivity.startActivity(getActivity());
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SettingActivity.startActivity(getActivity());
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads both user and mine data. The spinner is stopped in
                // onRefreshDone, not here.
                presenter.loadUser();
                presenter.loadMime();
            }
        });

    }

    /**
     * Opens the wallet only when the last mine-data load allowed it; otherwise it shows the wallet
     * tip toast, which also happens before any load.
     */
    private void openWallet() {
        if (allowConsume) {
            MyWalletActivity.startActivity(getActivity());
        } else {
            showToastSingle(getString(R.string.wallet_tip));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads mine data on every resume, so the figures update after returning from another
        // screen. User info is not reloaded here.
        presenter.loadMime();
    }

    /**
     * Redraws the header from AccountHelper. With a VIP card, the avatar mark is the primary role
     * id if it is non-empty, and a fixed image address if not. Without a card, the mark is hidden.
     * The tip badge shows unless the account check value is exactly "1", so a null check value
     * also shows it.
     */
    private void refreshUserInfo() {
        avatarView.setImageSmallUrl(AccountHelper.getUserAvatar());
        if (AccountHelper.hasVipCard()) {
            if (!TextUtils.isEmpty(AccountHelper.getPrimaryRoleId())) {
                avatarView.setTopMark(AccountHelper.getPrimaryRoleId());
            } else {
                avatarView.setTopMark("https://images.example/00a2321ea0134c4ba38500ed92068df5");
            }
        } else {
            avatarView.setTopMarkVisible(View.GONE);
        }
        nameText.setText(AccountHelper.getUserNickname());
        accountText.setText("WITH账号: " + AccountHelper.getUserAccount());
        if ("1".equals(AccountHelper.getAccountCheck())) {
            tipBadge.setVisibility(View.GONE);
        } else {
            tipBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a login change, only the header is redrawn from AccountHelper; mine data waits for the
     * next resume or refresh.
     */
    @Override
    public void onLoginChanged() {
        refreshUserInfo();
    }

    @Override
    public void onRefreshDone(boolean success) {
        // Stops the spinner only if it is running, since this callback can also follow a load not
        // started by a pull.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // On failure the header keeps its old content.
        if (success) {
            refreshUserInfo();
        }
    }

    @Override
    public void onUserInfoLoaded() {
        refreshUserInfo();
    }

    /**
     * Fills the figures, images and badge from a mine-data result.
     */
    @Override
    public void onMineDataLoaded(boolean success, MimeResponse response, String errorMsg) {
        // A failed or null result returns early, keeping the previous figures and the stored URL,
        // flag and coin value.
        if (!success || response == null) {
            return;
        }

        // Stored before the views are filled so the taps read the newest values.
        dailyConsumeUrl = response.getDaily_consume();
        allowConsume = response.isAllow_consume();
        moneyText.setText(response.getBalance());
        couponText.setText(response.getCoupon_count());
        uCoin = response.getU_coin();
        coinText.setText(uCoin);

        // Loads the membership icon address into the VIP icon through ImageLoader2.
        ImageLoader2.setImageOrPlaceholder(vipIcon, response.getMembership_icon());

        ADResponse mimeAd = response.getMine_ad();
        // The ad block is optional; when it is absent, both ad images keep what they last showed.
        if (mimeAd != null) {
            ImageLoader2.setImageOrPlaceholder(backgroundImage, mimeAd.getBackground_image());
            ImageLoader2.setImageOrPlaceholder(image, mimeAd.getImage());
        }

        // Any positive unpaid count shows the badge. A count of 3 gives VISIBLE and posts event 4
        // with true; a count of 0 gives GONE and posts false. The event is posted on every
        // successful load, so receivers get both states.
        boolean showBadge = response.getUnpaid_reddot() > 0;
        if (showBadge) {
            dailyConsumeBadge.setVisibility(View.VISIBLE);
        } else {
            dailyConsumeBadge.setVisibility(View.GONE);
        }
        EventPoster.postToggleEvent(4, showBadge);
    }

    /**
     * Public and not an override, so outside callers can ask for a header redraw.
     */
    public void onInfoChanged() {
        refreshUserInfo();
    }

}
