/*
 * Shows the membership benefits screen: a card header built from the account data in
 * AccountHelper, a horizontal row of benefit icons and a vertical list of benefit images. The base
 * activity hooks set the layout in parseArguments, bind views and build both adapters in
 * initViews, then wire clicks and call refreshVipInfo in initListeners. refreshVipInfo picks a
 * benefits template and asks the presenter for it, and the presenter answers through
 * showVipBenefits. The join buttons open VipOpenActivity for a result. A successful join sets
 * vipOpened and redraws the header, so that leaving this screen later reports RESULT_OK to whoever
 * started it for a result.
 */
package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.MemberShip;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.VipBenefitsResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.VipBenefitsContract;
import cc.elnoria.app.module.vip.presenter.VipBenefitsPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StatusBarUtil;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

// 会员权益
public class VipBenefitsActivity extends YPActivity implements VipBenefitsContract.View {

    /**
     * Request code for VipOpenActivity, checked in onActivityResult before the header is
     * refreshed.
     */
    private static final int REQUEST_VIP_OPEN = 1;

    private VipBenefitsContract.Presenter presenter;

    private NestedScrollView nestedScrollView;
    private View statusBarView;
    /**
     * Scroll threshold in pixels (200dp), set in initListeners. At or past it, the status bar
     * strip and toolbar turn opaque.
     */
    private int height;
    private Toolbar toolbar;

    private RelativeLayout vipCardLayout;
    private SimpleDraweeView vipCardImageView;
    private ImageView qrCodeView;

    private SimpleDraweeView avatarView;
    private ImageView vipNameView;

    private TextView nameTextView;
    private TextView vipExpireTextView;
    private TextView tipTextView2;

    private FrameLayout joinLayout;
    private FrameLayout joinButtonLayout;
    private SimpleDraweeView vipJoinView;
    private TextView joinTextView;
    private TextView joinHintTextView;

    private RecyclerView iconRecyclerView;
    private IconAdapter iconAdapter;
    private RecyclerView imageRecyclerView;
    private ImageAdapter benefitsAdapter;

    private LinearLayout joinBarLayout;
    private TextView openTextView;

    private EmptyView emptyView;
    /**
     * Set only after VipOpenActivity returns RESULT_OK. onBackPressedSupport reads it to pass that
     * success on to the caller.
     */
    private boolean vipOpened;

    /**
     * Fire-and-forget launch. Callers that need to learn about a new membership should use
     * startForResult instead.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VipBenefitsActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VipBenefitsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept here because refreshVipInfo and the callbacks need it. It is also
        // returned so the base class can manage its lifecycle.
        presenter = new VipBenefitsPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout must be set here, before initViews runs findViewById. Otherwise every lookup
        // there returns null.
        setContentView(R.layout.activity_vip_benefits);
    }

    @Override
    public boolean statusBarVisible() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        statusBarView = ((View) findViewById(R.id.status_bar_view));
        // The cast assumes the strip's parent is a LinearLayout. Its height is set to the real
        // status bar height so the toolbar below lines up under the translucent bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(this);
        statusBarView.setLayoutParams(params);
        StatusBarUtil.setStatusBar4ImageView(this, 0, null);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        vipCardLayout = (RelativeLayout) findViewById(R.id.rl_vip_card);
        vipCardImageView = (SimpleDraweeView) findViewById(R.id.iv_vip_card);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        vipNameView = (ImageView) findViewById(R.id.iv_vip_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        vipJoinView = (SimpleDraweeView) findViewById(R.id.iv_vip_join);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        vipExpireTextView = (TextView) findViewById(R.id.tv_tip);
        tipTextView2 = (TextView) findViewById(R.id.tv_tip2);

        iconRecyclerView = (RecyclerView) findViewById(R.id.icon_recycler_view);
        iconRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconAdapter = new IconAdapter();
        // Spacers are added before the adapter is attached in initListeners, so the first pass
        // already includes them.
        addIconPadding();
        joinLayout = (FrameLayout) findViewById(R.id.fl_vip_join);
        joinButtonLayout = (FrameLayout) findViewById(R.id.fl_vip_join_btn);
        joinTextView = (TextView) findViewById(R.id.tv_vip_join);
        joinHintTextView = (TextView) findViewById(R.id.tv_vip_join_hint);
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_recycler_view);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Scrolling is handed to the outer NestedScrollView, so the image list scrolls with the
        // card header as one page.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setHasFixedSize(true);
        benefitsAdapter = new ImageAdapter();
        addImageFooter();

        joinBarLayout = (LinearLayout) findViewById(R.id.ll_vip_join);
        openTextView = (TextView) findViewById(R.id.tv_vip_open);
    }

    @Override
    protected void initListeners() {
        // dip2px turns 200dp into pixels for this screen. At density 3 that gives 600px.
        height = ScreenUtils.dip2px(this, 200);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden back handler, so the toolbar arrow also reports
                // vipOpened to the caller.
                onBackPressedSupport();
            }
        });

        // OnScrollChangeListener on a plain View exists only from API 23. On older devices the bar
        // keeps the colour from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: with height 600, scrollY 600 or more gives the solid colour, and
                    // 599 or less gives the 50% transparent one.
                    if (scrollY >= height) {
                        statusBarView.setBackgroundColor(ContextCompat.getColor(VipBenefitsActivity.this, R.color.color_252524));
                        toolbar.setBackgroundColor(ContextCompat.getColor(VipBenefitsActivity.this, R.color.color_252524));
                    } else {
                        statusBarView.setBackgroundColor(ContextCompat.getColor(VipBenefitsActivity.this, R.color.color_252524_trans50));
                        toolbar.setBackgroundColor(ContextCompat.getColor(VipBenefitsActivity.this, R.color.color_252524_trans50));
                    }
                }
            });
        }

        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());

        iconRecyclerView.setAdapter(iconAdapter);
        imageRecyclerView.setAdapter(benefitsAdapter);

        joinButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipPage();
            }
        });

        openTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipPage();
            }
        });

        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeActivity.startActivity(VipBenefitsActivity.this);
            }
        });

        // Runs last, after the adapters are attached, because it starts the load whose result
        // fills them.
        refreshVipInfo();
    }

    /**
     * Also runs again from onActivityResult after a join. Each branch therefore resets visibility,
     * texts and colours instead of relying on the layout defaults.
     */
    private void refreshVipInfo() {
        // Uses the real name when it is set and falls back to the nickname. Both go through the
        // same format string.
        if (!TextUtils.isEmpty(AccountHelper.getUserRealName())) {
            nameTextView.setText(getString(R.string.deal_name, AccountHelper.getUserRealName()));
        } else {
            nameTextView.setText(getString(R.string.deal_name, AccountHelper.getUserNickname()));
        }
        MemberShip memberShip = AccountHelper.getMemberShip2();
        // A non-null membership with a non-empty card id counts as a member. Without an id, the
        // user is treated as a non-member even if a membership object exists.
        if (memberShip != null && !TextUtils.isEmpty(memberShip.getVipCardId())) { // 已是会员
            vipExpireTextView.setText(getString(R.string.vip_expire_time, memberShip.getExpiredAt()));

            qrCodeView.setVisibility(View.VISIBLE);
            joinLayout.setVisibility(View.GONE);
            // Only type strings "16" and "1" change the card art and text colour. Any other type
            // keeps the background and colours from the layout or from the previous call.
            if ("16".equals(memberShip.getType())) { // 金卡
                vipCardImageView.setBackgroundResource(R.drawable.vip_gold_card);
                nameTextView.setTextColor(ContextCompat.getColor(nameTextView.getContext(), R.color.color_885E25));
                vipExpireTextView.setTextColor(ContextCompat.getColor(vipExpireTextView.getContext(), R.color.color_885E25));
            } else if ("1".equals(memberShip.getType())) { // 银卡
                vipCardImageView.setBackgroundResource(R.drawable.vip_silver_card);
                nameTextView.setTextColor(ContextCompat.getColor(nameTextView.getContext(), R.color.color_6A));
                vipExpireTextView.setTextColor(ContextCompat.getColor(vipExpireTextView.getContext(), R.color.color_6A));
            }

            // An empty template id falls back to "0", the same id the non-member branch requests.
            if (!TextUtils.isEmpty(memberShip.getVipTemplateId())) {
                presenter.loadVipBenefits(memberShip.getVipTemplateId());
            } else {
                presenter.loadVipBenefits("0");
            }
            tipTextView2.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.VISIBLE);
        } else {
            qrCodeView.setVisibility(View.GONE);
            vipExpireTextView.setText(getString(R.string.join_vip_tip));

            tipTextView2.setVisibility(View.VISIBLE);
            joinLayout.setVisibility(View.VISIBLE);
            vipCardImageView.setBackgroundResource(R.drawable.no_vip_card);
            presenter.loadVipBenefits("0");

            nameTextView.setTextColor(ContextCompat.getColor(nameTextView.getContext(), R.color.color_885E25));
            vipExpireTextView.setTextColor(ContextCompat.getColor(vipExpireTextView.getContext(), R.color.color_885E25));
        }
    }

    // 跳转开通VIP
    private void openVipPage() {
        VipOpenActivity.startForResult(VipBenefitsActivity.this, REQUEST_VIP_OPEN);
    }

    // 图标列表首尾留白
    private void addIconPadding() {
        int padding = ScreenUtils.dip2px(this, 35);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(padding, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Adds 35dp-wide empty views before the first icon and after the last one. Index -1
        // appends, and orientation 0 equals LinearLayout.HORIZONTAL, matching this list.
        iconAdapter.addHeaderView(layout, -1, 0);
        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(padding, LinearLayout.LayoutParams.WRAP_CONTENT));
        iconAdapter.addFooterView(layout, -1, 0);
    }

    private void addImageFooter() {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 50)));
        // Adds one 50dp-tall empty footer after the last benefit image. Orientation 1 equals
        // LinearLayout.VERTICAL, matching the vertical list.
        benefitsAdapter.addFooterView(layout, -1, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed join leaves vipOpened and the header unchanged.
        if (requestCode == REQUEST_VIP_OPEN && resultCode == RESULT_OK) {
            vipOpened = true;
            refreshVipInfo();
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (vipOpened) {
            // The result must be set before super finishes the activity, or the caller receives
            // RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        super.onBackPressedSupport();
    }

    /**
     * Three outcomes: success with data shows the content, success without data shows the
     * empty-data message, and failure shows the presenter's message. Both empty cases also hide
     * the join bar.
     */
    @Override
    public void showVipBenefits(boolean isSuccess, VipBenefitsResponse response, String message) {
        if (isSuccess) {
            if (response != null) {
                nestedScrollView.setVisibility(View.VISIBLE);
                emptyView.hide();
                // Visibility depends on AccountHelper.hasVipCard(), not on the card-id check in
                // refreshVipInfo.
                if (AccountHelper.hasVipCard()) {
                    joinBarLayout.setVisibility(View.GONE);
                } else {
                    joinBarLayout.setVisibility(View.VISIBLE);
                }

                List<VipBenefitsResponse.VipImageResponse> icons = response.getVip_banner();
                iconAdapter.setNewData(icons);

                List<VipBenefitsResponse.VipImageResponse> images = response.getVip_benefits();
                benefitsAdapter.setNewData(images);

                VipBenefitsResponse.BuyButtonBean buy = response.getBuy_button();
                if (buy != null) {
                    // The hint text is title, start and end joined by single spaces. Only the end
                    // part is struck through. Example: title "A", start "BC", end "DEF" make "A BC
                    // DEF", and the span covers 1+2+2=5 up to 1+2+3+2=8, which is "DEF". The +2
                    // accounts for the two inserted spaces.
                    SpannableString spannableString = new SpannableString(buy.getTitle() + " "
                            + buy.getSubtitle_start() + " " + buy.getSubtitle_end());
                    spannableString.setSpan(new StrikethroughSpan(), buy.getTitle().length() + buy.getSubtitle_start().length() + 2,
                            buy.getTitle().length() + buy.getSubtitle_start().length() + buy.getSubtitle_end().length() + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    joinHintTextView.setText(spannableString);

                    // With no flag icon, the view keeps its previous image.
                    if (!TextUtils.isEmpty(buy.getFlag_icon())) {
                        ImageLoader2.setImageOrPlaceholder(vipJoinView, buy.getFlag_icon());
                    }
                }
            } else {
                nestedScrollView.setVisibility(View.GONE);
                joinBarLayout.setVisibility(View.GONE);
                emptyView.showMessage(getString(R.string.empty_data));
            }
        } else {
            nestedScrollView.setVisibility(View.GONE);
            joinBarLayout.setVisibility(View.GONE);
            emptyView.showMessage(message);
        }
    }

    class IconAdapter extends BaseQuickAdapter<VipBenefitsResponse.VipImageResponse, BaseViewHolder> {

        private IconAdapter() {
            super(R.layout.item_vip_benefits_icon);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipBenefitsResponse.VipImageResponse item) {
            convertIcon(helper, item);
        }

        protected void convertIcon(BaseViewHolder helper, VipBenefitsResponse.VipImageResponse item) {
            helper.setText(R.id.tv_name, item.getName());
            ImageLoader2.setImageOrPlaceholder(((SimpleDraweeView) helper.getView(R.id.iv_icon)), item.getImage());
        }
    }

    class ImageAdapter extends BaseQuickAdapter<VipBenefitsResponse.VipImageResponse, BaseViewHolder> {

        private ImageAdapter() {
            super(R.layout.item_vip_benefits_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipBenefitsResponse.VipImageResponse item) {
            convertImage(helper, item);
        }

        /**
         * Each image fills the screen width minus 32dp. Its height follows the server's
         * width/height ratio, or stays at 80dp if either side is empty or not positive.
         */
        protected void convertImage(BaseViewHolder helper, VipBenefitsResponse.VipImageResponse item) {
            SimpleDraweeView imageView = ((SimpleDraweeView) helper.getView(R.id.iv_image));
            // Example: on a 1080px-wide screen at density 3, 32dp is 96px, so the width is 984px.
            // Server sizes "750" by "375" give a ratio of 2 and a height of 492px.
            int width = ScreenUtils.getScreenWidth(imageView.getContext()) - ScreenUtils.dip2px(imageView.getContext(), 32);
            int height = ScreenUtils.dip2px(imageView.getContext(), 80);
            if (!TextUtils.isEmpty(item.getImage_height()) && !TextUtils.isEmpty(item.getImage_width())) {
                // Non-numeric size text makes Float.valueOf throw NumberFormatException.
                float w = Float.valueOf(item.getImage_width());
                float h = Float.valueOf(item.getImage_height());
                if (w > 0 && h > 0) {
                    height = (int) (width / (w / h));
                }
            }
            // Both sides are set on every bind because rows are recycled, and a reused view would
            // otherwise keep the size of an earlier image.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);

            ImageLoader2.setImageOrPlaceholder(imageView, item.getImage());
        }
    }
}
