/*
 * Shows one user's profile page. The page has a header with a cover banner, avatar, location,
 * signature, a tag row and three counters, and below it three tabbed fragments. The toolbar and
 * bottom buttons act differently depending on whether the profile belongs to the signed-in
 * account. initData must run before initViews and initListeners, because both branch on isSelf.
 * initListeners ends by asking the presenter for data, and the presenter answers through the
 * UserProfileView callbacks. Those callbacks feed bindContact and the fragments, and bindContact
 * stores the contact that most click handlers need to be non-null. Results from the edit screen,
 * the image picker and the fan and attention lists come back through onActivityResult and trigger
 * reloads or local rebinds.
 */
package cc.elnoria.app.module.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.AddressInfo;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ListItem;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.common.entry.UserProfile;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.activity.ChatActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.person.contract.UserProfileContract;
import cc.elnoria.app.module.person.fragment.PersonAlbumFragment;
import cc.elnoria.app.module.person.fragment.PersonInfoFragment;
import cc.elnoria.app.module.person.fragment.PersonPostFragment;
import cc.elnoria.app.module.person.presenter.PersonInfoPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.BoxingConfigs;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ConstellationUtil;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StatusBarUtil;
import cc.elnoria.app.util.other.TextViewUtils;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.with.WITHTagGroup;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人主页
 */

public class PersonActivity extends YPActivity implements UserProfileContract.UserProfileView{

    // 最大透明度
    private static final float MAX_ALPHA = 0.95f;

    private static final String TAG = "PersonActivity";

    // PersonEditActivity requestCode
    private static final int REQUEST_EDIT_INFO = 0;
    // BoxingActivity requestCode
    private static final int REQUEST_BOXING_STORY = 1;
    // BoxingActivity requestCode
    private static final int REQUEST_BOXING_HOMEPAGE = 2;
    // FansListActivity requestCode
    private static final int REQUEST_FANS = 3;
    // AttentionActivity requestCode
    private static final int REQUEST_ATTENTION = 4;

    /**
     * Its vertical offset drives the fade of the toolbar background and the button backgrounds in
     * initListeners.
     */
    public AppBarLayout appBarLayout;

    // 状态栏高度占位控件
    public Space statusBarSpace;

    // AppBarLayout的最大滑动距离
    private float headerHeight;

    // 工具栏
    public Toolbar toolbar;

    // 轮播图
    public Banner banner;

    // 返回按钮
    public FrameLayout backButton;
    /**
     * Background behind the back icon; it fades out as the toolbar background fades in.
     */
    public ImageView backBg;

    // 右上角按钮
    public FrameLayout rightButtonContainer;
    /**
     * Shows the edit icon on one's own profile and the report icon otherwise; bindContact sets it.
     */
    public ImageView rightBtnIcon;
    /**
     * Fades together with backBg while scrolling.
     */
    public ImageView rightBtnBg;

    // 分享按钮
    public FrameLayout shareButtonContainer;
    /**
     * Fades together with backBg while scrolling.
     */
    public ImageView shareButtonBg;

    // 工具栏背景
    public ImageView toolbarBg;

    // AppbarLayout的附属滚动布局
    public NestedScrollView nestedScrollView;
    // 工具栏高度
    private int toolbarOffset;

    /**
     * On one's own profile it shares; on another user's profile it shows and toggles the follow
     * state.
     */
    public TextView leftButton;
    /**
     * Opens the profile editor on one's own profile and a chat otherwise.
     */
    public TextView rightButton;
    //头像
    public SimpleDraweeView avatar;

    // vip皇冠
    public SimpleDraweeView vipCrown;

    // 用户名
    public TextView nameText;
    //地址
    public TextView locationText;
    //签名
    public ReadMoreTextView signatureText;

    /**
     * Rebuilt from tagList on every bindContact call.
     */
    public WITHTagGroup tagGroup;

    /**
     * Each of these three layouts opens a dialog or a list screen, and only once contact is set.
     */
    public LinearLayout postReactionLayout;
    public TextView postReactionText;
    public LinearLayout attentionLayout;
    public TextView attentionText;
    public LinearLayout favoriteLayout;
    public TextView favoriteText;

    //标签页
    public SlidingTabLayout tabLayout;
    //滑动页面
    public ViewPager viewPager;
    /**
     * Indexed by the same position as fragments, so both arrays must keep the same order.
     */
    private String[] tabTitles;
    //标签页的内容(相册,帖子,基础信息)
    private Fragment[] fragments = new Fragment[3];

    /**
     * Becomes true after any successful follow request and stays true; setFollowResult only
     * returns a result when it is set.
     */
    private boolean favoriteChanged;
    /**
     * The last follow status returned by the presenter, handed back to the calling screen.
     */
    private String status;

    /**
     * Reused across bindContact calls and cleared at the start of each one, so tags never pile up.
     */
    private ArrayList<ListItem> tagList = new ArrayList<>();
    //用户id
    private String userId;
    /**
     * Read only when the intent carries no user id; it is the chat id used to look the user up
     * instead.
     */
    private String hxId;
    //是否自己
    private boolean isSelf;

    /**
     * Created in createSubscription; every server request on this page goes through it.
     */
    public UserProfileContract.UserProfilePresenter presenter;

    /**
     * Kept as fields as well as in fragments, so that callbacks can push contact data into them
     * directly.
     */
    public PersonAlbumFragment albumFragment;
    public PersonPostFragment postFragment;
    public PersonInfoFragment infoFragment;
    // updateStory storyId
    private String storyId;
    /**
     * The last contact passed to bindContact; it stays null until the first bind, which is why
     * click handlers test it.
     */
    private Contact contact;

    /**
     * Opens the profile by user id, so initData takes the user-id branch.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so any other context throws. The caller can read
     * "user_favourite_status" from the result that setFollowResult sets.
     */
    public static void startActivityForResult2(Context context, String userId, int requestCode) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("key_user_id", userId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the profile by chat id only, so initData falls into the chat-id comparison.
     */
    public static void startActivityByHxId(Context context, String hxId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("key_hx_id", hxId);
        context.startActivity(intent);
    }

    /**
     * The presenter is built with this activity as its view and returned as the screen's
     * subscription, so it exists before loadPersonData runs.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new PersonInfoPresenter(this);
        return presenter;
    }

    /**
     * The layout is inflated here, and every findViewById in initViews depends on it.
     */
    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person1);
    }

    /**
     * isSelf is true only when the intent id is non-empty on the account side and equal to the
     * account's own id. For example, with intent user id "42" and account id "42" it is true. With
     * an empty account id it is false. If the user id is empty, the chat id is compared instead,
     * and a missing chat id never matches a non-empty account chat id.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("key_user_id");
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(AccountHelper.getUserId()) && AccountHelper.getUserId().equals(userId))
                isSelf = true;
            else
                isSelf = false;
        } else {
            hxId = getIntent().getStringExtra("key_hx_id");
            if (!TextUtils.isEmpty(AccountHelper.getUserEaseMobId()) && AccountHelper.getUserEaseMobId().equals(hxId))
                isSelf = true;
            else
                isSelf = false;
        }
    }

    @Override
    protected void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.setVisibility(View.VISIBLE);
        statusBarSpace = (Space) findViewById(R.id.status_bar_space);
        // The spacer is sized to the status bar height so that header content starts below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarSpace.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusBarSpace.setLayoutParams(layoutParams);

        headerHeight = ScreenUtils.dp_2_px(this, 290.0F);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarUtil.setStatusBar4ImageView(this, 0, null);
        banner = (Banner) findViewById(R.id.banner);
        backButton = (FrameLayout) findViewById(R.id.fl_back);
        backBg = (ImageView) findViewById(R.id.iv_back_bg);
        rightButtonContainer = (FrameLayout) findViewById(R.id.fl_right_btn);
        rightBtnIcon = (ImageView) findViewById(R.id.iv_right_btn);
        rightBtnBg = (ImageView) findViewById(R.id.iv_right_btn_bg);
        shareButtonContainer = (FrameLayout) findViewById(R.id.fl_right_share);
        shareButtonBg = (ImageView) findViewById(R.id.iv_right_share_bg);
        toolbarBg = (ImageView) findViewById(R.id.iv_toolbar_bg);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        leftButton = (TextView) findViewById(R.id.tv_left_button);
        rightButton = (TextView) findViewById(R.id.tv_right_button);
        avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        vipCrown = (SimpleDraweeView) findViewById(R.id.iv_vip_crown);
        nameText = (TextView) findViewById(R.id.tv_name);
        locationText = (TextView) findViewById(R.id.tv_location);
        signatureText = (ReadMoreTextView) findViewById(R.id.tv_signature);
        tagGroup = (WITHTagGroup) findViewById(R.id.tag_group);
        postReactionLayout = (LinearLayout) findViewById(R.id.ll_post_reaction);
        postReactionText = (TextView) findViewById(R.id.tv_post_reaction);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        favoriteLayout = (LinearLayout) findViewById(R.id.ll_favorite);
        favoriteText = (TextView) findViewById(R.id.tv_favorite);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The banner's loader must exist before bindContact calls banner.update.
        initBanner();

        //初始化底部按钮
        if (isSelf) {
            leftButton.setText(getString(R.string.share));
            leftButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            leftButton.setBackgroundResource(R.drawable.shape_solid_bg_red);
            rightButton.setText(getString(R.string.setting_set_info));
            rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_61A9FF));
            rightButton.setBackgroundResource(R.drawable.shape_stroke_bg_blue);
            bindContact(AccountHelper.getUser());
        }

        // Tapping the avatar only writes a log line.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.e(TAG, "ivAvatar click");
            }
        });

    }

    //轮播图
    private void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                displayImageView(context, path, (ImageView) imageView);
            }

            public void displayImageView(Context context, Object path, ImageView imageView) {
                // Each banner item is a UserProfile, because bindContact passes
                // contact.getHomepageList() to banner.update; its account field holds the image
                // address.
                UserProfile userProfile = (UserProfile) path;
                SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                // A new hierarchy is built for each image, with the default cover stretched to
                // fill as both the placeholder and the failure image.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(ContextCompat.getDrawable(PersonActivity.this, R.drawable.default_person_bg))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setFailureImage(ContextCompat.getDrawable(PersonActivity.this, R.drawable.default_person_bg))
                        .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build();
                draweeView.setHierarchy(hierarchy);
                ImageLoader2.setImageOrPlaceholder(draweeView, userProfile.getAccount());
            }

            @Override
            public ImageView createImageView(Context context) {
                return new SimpleDraweeView(context);
            }
        }).isAutoPlay(false).start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // One's own profile uses the locally stored cover list and another user's uses the
                // loaded contact's list; before any contact loads, taps on another user's banner
                // do nothing.
                if (isSelf)
                    showHomepageImageSheet(true, AccountHelper.getUser().getHomepageList(), position);
                else if (contact != null)
                    showHomepageImageSheet(false, contact.getHomepageList(), position);
            }
        });
    }

    /**
     * Builds an action sheet for the tapped cover, using tags "0" for upload, "1" for view, "3"
     * for set as avatar and "4" for cancel; the flag means the profile is the viewer's own. For
     * example, with 8 covers already uploaded the upload item is left out. An empty list returns
     * before anything is shown.
     */
    private void showHomepageImageSheet(boolean is, final List<UserProfile> profiles, final int position) {
        if (ListUtils.isEmpty(profiles))
            return;
        WITHBottomSheet.BottomListSheetBuilder builder = new WITHBottomSheet.BottomListSheetBuilder(this, false);
        // The position comes from the banner click, so this list must be in the same order as the
        // list the banner shows.
        final UserProfile profile = profiles.get(position);
        if (is) {
            if (profiles.size() < 8)
                builder.addItem(getString(R.string.upload_new_cover), "0");
        }
        builder.addItem(getString(R.string.check_pic), "1");
        // Setting the cover as the avatar is offered only on one's own profile and only when the
        // cover differs from the current avatar.
        if (is && !AccountHelper.getUserAvatar().equals(profile.getAccount())) {
            builder.addItem(getString(R.string.set_head_pic), "3");
        }
        builder.addItem(getString(R.string.cancel), "4");
        WITHBottomSheet sheet = builder.setOnSheetItemClickListener(new WITHBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(WITHBottomSheet dialog, View itemView, int index, String tag) {
                // Every item, cancel included, ends by dismissing the sheet below.
                switch (tag) {
                    case "0":
                        pickPhoto(REQUEST_BOXING_STORY);
                        break;
                    case "1":
                        // Gathers every cover's address so the photo viewer can page through them
                        // all, starting at the tapped one.
                        ArrayList<String> urls1 = new ArrayList<>();
                        for (UserProfile userProfile : profiles) {
                            urls1.add(userProfile.getAccount());
                        }
                        PhotoViewActivity.startAtPosition(PersonActivity.this, urls1, position);
                        break;
                    case "3":
                        // onAvatarUpdated closes this progress dialog.
                        showDefaultProgressDialog();
                        presenter.updateAvatar(AccountHelper.getUserId(), profile.getAccount());
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }).build();
        sheet.show();
    }
    
    @Override
    protected void initListeners() {
        //标签页
        tabTitles = new String[]{"\u76f8\u518c", "\u5e16\u5b50", "\u8d44\u6599"};
        albumFragment = PersonAlbumFragment.newInstance(isSelf);
        postFragment = PersonPostFragment.newInstance(isSelf);
        infoFragment = PersonInfoFragment.newInstance(isSelf);
        fragments[0] = albumFragment;
        fragments[1] = postFragment;
        fragments[2] = infoFragment;
        viewPager.setAdapter(new PersonPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 3 keeps every fragment alive, so the callbacks can update
        // fragments that are not on screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        toolbarOffset = ScreenUtils.dp_2_px_int(this, 50);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Distance scrolled beyond the first 50dp. For example, with density 3,
                // toolbarOffset is 150 and headerHeight is 870. A verticalOffset of -450 gives
                // offset 300 and a fraction of about 0.345, so the toolbar background's alpha is
                // about 0.328 and the button backgrounds' alpha is about 0.655.
                int offset = -verticalOffset - toolbarOffset;
                if (offset >= 0) {
                    float offsetFraction = offset / headerHeight;
                    toolbarBg.setAlpha(MAX_ALPHA * offsetFraction);
                    backBg.setAlpha(1- offsetFraction);
                    rightBtnBg.setAlpha(1 - offsetFraction);
                    shareButtonBg.setAlpha(1 - offsetFraction);
                } else {
                    if (toolbarBg.getAlpha() != 0)
                        toolbarBg.setAlpha(0);
                    if (backBg.getAlpha() != 1)
                        backBg.setAlpha(1);
                    if (rightBtnBg.getAlpha() != 1)
                        rightBtnBg.setAlpha(1);
                    if (shareButtonBg.getAlpha() != 1)
                        shareButtonBg.setAlpha(1);
                }
            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result has to be set before finish, or the caller never sees the follow
                // change.
                setFollowResult();
                finish();
            }
        });
        //右上角
        rightButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor on one's own profile; for another user it opens the report flow
                // once a contact has loaded.
                if (isSelf) {
                    //编辑个人资料
                    PersonEditActivity.startForResult(PersonActivity.this, REQUEST_EDIT_INFO);
                } else {
                    //更多操作
                    if (contact != null)
                        showReportDialog();
                }
            }
        });
        //分享
        shareButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        //点赞
        postReactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the contact's name and reaction count in a praise dialog.
                if (contact != null)
                    DialogUtils.showPraiseDialog(PersonActivity.this, contact.getNickname(), contact.getPostReactionCount());
            }
        });
        //关注
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On return, onActivityResult reloads the user only on one's own profile.
                if (contact != null)
                    FansListActivity.startForResult(PersonActivity.this, contact.getUserId(), REQUEST_FANS);
            }
        });
        //收藏
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact != null)
                    AttentionActivity.startForResult(PersonActivity.this, contact.getUserId(), REQUEST_ATTENTION);
            }
        });
        //左下按钮
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For another user it sends a follow request, whose result comes back in
                // onFavoriteResult and updates this button's look.
                if (isSelf)
                    PersonActivity.this.share();
                else {
                    if (contact != null)
                        presenter.likeUser(contact.getUserId());
                }
            }
        });
        //右下按钮
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelf) {
                    PersonEditActivity.startForResult(PersonActivity.this, REQUEST_EDIT_INFO);
                } else {
                    // A chat needs the contact's chat id; without one the tap does nothing.
                    if (contact != null && !TextUtils.isEmpty(contact.getEaseMobId())) {
                        ChatActivity.start(PersonActivity.this, contact.getEaseMobId(), 1);
                    }

                }
            }
        });

        // Runs last, so every listener is attached before the presenter callbacks can arrive.
        loadPersonData();
    }

    /**
     * Does nothing until a contact with share content has loaded; it stamps that content with the
     * user id and the type "user" before showing the share dialog.
     */
    private void share() {
        if (contact != null) {
            ShareContent shareContent  = contact.getShareContent();
            if (shareContent != null) {
                shareContent.setId(contact.getUserId());
                shareContent.setType("user");
                ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(shareContent);
                FragmentManager manager = getSupportFragmentManager();
                dialogFragment.show(manager, "share");
            }
        }
    }

    /**
     * The user id takes priority over the chat id; when both are empty, no request is made and the
     * page keeps whatever bindContact has already shown.
     */
    private void loadPersonData() {
        //获取信息
        if (!TextUtils.isEmpty(userId))
            presenter.loadContact(isSelf, userId);
        else if (!TextUtils.isEmpty(hxId))
            presenter.loadContactDetail(isSelf, hxId);
    }

    /**
     * A confirmation prompt leads to a sheet of reasons; the chosen reason goes to
     * presenter.updateUserInfo, and the result comes back through onReportResult.
     */
    private void showReportDialog() {
        //主页举报操作
        DialogUtils.showPromptDialog(this, getString(R.string.report_user),
                true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int index) {
                        DialogUtils.showReportSheet(PersonActivity.this, new WITHBottomSheet.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String text, String reason) {
                                presenter.updateUserInfo(contact.getUserId(), reason);
                            }
                        });
                        // The prompt closes after the reason sheet is opened, so both never stay
                        // on screen together.
                        dialog.dismiss();
                    }
                });
    }

    // ==================================== 选择图片数据 ====================================

    private void pickPhoto(int requestCode) {
        // The picker needs a cache directory; if none is returned, a storage-permission toast is
        // shown and nothing starts.
        String cachePath = BoxingFileHelper.getCacheDir(this);
        if (TextUtils.isEmpty(cachePath)) {
            ToastUtils.show(R.string.boxing_storage_deny);
            return;
        }
        // A single large image with cropping, returned to onActivityResult under the given request
        // code.
        final BoxingConfig singleImgConfig = BoxingConfigs.createLargeCroppedConfig(cachePath);
        Boxing.of(singleImgConfig).withIntent(this, BoxingActivity.class).start(this, requestCode);
    }


    @Override
    public void onBackPressedSupport() {
        setFollowResult();
        super.onBackPressedSupport();
    }

    /**
     * Sets a result only when a follow request has succeeded; otherwise no result is set here.
     */
    private void setFollowResult() {
        if (favoriteChanged) {
            Intent intent = new Intent();
            intent.putExtra("user_favourite_status", status);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_INFO) {
                // 编辑页面返回，刷新页面
                if (data != null) {
                    // A changed cover list or location triggers a full server reload. Any other
                    // edit rebinds the header and the info tab from the locally stored account.
                    boolean updateHomepage = data.getBooleanExtra("key_homepage", false);
                    boolean updateLocation = data.getBooleanExtra("key_edit_location", false);
                    if (updateHomepage || updateLocation) {
                        loadPersonData();
                    } else {
                        Logger2.e(TAG, "onActivityResult setData local");
                        // 加载本地用户数据刷新UI
                        bindContact(AccountHelper.getUser());
                        if (infoFragment != null)
                            infoFragment.showContact(AccountHelper.getUser());
                    }
                }
            } else if (requestCode == REQUEST_BOXING_STORY) {
                // The progress dialog is closed here when nothing usable was picked; otherwise
                // onCoverUploaded closes it after the upload.
                showProgressDialog(false);
                List<BaseMedia> selectedMedias = Boxing.getResult(data);
                if (ListUtils.isEmpty(selectedMedias)) {
                    dismissProgressDialog();
                    return;
                }
                BaseMedia media = selectedMedias.get(0);
                if (media == null || !(media instanceof ImageMedia)) {
                    dismissProgressDialog();
                    return;
                }
                ImageMedia imageMedia = (ImageMedia) media;
                //上传大图
                presenter.uploadStory(imageMedia.getPath());
            } else if (requestCode == REQUEST_BOXING_HOMEPAGE) {
                // storyId is kept across activity recreation through the saved instance state, so
                // this branch can still find it after the picker returns.
                showProgressDialog(false);
                List<BaseMedia> selectedMedias = Boxing.getResult(data);
                if (ListUtils.isEmpty(selectedMedias))
                    return;
                BaseMedia media = selectedMedias.get(0);
                if (media == null || !(media instanceof ImageMedia)) {
                    return;
                }
                ImageMedia imageMedia = (ImageMedia) media;
                if (!TextUtils.isEmpty(storyId)) {
                    presenter.updateStory(storyId, imageMedia.getPath());
                } else {
                    dismissProgressDialog();
                }
            } else if (requestCode == REQUEST_FANS) {
                // Follow counts can change in the list screens, so one's own data is reloaded from
                // the server.
                if (isSelf)
                    presenter.loadUser();
            } else if (requestCode == REQUEST_ATTENTION) {
                if (isSelf)
                    presenter.loadUser();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown to let the share helper drop what it holds for this
        // activity.
        ShareUtil.release2(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // storyId is the only page state kept here; everything else is reloaded.
        savedInstanceState.putString("key_story_id", storyId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        storyId = savedInstanceState.getString("key_story_id");
    }

    @Override
    public void onContactLoaded(boolean success, Contact contact, String msg) {
        if (success) {
            if (isSelf) {
                bindContact(AccountHelper.getUser());
            } else {
                bindContact(contact);
                if (albumFragment != null) albumFragment.showContact(contact);
                if (postFragment != null)
                    postFragment.updateUser(contact);
                if (infoFragment != null)
                    infoFragment.showContact(contact);
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onFavoriteResult(boolean success, FavoriteResponseJE favoriteStatus, String message) {
        // favoriteChanged is set on any success, even when no status object comes back; in that
        // case the button keeps its look.
        if (success) {
            favoriteChanged = true;
            if (favoriteStatus != null) {
                status = favoriteStatus.getFavorite_status();
                updateFavoriteButton(favoriteStatus.getFavorite_status());
            }
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onAvatarUpdated(boolean success, User user, String message) {
        // The dialog opened from the cover sheet is closed first, whatever the outcome; on success
        // other screens are told to refresh.
        dismissProgressDialog();
        if (success) {
            showToastSingle(R.string.set_head_pic_succeed);
            ImageLoader2.loadThumbnail(avatar, user.getAvatar());
            EventPoster.postRefreshEvent();
        } else {
            showToastSingle(message);
        }
    }


    @Override
    public void onCoverUploaded(boolean success, UserProfile userProfile, String message) {
        dismissProgressDialog();
        if (success) {
            presenter.loadUser();
        } else {
            showToastSingle(message);
        }
    }


    @Override
    public void onCoverSetResult(boolean success, UserProfile userProfile, String message) {
        dismissProgressDialog();
        if (success) {
            presenter.loadUser();
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onReportResult(boolean success, String message) {
        if (success) {
            showToastSingle(R.string.report_success);
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void refreshAvatar() {
        ImageLoader2.loadThumbnail(avatar, AccountHelper.getUserAvatar());
    }

    /**
     * Page titles and fragments are looked up by the same position; the page count comes from the
     * fragments array.
     */
    class PersonPagerAdapter extends FragmentPagerAdapter {

        private PersonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Refreshes the whole header from one contact; a null contact is ignored, so earlier data
     * stays. It may run several times, for the local account and again after each load, so each
     * part resets what it set before.
     */
    private void bindContact(Contact contact) {
        if (contact == null)
            return;

        this.contact = contact;

        // 加载头像
        ImageLoader2.loadThumbnail(avatar, contact.getAvatar());

        // 轮播图
        if (!ListUtils.isEmpty(contact.getHomepageList()))
            banner.update(contact.getHomepageList());

        // 用户名
        nameText.setText(contact.getNickname());

        //地址
        StringBuilder builder = new StringBuilder();
        // A check-in value of "1" shows a space. One's own space is read from the account and
        // another user's from the contact. For example, a space with city "A" and complex "B"
        // gives A, a separator, then B, and the room name follows only if the viewer is currently
        // in that same space.
        if ("1".equals(contact.getCheckIn())) {//已打卡
            cc.elnoria.app.common.entry.Space space = null;
            if (isSelf)
                space = AccountHelper.getUserCurrentSpace();
            else
                space = contact.getCurrentSpace();
            if (space != null) {
                builder.append(space.getComplexCityName());
                builder.append("\u00b7");
                builder.append(space.getComplexName());
                //在一个室内，添加房间号
                if (AccountHelper.getCurrentSpaceId().equals(space.getSpaceId())) {
                    builder.append(" ");
                    builder.append(space.getSpaceName());
                }
            } else {
                // A checked-in user with no space falls back to the whole-country label.
                builder.append(getString(R.string.whole_country));
            }
        } else {
            // A user who is not checked in shows the contact's city, or the whole-country label
            // when the city is empty.
            if (!TextUtils.isEmpty(contact.getCityName()))
                builder.append(contact.getCityName());
            else
                builder.append(getString(R.string.whole_country));
        }
        locationText.setText(builder);

        //签名
        if (TextUtils.isEmpty(contact.getSignature())) {
            // On one's own profile an empty signature becomes a prompt with an edit icon that
            // opens the signature editor; for another user it becomes grey placeholder text that
            // cannot be clicked.
            if (isSelf) {
                signatureText.setText("\ud83d\udc49\u4f60\u5f88\u9177\uff0c\u4f60\u5f88\u7f8e\uff0c\u5feb\u6765\u4ecb\u7ecd\u4f60\u81ea\u5df1\u5427");
                signatureText.setTextColor(ContextCompat.getColor(PersonActivity.this, R.color.color_4998F7));
                Drawable drawable = ContextCompat.getDrawable(PersonActivity.this, R.drawable.svg_ic_edit_signature);
                TextViewUtils.setCompoundDrawable(signatureText,drawable,0);
                signatureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonEditActivity.startEditSignatureForResult(PersonActivity.this, true, REQUEST_EDIT_INFO);
                    }
                });
            } else {
                signatureText.setText("\ud83d\ude2fTA\u8fd8\u6ca1\u6709\u7559\u4e0b\u4efb\u4f55\u7b7e\u540d\u54e6");
                signatureText.setTextColor(ContextCompat.getColor(PersonActivity.this, R.color.color_72));
            }
        } else {
            signatureText.setText(contact.getSignature());

            // Clears the edit icon and the click state that an earlier bind with an empty
            // signature may have left.
            TextViewUtils.setCompoundDrawable(signatureText,null,0);
            signatureText.setTextColor(ContextCompat.getColor(PersonActivity.this, R.color.color_72));
            signatureText.setClickable(false);
        }

        //角色列表和标签(皇冠，性别，星座)
        tagList.clear();
        List<AddressInfo> addressInfoList = contact.getRoleList();
        if (!ListUtils.isEmpty(addressInfoList)) {
            for (AddressInfo addressInfo : addressInfoList) {
                ListItem item = new ListItem();
                // Role fields are reused as tag fields: city becomes the icon address, district
                // the name, status the second extra and detail the description.
                item.setIconUrl(addressInfo.getCity());
                item.setName(addressInfo.getDistrict());
                item.setExtraTwo(addressInfo.getStatus());
                item.setDescription(addressInfo.getDetail());
                tagList.add(item);
            }
            // The first role's icon is also shown as the crown over the avatar.
            AddressInfo addressInfo = addressInfoList.get(0);
            if (addressInfo != null) {
                ImageLoader2.setImageOrPlaceholder(vipCrown, addressInfo.getCity());
                vipCrown.setVisibility(View.VISIBLE);
            }
        } else {
            vipCrown.setVisibility(View.GONE);
        }

        // Only the value "1" picks the first gender tag; any other value, including null, picks
        // the second.
        if ("1".equals(contact.getGender())) {
            ListItem item = new ListItem(R.drawable.svg_ic_person_tag_boy, "\u5c0f\u54e5\u54e5", "#42C8FF");
            tagList.add(item);
        } else {
            ListItem item = new ListItem(R.drawable.svg_ic_person_tag_girl, "\u5c0f\u59d0\u59d0", "#FF4880");
            tagList.add(item);
        }

        // Constellation source, in order: a constellation name converted to its code, a non-empty
        // constellation value used as is, a "yyyy-MM-dd" birthday converted, and otherwise the
        // empty constellation value.
        ConstellationUtil.ConstellationInfo constellationInfo;
        if (!TextUtils.isEmpty(contact.getConstellation())) {
            if (DateUtils.isZodiacName(contact.getConstellation())) {
                constellationInfo = ConstellationUtil.getZodiacInfo(this, DateUtils.getZodiacIndex(contact.getConstellation()));
            } else {
                constellationInfo = ConstellationUtil.getZodiacInfo(this, contact.getConstellation());
            }
        } else {
            if (!TextUtils.isEmpty(contact.getBirthday())) {
                constellationInfo = ConstellationUtil.getZodiacInfo(this, DateUtils.getZodiacIndex(DateUtils.zodiacOf(DateUtils.parseDate(contact.getBirthday(), "yyyy-MM-dd"))));
            } else {
                constellationInfo = ConstellationUtil.getZodiacInfo(this, contact.getConstellation());
            }
        }
        // The constellation tag always comes last.
        ListItem item = new ListItem(constellationInfo.getIconRes(), constellationInfo.getName(), "#61A9FF");
        tagList.add(item);
        tagGroup.setTags(tagList);


        // The three counters are refreshed on every bind.
        postReactionText.setText(contact.getPostReactionCount());
        attentionText.setText(contact.getFavoriteCount());
        favoriteText.setText(contact.getAttentionCount());

        if (isSelf) {
            rightBtnIcon.setImageResource(R.drawable.svg_ic_btn_edit);
        } else {
            rightBtnIcon.setImageResource(R.drawable.svg_ic_btn_report);
            // Only another user's profile changes the bottom buttons here; one's own profile keeps
            // the share and edit look set in initViews.
            updateFavoriteButton(contact.getFavoriteStatus());
            rightButton.setText(getString(R.string.chat));
            rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_61A9FF));
            rightButton.setBackgroundResource(R.drawable.shape_stroke_bg_blue);
        }
    }


    //根据关注状态更新左下按钮
    private void updateFavoriteButton(String status) {
        // "3" and "2" share the grey outlined style with different labels; any other status,
        // including null, shows the red follow button.
        if ("3".equals(status)) {
            leftButton.setText(getString(R.string.mutual_attention));
            leftButton.setTextColor(ContextCompat.getColor(this, R.color.color_99));
            leftButton.setBackgroundResource(R.drawable.shape_stroke_bg_color_99);
        } else if ("2".equals(status)) {
            leftButton.setText(getString(R.string.has_attention));
            leftButton.setTextColor(ContextCompat.getColor(this, R.color.color_99));
            leftButton.setBackgroundResource(R.drawable.shape_stroke_bg_color_99);
        } else {
            leftButton.setText(getString(R.string.attention));
            leftButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            leftButton.setBackgroundResource(R.drawable.shape_solid_bg_red);
        }
    }

    @Override
    public boolean statusBarVisible() {
        return false;
    }

}
