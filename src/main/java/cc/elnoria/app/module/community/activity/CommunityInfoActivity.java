/*
 * Renders a community detail page from one CityCommunityInfoResponseJE: a header image carousel,
 * room types, a service grid, a static map, activity photos, a featured person, recent events and
 * recent posts. The data either comes whole in the launching intent or is fetched by shop id
 * through CityCommunityInfoPresenter, which reports back through showCommunityInfo. initData reads
 * the intent, initViews binds views and either renders at once or starts the load behind a
 * progress dialog, and initListeners wires the clicks and the collapsing toolbar fade. The
 * communityInfo field is the shared state: most click handlers do nothing until showCommunity has
 * stored a response in it.
 */
package cc.elnoria.app.module.community.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.community.contract.CityCommunityContract;
import cc.elnoria.app.module.community.presenter.CityCommunityInfoPresenter;
import cc.elnoria.app.module.homepage.activity.AllActivityActivity;
import cc.elnoria.app.module.page.activity.CommunityPostListActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StatusBarUtil;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter calls back into this screen through CityCommunityContract.View2; showCommunityInfo
 * at the end of the class is where a loaded response re-enters the rendering path.
 */
public class CommunityInfoActivity extends YPActivity implements CityCommunityContract.View2 {

    private static final String TAG = "CommunityInfoActivity";
    private TextView tvTitle;
    private TextView tvCommunityContent;
    private TextView tvCommunityPrice;
    /**
     * Shows the position within the header carousel; the scroll listener in initListeners updates
     * it, and showCommunity sets it from the carousel's list size.
     */
    private TextView tvImageIndex;
    private ReadMoreTextView tvCommunityIntroduce;
    private TextView tvCommunityMap;
    /**
     * Shows the total number of shop activity photos, which can be more than the three thumbnails
     * the layout has slots for.
     */
    private TextView tvPicNum;

    private TextView tvFriendName;
    private TextView tvFriendContent;
    private TextView tvActivityMore;
    private TextView tvPostMore;
    // 一起玩伴
    private SimpleDraweeView ivFriend;
    private SimpleDraweeView ivActivityOne;
    private SimpleDraweeView ivActivityTwo;
    private SimpleDraweeView ivActivityThree;
    // 地图，
    private SimpleDraweeView ivMap;

    private FrameLayout flActivityPhoto;

    private LinearLayout llActivity;
    private LinearLayout llPost;

    private TextView tvAsk;
    private TextView tvOrder;
    private TextView tvNoOrder;

    private LinearLayout llOrder;
    private RelativeLayout rlCommunityServe;

    private RelativeLayout rlActivityPhoto;

    private LinearLayout llCommunityFriend;
    private LinearLayout llCommunityHouse;

    /**
     * Null until data arrives from the intent or the presenter; showCommunity overwrites it, and
     * the click handlers check it before use.
     */
    private CityCommunityInfoResponseJE communityInfo;

    private CityCommunityContract.Presenter presenter;
    private AppBarLayout appBar;
    private ImageView ivBackBg;
    private ImageView ivRightBtnBg;
    private ImageView ivRightBtn;
    private ImageView ivBackBtnBg;
    private ImageView toolbarBg;
    /**
     * Used only when no parcelable data was passed; it is the key handed to
     * presenter.loadCommunityInfo.
     */
    private String shopId;
    private RecyclerView recyclerViewHead;
    private RecyclerView recyclerViewHouse;
    private RecyclerView recyclerViewServe;
    private RecyclerView recyclerViewActivity;
    private RecyclerView recyclerViewPost;
    private HeadAdapter headAdapter;
    private HouseAdapter houseAdapter;
    private ServeAdapter serveAdapter;
    private TextView tvDiscounts;
    private TextView tvCommunityName;
    //活动
    private ActivityAdapter activityAdapter = new ActivityAdapter();
    //最近动态
    private PostAdapter postAdapter = new PostAdapter();

    /**
     * Entry point when the caller already holds the full response: it travels as a parcelable
     * under "data", so no network load happens and initViews renders it directly.
     */
    public static void launch(Context context, CityCommunityInfoResponseJE data) {
        Intent intent = new Intent(context, CommunityInfoActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Entry point for when only the shop id is known: initViews sees no "data" extra and asks the
     * presenter to load the community by this id.
     */
    public static void startActivity(Context context, String shopId) {
        Intent intent = new Intent(context, CommunityInfoActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * The presenter is created here and stored in a field, because initViews calls
     * presenter.loadCommunityInfo when only a shop id was supplied. This relies on the base
     * activity calling this method before initViews.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new CityCommunityInfoPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout must be inflated before initViews runs its findViewById calls. The status bar
        // starts in image mode because the page opens with the header expanded.
        setContentView(R.layout.activity_community_info);
        StatusBarUtil.setStatusBar4ImageView(this, 0, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // Both extras may be missing; initViews decides what to show from whichever one is
        // present, preferring the parcelable data.
        communityInfo = intent.getParcelableExtra("data");
        shopId = intent.getStringExtra("shopId");
    }


    @Override
    protected void initViews() {
        //状态栏占位
        Space statusBarSpace = (Space) findViewById(R.id.status_bar_space);
        // The Space is resized to the real status bar height so content starts below the status
        // bar, since the page draws under it (statusBarVisible returns false).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarSpace.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusBarSpace.setLayoutParams(layoutParams);

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.setVisibility(View.VISIBLE);

        toolbarBg = (ImageView) findViewById(R.id.toolbar_bg);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Toolbar background and title start fully transparent to match the expanded header; the
        // offset listener fades them in as the app bar collapses.
        toolbarBg.setAlpha(0f);
        tvTitle.setAlpha(0f);

        // 头部图片渐变
        ivBackBg = (ImageView) findViewById(R.id.iv_back_bg);
        ivRightBtnBg = (ImageView) findViewById(R.id.iv_right_btn_bg);

        ivBackBtnBg = (ImageView) findViewById(R.id.iv_bac_btn_bg);
        ivRightBtn = (ImageView) findViewById(R.id.iv_right_btn);

        tvActivityMore = (TextView) findViewById(R.id.tv_activity_more);
        tvPostMore = (TextView) findViewById(R.id.tv_post_more);

        tvDiscounts = (TextView) findViewById(R.id.tv_discounts);

        tvCommunityName = (TextView) findViewById(R.id.tv_community_name);
        tvCommunityContent = (TextView) findViewById(R.id.tv_community_content);
        tvCommunityPrice = (TextView) findViewById(R.id.tv_community_price);
        tvImageIndex = (TextView) findViewById(R.id.image_all_num);
        tvCommunityIntroduce = (ReadMoreTextView) findViewById(R.id.tv_community_introduce_content);
        tvCommunityMap = (TextView) findViewById(R.id.tv_community_map);
        tvPicNum = (TextView) findViewById(R.id.tv_pic_num);

        tvAsk = (TextView) findViewById(R.id.tv_ask);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvNoOrder = (TextView) findViewById(R.id.tv_no_order);
        llOrder = (LinearLayout) findViewById(R.id.ll_order);


        tvFriendName = (TextView) findViewById(R.id.tv_friend_name);
        tvFriendContent = (TextView) findViewById(R.id.tv_friend_content);

        ivFriend = (SimpleDraweeView) findViewById(R.id.iv_friend);

        ivActivityOne = (SimpleDraweeView) findViewById(R.id.iv_activity_one);
        ivActivityTwo = (SimpleDraweeView) findViewById(R.id.iv_activity_two);
        ivActivityThree = (SimpleDraweeView) findViewById(R.id.iv_activity_three);
        ivMap = (SimpleDraweeView) findViewById(R.id.iv_map);

        rlCommunityServe = (RelativeLayout) findViewById(R.id.rl_community_serve);

        llCommunityFriend = (LinearLayout) findViewById(R.id.ll_community_friend);
        llCommunityHouse = (LinearLayout) findViewById(R.id.ll_community_house);

        flActivityPhoto = (FrameLayout) findViewById(R.id.fl_activity_photo);
        rlActivityPhoto = (RelativeLayout) findViewById(R.id.rl_activity_photo);

        llActivity = (LinearLayout) findViewById(R.id.ll_activity);
        llPost = (LinearLayout) findViewById(R.id.ll_post);

        recyclerViewHead = (RecyclerView) findViewById(R.id.recycler_view_head);
        recyclerViewServe = (RecyclerView) findViewById(R.id.recycler_view_serve);
        recyclerViewHouse = (RecyclerView) findViewById(R.id.recycler_view_house);
        recyclerViewActivity = (RecyclerView) findViewById(R.id.recycler_view_activity);
        recyclerViewPost = (RecyclerView) findViewById(R.id.recycler_view_post);

        // The head, house and post lists scroll horizontally, and the services list is a grid. The
        // activity list gets its layout manager later in showActivities, and only when there are
        // recent events to show.
        LinearLayoutManager headLayoutManager = new LinearLayoutManager(this);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Four service icons per row; rows grow with the size of the shop_welfare list.
        GridLayoutManager serveLayoutManager = new GridLayoutManager(this, 4);

        LinearLayoutManager houseLayoutManager = new LinearLayoutManager(this);
        houseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager postLayoutManager = new LinearLayoutManager(this);
        postLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerViewHead.setLayoutManager(headLayoutManager);
        recyclerViewServe.setLayoutManager(serveLayoutManager);
        recyclerViewHouse.setLayoutManager(houseLayoutManager);
        recyclerViewPost.setLayoutManager(postLayoutManager);

        headAdapter = new HeadAdapter();
        houseAdapter = new HouseAdapter();
        serveAdapter = new ServeAdapter();

        recyclerViewHead.setAdapter(headAdapter);
        recyclerViewHouse.setAdapter(houseAdapter);
        recyclerViewServe.setAdapter(serveAdapter);
        recyclerViewPost.setAdapter(postAdapter);

        // Snapping settles each swipe on a single header image, so the first fully visible
        // position read by the scroll listener matches the image the user sees.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerViewHead);

        // Data passed in the intent wins over shopId. With only a shop id, the progress dialog
        // stays up until showCommunityInfo dismisses it. With neither, a toast is shown and the
        // page stays empty.
        if (communityInfo != null) {
            showCommunity(communityInfo);
        } else if (!TextUtils.isEmpty(shopId)) {
            presenter.loadCommunityInfo(shopId);
            showDefaultProgressDialog();
        } else {
            showToastSingle(getString(R.string.data_empty));
        }


    }


    @Override
    protected void initListeners() {
        // Collapse distance in pixels over which the header fades; on a density-3 screen 140 dp
        // becomes 420 px.
        final int maxOffset = ScreenUtils.dip2px(this, 140);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // getWindow().getStatusBarColor() below exists only from Lollipop on, which is why the
            // callback carries this annotation.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports offsets as zero or negative when collapsing; negating gives
                // a distance that grows from 0 as the user scrolls up.
                final float offset = -verticalOffset;
                Logger2.e(TAG, "onOffsetChanged offset = " + offset + ", maxVerticalOffset = " + maxOffset);
                if (offset <= maxOffset) {
                    // The status bar is switched back to image mode only when it is currently
                    // white, so repeated offset callbacks don't re-apply the same mode on every
                    // pixel of scroll.
                    if (ContextCompat.getColor(CommunityInfoActivity.this, R.color.white) == getWindow().getStatusBarColor()){
                        StatusBarUtil.setStatusBar4ImageView(CommunityInfoActivity.this, 0, null);
                    }
                    // The ratio runs from 1 at full expansion down to 0 at maxOffset. Example with
                    // maxOffset 420: an offset of 210 gives ratio 0.5 and alpha 0.5, so the
                    // toolbar and the round button backgrounds are each half visible.
                    float ratio = 1.0f - offset / (float) maxOffset;
                    float alpha = 1.0f - ratio;
                    // Alpha values at or below 0.3 are clamped to 0. For example, an offset of 84
                    // of 420 gives alpha 0.2, so the toolbar and title stay hidden instead of
                    // appearing faintly over the photo.
                    if (alpha > 0.3) {
                        toolbarBg.setAlpha(alpha);
                        tvTitle.setAlpha(alpha);
                    }else {
                        toolbarBg.setAlpha(0f);
                        tvTitle.setAlpha(0f);
                    }
                    ivRightBtnBg.setAlpha(ratio);
                    ivBackBg.setAlpha(ratio);

                    // White back and share icons are used while the header image is still showing
                    // behind them.
                    ivBackBtnBg.setImageResource(R.drawable.rp_back_arrow_white);
                    ivRightBtn.setImageResource(R.drawable.svg_ic_btn_share_white);

                } else {
                    // Past maxOffset the toolbar is fully opaque, so the status bar turns white
                    // and the icons switch to black. The colour check keeps setStatusBarWhiteMode
                    // from being called again on every offset change.
                    if (ContextCompat.getColor(CommunityInfoActivity.this, R.color.white) != getWindow().getStatusBarColor()) {
                        StatusBarUtil.setStatusBarWhiteMode(CommunityInfoActivity.this);
                    }
                    ivBackBtnBg.setImageResource(R.drawable.svg_ic_btn_back_black);
                    ivRightBtn.setImageResource(R.drawable.svg_ic_btn_share_black);
                    ivRightBtnBg.setAlpha(0.0f);
                    ivBackBg.setAlpha(0.0f);
                    toolbarBg.setAlpha(1f);
                    tvTitle.setAlpha(1f);

                }
            }
        });

        recyclerViewHead.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstCompletelyVisibleItemPosition returns -1 when no image is fully on
                // screen, which is why the index text is only updated for positions of 0 or more.
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos >= 0) {
                    tvImageIndex.setText(String.format("", pos + 1, headAdapter.getData().size()));
                }
            }
        });


        // This and the following click handlers check communityInfo, so taps made while the
        // presenter is still loading are ignored instead of opening screens with no data.
        tvOrder.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    OrderLookActivity.start(CommunityInfoActivity.this, communityInfo.getShop_id(), communityInfo.getShop_name());
                }
            }
        });

        rlCommunityServe.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    CommunityServiceActivity.start(CommunityInfoActivity.this, communityInfo);
                }
            }
        });

        ivMap.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    MapActivity.start(CommunityInfoActivity.this, communityInfo.getShop_coordinate_x(),
                            communityInfo.getShop_coordinate_y(), communityInfo.getShop_name(), communityInfo.getShop_detail_address());
                }
            }
        });

        flActivityPhoto.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    CommunityImageActivity.start(CommunityInfoActivity.this, communityInfo);
                }
            }
        });

        rlActivityPhoto.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    CommunityImageActivity.start(CommunityInfoActivity.this, communityInfo);
                }
            }
        });

        tvAsk.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    CallUtils.callPhone(CommunityInfoActivity.this, communityInfo.getShop_appointment_contact());
                }
            }
        });

        // Finishing goes straight back to the caller; the VdsAgent.onClick call first reports the
        // click to the tracking agent.
        ivBackBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ivFriend.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Uses the same conditions as showCommunity, a non-empty shop_people list whose
                // first entry has an image, and opens that single image in the photo viewer at
                // index 0.
                if (communityInfo != null && !ListUtils.isEmpty(communityInfo.getShop_people())) {
                    if (communityInfo.getShop_people().get(0).getImg_url() != null) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(communityInfo.getShop_people().get(0).getImg_url().getUrl());
                        PhotoViewActivity.startAtPosition(CommunityInfoActivity.this, imageUrls, 0);
                    }
                }
            }
        });

        ivRightBtnBg.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo == null) {
                    return;
                }
                // The share image is the first header carousel image, or stays an empty string
                // when shop_function is empty.
                String imageUrl = "";
                if (!ListUtils.isEmpty(communityInfo.getShop_function())) {
                    imageUrl = communityInfo.getShop_function().get(0).getUrl();
                }
                // Without a shop URL there is nothing to share or copy, so the share sheet is not
                // shown at all.
                if (TextUtils.isEmpty(communityInfo.getShop_url())) {
                    showToastSingle("");
                } else {
                    final String shareImageUrl = imageUrl;
                    DialogUtils.showShareSheet(CommunityInfoActivity.this, new WITHBottomSheet.BottomSheetListener() {
                        @Override
                        public void onShareQq() {
                            // QQ gets the full-size image URL, while WeChat below gets a 40 dp
                            // thumbnail URL built by ImageLoader2.
                            ShareUtil.shareQq(CommunityInfoActivity.this, shareImageUrl, communityInfo.getShop_name() + "", communityInfo.getShop_des(), communityInfo.getShop_url());
                        }

                        @Override
                        public void onShareWeixin() {
                            ShareUtil.shareWeixin(CommunityInfoActivity.this,
                                    ImageLoader2.buildThumbnailUrl(shareImageUrl, ScreenUtils.dp2px(40)),
                                    communityInfo.getShop_name() + "",
                                    communityInfo.getShop_des(),
                                    communityInfo.getShop_url());
                        }

                        @Override
                        public void onCopyLink() {
                            // Copies only the shop URL to the system clipboard, then confirms with
                            // a toast.
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", communityInfo.getShop_url()));
                            showToastSingle(getString(R.string.copy_success));
                        }
                    });
                }
            }
        });

        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null check guards against getItem returning nothing for the position;
                // otherwise the tap opens the comment page for that post id.
                PostResponse data = (PostResponse) adapter.getItem(position);
                if (data != null) {
                    PostCommentActivity.startActivity(CommunityInfoActivity.this, data.getPost_id());
                }
            }
        });

        // Opens the full post list for this shop; the strip on this page shows only the
        // recent_posts that came with the response.
        tvPostMore.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (communityInfo != null) {
                    CommunityPostListActivity.startActivity(CommunityInfoActivity.this, communityInfo.getShop_id());
                }
            }
        });
    }


    /**
     * Called with intent data from initViews or with a loaded response from showCommunityInfo; it
     * stores the data first so the click handlers start working. The house, service and friend
     * sections are only ever set to GONE here and never back to VISIBLE, while the activity
     * photos, discount, order bar, events and posts sections have both branches.
     */
    public void showCommunity(CityCommunityInfoResponseJE data) {
        communityInfo = data;

        tvTitle.setText(data.getShop_name());
        tvCommunityName.setText(data.getShop_name());
        tvCommunityContent.setText(data.getShop_intro());
        tvCommunityPrice.setText(String.format("", data.getShop_rentfee()));
        // An empty description leaves the read-more text view with whatever text it already had.
        if (!TextUtils.isEmpty(data.getShop_des())) {
            tvCommunityIntroduce.setText(data.getShop_des());
        }
        tvCommunityMap.setText(data.getShop_detail_address());

        // The carousel replaces its whole list; a null shop_function is passed straight through to
        // the adapter.
        headAdapter.setNewData(data.getShop_function());
        tvImageIndex.setText(String.format("", ListUtils.size(data.getShop_function())));

        // The house and service sections are hidden when their lists are empty; otherwise their
        // adapters receive the new data.
        if (ListUtils.isEmpty(data.getShop_room_type())) {
            llCommunityHouse.setVisibility(View.GONE);
        } else {
            houseAdapter.setNewData(data.getShop_room_type());
        }

        if (ListUtils.isEmpty(data.getShop_welfare())) {
            rlCommunityServe.setVisibility(View.GONE);
        } else {
            serveAdapter.setNewData(data.getShop_welfare());
        }
        Logger2.e(TAG, "222");
        // Builds a static map image request centred on the shop's x,y coordinates at zoom level
        // 15, with a marker at the same point; ivMap loads it as a plain image URI.
        String url = "http://restapi.amap.com/v3/staticmap?location=" + data.getShop_coordinate_x() + ","
                + data.getShop_coordinate_y() + "&zoom=15&size=" + "1080*300" + "&markers=-1,https://static-cdn.example/pin.png,:"
                + data.getShop_coordinate_x() + "," + data.getShop_coordinate_y() + "";
        ivMap.setImageURI(Uri.parse(url));
        Logger2.e(TAG, "333");

        List<CityCommunityInfoResponseJE.ShopActivityBean> shopActivity = data.getShop_activity();

        // Up to three thumbnails are filled from the first three activity entries, while tvPicNum
        // shows the full count. For example, 5 entries fill all three slots and show "5", and 2
        // entries leave the third slot unloaded.
        if (ListUtils.isEmpty(shopActivity)) {
            flActivityPhoto.setVisibility(View.GONE);
        } else {
            flActivityPhoto.setVisibility(View.VISIBLE);
            if (shopActivity.size() >= 1) {
                ImageLoader2.loadMediumThumbnail(ivActivityOne, shopActivity.get(0).getUrl());
            }
            if (shopActivity.size() >= 2) {
                ImageLoader2.loadMediumThumbnail(ivActivityTwo, shopActivity.get(1).getUrl());
            }
            if (shopActivity.size() >= 3) {
                ImageLoader2.loadMediumThumbnail(ivActivityThree, shopActivity.get(2).getUrl());
            }
            tvPicNum.setText(String.valueOf(shopActivity.size()));
        }


        // Any nonzero show flag displays getShop_discount().getValue(), so the discount object has
        // to be present whenever the flag is set.
        if (data.getShop_show_discount() == 0) {
            tvDiscounts.setVisibility(View.GONE);
        } else {
            tvDiscounts.setText(data.getShop_discount().getValue());
            tvDiscounts.setVisibility(View.VISIBLE);
        }

        // Only the first person is shown, and only when that person has an image; a person without
        // one hides the whole friend section.
        if (!ListUtils.isEmpty(data.getShop_people())) {
            CityCommunityInfoResponseJE.ShopPeopleBean peopleBean = data.getShop_people().get(0);
            if (peopleBean.getImg_url() != null) {
                ImageLoader2.loadMediumThumbnail(ivFriend, peopleBean.getImg_url().getUrl());
                tvFriendName.setText(peopleBean.getPeople_name());
                tvFriendContent.setText(peopleBean.getPeople_des());
            } else {
                llCommunityFriend.setVisibility(View.GONE);
            }
        } else {
            llCommunityFriend.setVisibility(View.GONE);
        }


        // A shop_isshow of 0 swaps the order bar for the "no order" label; any other value shows
        // the bar and hides the label.
        if (data.getShop_isshow() == 0) {
            tvNoOrder.setVisibility(View.VISIBLE);
            llOrder.setVisibility(View.GONE);
        } else {
            llOrder.setVisibility(View.VISIBLE);
            tvNoOrder.setVisibility(View.GONE);
        }

        // recent_events is a wrapper object, so both the wrapper and its data list are checked
        // before showActivities reads getRecent_events().getData().
        if (data.getRecent_events() != null && !ListUtils.isEmpty(data.getRecent_events().getData())) {
            showActivities(data);
            llActivity.setVisibility(View.VISIBLE);
        } else {
            llActivity.setVisibility(View.GONE);
        }

        // Posts come as a plain list and fill the horizontal post strip.
        if (!ListUtils.isEmpty(data.getRecent_posts())) {
            llPost.setVisibility(View.VISIBLE);
            postAdapter.setNewData(data.getRecent_posts());
        } else {
            llPost.setVisibility(View.GONE);
        }

    }

    /**
     * Called from showCommunity only when recent events exist. It sets up the activity list
     * lazily, adding 10 dp and 11 dp spacer views as header and footer so the first and last cards
     * have side margins inside the horizontal scroll.
     */
    private void showActivities(CityCommunityInfoResponseJE data) {
        // 左右留白
        LinearLayout headerSpace = new LinearLayout(this);
        headerSpace.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(10), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each call adds another header and footer, because the adapter is a long-lived field
        // rather than being created here.
        activityAdapter.addHeaderView(headerSpace, -1, LinearLayout.HORIZONTAL);
        LinearLayout footerSpace = new LinearLayout(this);
        footerSpace.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(11), LinearLayout.LayoutParams.WRAP_CONTENT));
        activityAdapter.addFooterView(footerSpace, -1, LinearLayout.HORIZONTAL);

        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(this);
        activityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewActivity.setLayoutManager(activityLayoutManager);
        recyclerViewActivity.setAdapter(activityAdapter);
        activityAdapter.setNewData(data.getRecent_events().getData());

        // "More" opens the general activity list with no shop id, so it is not limited to this
        // community's events.
        tvActivityMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AllActivityActivity.startActivity(CommunityInfoActivity.this);
            }
        });

        // Tapping a card opens the event's skip link in the web activity, the same target as the
        // card's "go" button bound in ActivityAdapter.
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityCommunityInfoResponseJE.RecentEventsBean.DataBean item = (CityCommunityInfoResponseJE.RecentEventsBean.DataBean) adapter.getItem(position);
                if (item != null) {
                    ActivityWebActivity.startActivity(CommunityInfoActivity.this, item.getEvent_skip_link());
                }
            }
        });
    }

    /**
     * Binds header carousel images. Item URLs are passed straight to Uri.parse, so every
     * shop_function entry needs a non-null URL.
     */
    private class HeadAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.ShopFunctionBean, BaseViewHolder> {
        public HeadAdapter() {
            super(R.layout.item_community_head_pic);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityCommunityInfoResponseJE.ShopFunctionBean item) {
            bindHead(helper, item);
        }

        protected void bindHead(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopFunctionBean item) {
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.image);
            image.setImageURI(Uri.parse(item.getUrl()));

            // Image size comes from 220 dp and the screen width, with the color_F8 placeholder
            // shown while loading.
            ImageLoader2.loadSizedImage(image, item.getUrl(), ScreenUtils.dp2px(220), ScreenUtils.getScreenWidth(CommunityInfoActivity.this), R.color.color_F8);
        }
    }

    /**
     * Binds room type cards with an image, a name and a description.
     */
    private class HouseAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.ShopRoomTypeBean, BaseViewHolder> {

        public HouseAdapter() {
            super(R.layout.item_community_house);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityCommunityInfoResponseJE.ShopRoomTypeBean item) {
            bindHouse(helper, item);
        }

        protected void bindHouse(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopRoomTypeBean item) {
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.image);
            // The image load is skipped when the room has no image object or an empty URL; the
            // text fields are set in every case.
            if (item.getRoom_img_url() != null && !TextUtils.isEmpty(item.getRoom_img_url().getUrl())) {
                ImageLoader2.loadSizedImage(image, item.getRoom_img_url().getUrl(), ScreenUtils.dp2px(128), ScreenUtils.dp2px(220), R.color.color_F8);
            }
            holder.setText(R.id.tv_title, item.getRoom_type_name());
            holder.setText(R.id.tv_content, item.getRoom_type_des());
        }
    }

    /**
     * Binds one cell of the four-column services grid: an icon, loaded or left as a placeholder by
     * ImageLoader2.setImageOrPlaceholder, and the service name.
     */
    private class ServeAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.ShopWelfareBean, BaseViewHolder> {

        public ServeAdapter() {
            super(R.layout.item_community_serve);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityCommunityInfoResponseJE.ShopWelfareBean item) {
            bindServe(helper, item);
        }

        protected void bindServe(BaseViewHolder holder, CityCommunityInfoResponseJE.ShopWelfareBean item) {
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.image);
            ImageLoader2.setImageOrPlaceholder(image, item.getWelfare_icon());
            holder.setText(R.id.tv, item.getWelfare_name());
        }

    }

    /**
     * Binds recent event cards. The share and "go" listeners are created on every bind and capture
     * the current item, so a recycled view always acts on the event it now shows.
     */
    private class ActivityAdapter extends BaseQuickAdapter<CityCommunityInfoResponseJE.RecentEventsBean.DataBean, BaseViewHolder> {

        private ActivityAdapter() {
            super(R.layout.item_main_activity);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityCommunityInfoResponseJE.RecentEventsBean.DataBean item) {
            bindActivity(helper, item);
        }

        protected void bindActivity(BaseViewHolder holder, final CityCommunityInfoResponseJE.RecentEventsBean.DataBean item) {
            ImageLoader2.loadSizedImage((SimpleDraweeView) holder.getView(R.id.image),
                    item.getEvent_banner(), ScreenUtils.dp2px(120), ScreenUtils.dp2px(265), R.color.color_F8);
            holder.setText(R.id.tv_title, item.getEvent_name());
            holder.setText(R.id.tv_tag, item.getEvent_label());
            holder.setText(R.id.tv_location, item.getEvent_address());
            holder.setText(R.id.tv_time, DateUtils.formatFullDateWeek(item.getEvent_start_time()));
            // The "go" button has the same target as a tap on the whole card.
            holder.getView(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActivityWebActivity.startActivity(CommunityInfoActivity.this, item.getEvent_skip_link());
                }
            });

            holder.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The share payload maps the banner to the image, the name to the title, the
                    // label to the content and the skip link to the link. The numeric event id
                    // becomes a string, and the type is fixed to "activity".
                    ShareContent shareContent = new ShareContent();
                    shareContent.setType("activity");
                    shareContent.setImage(item.getEvent_banner());
                    shareContent.setTitle(item.getEvent_name());
                    shareContent.setContent(item.getEvent_label());
                    shareContent.setLink(item.getEvent_skip_link());
                    shareContent.setId(String.valueOf(item.getEvent_id()));
                    ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareContent);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    shareDialogFragment.show(fragmentManager, "share");
                    // After the dialog is shown, it is also handed to VdsAgent.showDialogFragment
                    // when VdsAgent.isRightClass matches the ShareDialogFragment show signature
                    // given here.
                    if (VdsAgent.isRightClass("cc/elnoria/app/module/chat/fragment/ShareDialogFragment", "show",
                            "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                            "android/support/v4/app/DialogFragment")) {
                        VdsAgent.showDialogFragment((DialogFragment) shareDialogFragment, fragmentManager, "share");
                    }
                }
            });

            // Titles longer than 17 characters get exactly two lines and hide the tag; shorter
            // ones get one line and show the tag. For example, a 20-character name uses two lines
            // and no tag. Both branches set every value because holders are recycled between long
            // and short titles.
            TextView textView = (TextView) holder.getView(R.id.tv_title);
            if (!TextUtils.isEmpty(item.getEvent_name()) && item.getEvent_name().length() > 17) {
                holder.getView(R.id.tv_tag).setVisibility(View.GONE);
                textView.setMaxLines(2);
                textView.setMinLines(2);
            } else {
                holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                textView.setMaxLines(1);
                textView.setMinLines(1);
            }
        }
    }

    /**
     * Binds recent post cards with a cover image and a type badge.
     */
    private class PostAdapter extends BaseQuickAdapter<PostResponse, BaseViewHolder> {

        private PostAdapter() {
            super(R.layout.item_community_post);
        }

        @Override
        protected void convert(BaseViewHolder helper, PostResponse item) {
            bindPost(helper, item);
        }

        protected void bindPost(BaseViewHolder holder, PostResponse item) {
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.iv_image);
            ImageView iv_type = (ImageView) holder.getView(R.id.iv_type);

            // imageCount stays 0 when post_images is null, so only the "image" case reads it; the
            // first image loads in low resolution at 120.
            int imageCount = 0;
            List<String> post_images = item.getPost_images();
            if (post_images != null) {
                imageCount = post_images.size();
                if (imageCount > 0) {
                    ImageLoader2.loadWithLowRes(image, post_images.get(0), 120);
                }
            }
            // An empty type, and any type other than image, video or article, leaves the badge
            // with whatever visibility and icon it had before.
            String post_type = item.getPost_type();
            if (!TextUtils.isEmpty(post_type)) {
                switch (post_type) {
                    case "image":
                        if (imageCount > 1) {
                            iv_type.setImageResource(R.drawable.svg_ic_post_multi_image);
                            iv_type.setVisibility(View.VISIBLE);
                        } else {
                            iv_type.setVisibility(View.GONE);
                        }
                        break;
                    case "video":
                        // For video posts the cover is replaced by an image URL built by appending
                        // a frame query to post_video, with color_F8 as the fallback. The
                        // StringBuilder needs post_video to be non-null.
                        ImageLoader2.setImageOrResource(image, new StringBuilder(item.getPost_video()).append("?vframe/png/offset/1").toString(), R.color.color_F8);
                        iv_type.setImageResource(R.drawable.svg_ic_post_video);
                        iv_type.setVisibility(View.VISIBLE);
                        break;
                    case "article":
                        iv_type.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Returning false tells the base activity not to reserve the status bar; initViews instead
     * sizes its own Space to the status bar height so the header image can sit behind it.
     */
    @Override
    public boolean statusBarVisible() {
        return false;
    }

    /**
     * ShareUtil is released only after the base class has finished its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.release2(this);
    }

    /**
     * The presenter's callback after loading by shop id. It always dismisses the progress dialog
     * that initViews opened, then either renders the response or toasts the failure text,
     * including when isOK is true but the response is null.
     */
    @Override
    public void showCommunityInfo(boolean isOK, CityCommunityInfoResponseJE response, String failInfo) {
        dismissProgressDialog();
        if (isOK && response != null) {
            showCommunity(response);
        } else {
            showToastSingle(failInfo);
        }
    }
}
