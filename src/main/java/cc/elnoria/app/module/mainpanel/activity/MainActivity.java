/*
 * Main screen: a bottom tab bar over a pager of four pages, plus a centre add button, a side ad
 * slot and several one-time startup prompts. initData builds the tab entries and initListeners
 * builds the matching fragment list, choosing the third entry with the same check-in test so both
 * lists line up by index. initListeners also fires presenter requests whose answers come back
 * through the LaunchView callbacks, and onRedPacketResult chains the update check and the launch
 * info request. onNewIntent rereads the key_from extra so a relaunch can jump straight to the
 * message tab.
 */
package cc.elnoria.app.module.mainpanel.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cc.elnoria.app.HMSPushHelper;
import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.common.entry.TabItem;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.AnalyticsTracker;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.ForegroundTracker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.BetaPostResponse;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.RedPacketResponse;
import cc.elnoria.app.logic.json.UpdateResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.fragment.MessageFragment;
import cc.elnoria.app.module.community.fragment.CommunityListFragment;
import cc.elnoria.app.module.homepage.fragment.HomePageFragmentNew;
import cc.elnoria.app.module.mainpanel.fragment.EvaluateDialogFragment;
import cc.elnoria.app.module.mainpanel.fragment.FirstOrderDialogFragment;
import cc.elnoria.app.module.mainpanel.fragment.HomeFragment;
import cc.elnoria.app.module.mainpanel.contract.LaunchContract;
import cc.elnoria.app.module.mainpanel.presenter.MainPanelPresenter;
import cc.elnoria.app.module.page.activity.CreatePostActivity;
import cc.elnoria.app.module.person.fragment.MeFragment;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.MiPushUtils;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.DownloadCallback;
import cc.elnoria.app.util.other.FileDownloadHelper;
import cc.elnoria.app.util.other.FileUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.update.UpdateLaunchHelper;
import cc.elnoria.app.widget.GuideCheckInPopup;
import cc.elnoria.app.widget.NoScrollViewPager;
import cc.elnoria.app.widget.with.WithTabLayout2;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class MainActivity extends YPActivity implements LaunchContract.LaunchView {
    private static final String TAG = "MainActivity";

    /**
     * Indices into both tabEntries and mFragments; index 0 holds the home page fragment and index
     * 2 holds either HomeFragment or CommunityListFragment depending on check-in state.
     */
    private static final int TAB_ACTIVITY = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_HOME = 2;
    private static final int TAB_MINE = 3;

    /**
     * Pages served by TabPagerAdapter in list order; filled once in initListeners and must stay
     * index-aligned with tabEntries.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * The add button from onAddClick, kept so onBetaPostResult can make it clickable again once
     * the answer arrives.
     */
    private View view;

    private NoScrollViewPager vpTab;
    private WithTabLayout2 tlTab;

    private MeFragment meFragment;
    private MessageFragment messageFragment;
    public HomePageFragmentNew homePageFragment;
    private HomeFragment homeFragment;
    private CommunityListFragment communityFragment;

    /**
     * Non-null only after a JSON ad has been downloaded and shown; onResume and onPause play and
     * pause it only while adView is visible.
     */
    private LottieAnimationView lottieView;
    /**
     * A ViewStub inflates only once, so each onRedPacketResult call takes at most one inflating
     * branch.
     */
    private ViewStub adViewStub;
    private View adView;

    private LaunchContract.LaunchPresenter presenter;
    /**
     * Taken from the user_login_status extra; 2 makes initListeners call presenter.refreshUser,
     * any other value uses the stored profile directly.
     */
    private int loginStatus;
    /**
     * Taken from the key_from extra; 1 asks switchToTabFromIntent to open the message tab, any
     * other value does nothing.
     */
    private int fromType;

    private TabItem homeTab;
    private TabItem mineTab;

    /**
     * Five icons for four tabs: index 3 serves the community page and index 4 the mine tab, so
     * TAB_MINE (3) is not an index into these two arrays.
     */
    private int[] normalIcons = new int[]{
            R.drawable.svg_ic_tab_activity_normal,
            R.drawable.svg_ic_tab_msg_normal,
            R.drawable.svg_ic_tab_home_normal,
            R.drawable.svg_ic_tab_community_normal,
            R.drawable.svg_ic_tab_person_default_normal,
    };

    private int[] selectedIcons = new int[]{
            R.drawable.svg_ic_tab_activity_select,
            R.drawable.svg_ic_tab_msg_select,
            R.drawable.svg_ic_tab_home_select,
            R.drawable.svg_ic_tab_community_select,
            R.drawable.svg_ic_tab_person_default_select
    };

    private ArrayList<TabItem> tabEntries = new ArrayList<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The status is read back in initData and handed to HomeFragment and MeFragment when they are
     * built.
     */
    public static void startWithLoginStatus(Context context, int loginStatus) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("user_login_status", loginStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the push alias to the current user id on every creation of this activity.
        MiPushUtils.setAlias(this,AccountHelper.getUserId());
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new MainPanelPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TabItem activityTab = new TabItem(normalIcons[TAB_ACTIVITY], selectedIcons[TAB_ACTIVITY]);
        TabItem messageTab = new TabItem(normalIcons[TAB_MESSAGE], selectedIcons[TAB_MESSAGE]);
        // The mine tab shows the avatar thumbnail, with the person icons as its fallback images.
        mineTab = new TabItem(AccountHelper.getUserAvatarThumbnail(),
                normalIcons[4],
                AccountHelper.getUserAvatarThumbnail(),
                selectedIcons[4]);

        tabEntries.add(activityTab);
        tabEntries.add(messageTab);

        // Must match the test in initListeners so the icon at index 2 belongs to the page at index
        // 2.
        if (AccountHelper.isCheckedIn() && !TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
            homeTab = new TabItem(normalIcons[TAB_HOME], selectedIcons[TAB_HOME]);
            tabEntries.add(homeTab);
        } else {
            homeTab = new TabItem(normalIcons[3], selectedIcons[3]);
            tabEntries.add(homeTab);
        }

        tabEntries.add(mineTab);
        // A missing extra gives 0, which takes the stored-profile path in initListeners.
        loginStatus = getIntent().getIntExtra("user_login_status", 0);

        readFromType();

        HMSPushHelper.getInstance().getHMSToken(this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come before readFromType, because readFromType reads getIntent rather
        // than the argument.
        setIntent(intent);
        readFromType();
        switchToTabFromIntent();
    }

    private void readFromType() {
        fromType = getIntent().getIntExtra("key_from", 0);
    }

    /**
     * Acts only when fromType is 1, the pager exists and it is not already on messages; for
     * example fromType 1 while on index 0 moves both pager and bar to index 1 and scrolls the
     * message list to its first tab. Before initViews vpTab is null, so the call is ignored.
     */
    private void switchToTabFromIntent() {
        if (1 == fromType) {
            if (vpTab != null && vpTab.getCurrentItem() != TAB_MESSAGE) {
                vpTab.setCurrentItem(1);
                tlTab.setCurrentTab(TAB_MESSAGE);
                if (messageFragment != null) {
                    messageFragment.scrollToFirstTab();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        vpTab = (NoScrollViewPager) findViewById(R.id.viewpager);
        tlTab = (WithTabLayout2) findViewById(R.id.tab_layout2);
        adViewStub = findViewById(R.id.view_stub);
    }

    @Override
    protected void initListeners() {
        // The order of adds here fixes the pager indices and must mirror the order of tabEntries
        // built in initData.
        homePageFragment = HomePageFragmentNew.newInstance();
        messageFragment = MessageFragment.newInstance();
        mFragments.add(homePageFragment);
        mFragments.add(messageFragment);

        if (AccountHelper.isCheckedIn() && !TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
            homeFragment = HomeFragment.newInstance(loginStatus);
            mFragments.add(homeFragment);
        } else {
            communityFragment = CommunityListFragment.newInstance("1");
            mFragments.add(communityFragment);
        }

        meFragment = MeFragment.newInstance(loginStatus);
        mFragments.add(meFragment);

        vpTab.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // The limit equals the page count (4), so every page is kept alive when it is off screen.
        vpTab.setOffscreenPageLimit(mFragments.size());
        tlTab.setTabData(tabEntries);

        tlTab.setOnTabSelectListener(new WithTabLayout2.OnTabActionListener() {
            @Override
            public void onTabSelect(int position) {
                Logger2.e(TAG, "onTabSelect position = " + position);
                // false makes the pager jump to the page without the scroll animation.
                vpTab.setCurrentItem(position, false);
                if (homeFragment != null) {
                    // HomeFragment is told to run only while index 2 is the selected tab, and to
                    // stop on any other tab.
                    homeFragment.setLockRunning(position == TAB_HOME);
                }

                if (homePageFragment != null) {
                    // The home page video is paused whenever any tab other than index 0 is chosen.
                    homePageFragment.pauseVideoIfNeeded(position != 0);
                }
            }

            @Override
            public void onTabReselect(int position) {
                Logger2.e(TAG, "onTabReselect position = " + position);
                if (position == TAB_MESSAGE && messageFragment != null) {
                    messageFragment.scrollToFirstTab();
                } else if (position == TAB_ACTIVITY && homePageFragment != null) {
                    homePageFragment.scrollToTop();
                }
            }

            @Override
            public void onAddClick(View view) {
                MainActivity.this.view = view;
                // Disabling the button keeps a second tap from starting another request while one
                // is still pending.
                view.setClickable(false);
                presenter.loadBetaPost();
            }
        });

        // Starts on index 0; switchToTabFromIntent further down may move it to the message tab.
        vpTab.setCurrentItem(TAB_ACTIVITY);
        tlTab.setCurrentTab(TAB_ACTIVITY);

        presenter.loadRemindPost();
        presenter.loadRedPacket();

        Logger2.e(TAG, "loginStatus = " + loginStatus);
        if (loginStatus == 2) {
            // After a refresh, onUserRefreshed sends the profile to analytics and loads the
            // evaluation info, the work the other branch does at once.
            presenter.refreshUser();
        } else {
            AnalyticsTracker.setUserProfile(this, AccountHelper.getUser());
            loadUserInfo();
        }

        CrashReport.setUserId(AccountHelper.getUserId());
        switchToTabFromIntent();

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            long lastTipTime = UserPrefs.loadNotificationTipTime();
            // Shows only when notifications are off and either no tip time is stored (0) or more
            // than 9 days have passed; for example a tip 10 days ago shows again, one exactly 9
            // days ago does not. The time is saved before showing, so the next launch the same day
            // skips it.
            if (lastTipTime == 0 || DateUtils.daysSince(lastTipTime) > 9) {
                UserPrefs.saveNotificationTipTime(System.currentTimeMillis());
                DialogUtils.showNoticeDialog(this);
            }
        }

        showStartupDialogs();
        updatePostTabIcon();
    }

    private void loadUserInfo() {
        // Without a current complex id no evaluation request is made and no evaluate dialog can
        // appear.
        if (!TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
            presenter.loadEvaluateInfo(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId());
        }
    }

    private void showStartupDialogs() {
        Logger2.e(TAG, "versionCode = " + AppInfo.getVersionCode());
        // The check-in guide shows only for checked-in users on a build whose version code is 50
        // and who have not dismissed it before; dismissing marks it so it stays hidden after that.
        if (AccountHelper.isCheckedIn()
                && !UserPrefs.isTipLockBill()
                && AppInfo.getVersionCode() == 50) {
            // The 600 ms delay gives the tab bar time to be laid out before the popup is anchored
            // to it.
            tlTab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideCheckInPopup popup = new GuideCheckInPopup(MainActivity.this);
                    popup.setContentView(R.layout.popup_window_me_tip);
                    popup.showAt(tlTab);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            UserPrefs.markTipLockBill();
                        }
                    });
                }
            }, 600);
        }

        // The first-order dialog goes only to users not checked in, and only while UserPrefs holds
        // no first-order flag for this user id.
        if (!AccountHelper.isCheckedIn() && !UserPrefs.isTipFirstOrder(AccountHelper.getUserId())) {
            FirstOrderDialogFragment fragment = FirstOrderDialogFragment.newInstance(AccountHelper.getUserId());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            fragment.show(supportFragmentManager, "aa");
            if (VdsAgent.isRightClass("cc/elnoria/app/module/mainpanel/fragment/FirstOrderDialogFragment", "show", "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V", "android/support/v4/app/DialogFragment")){
                VdsAgent.showDialogFragment((DialogFragment) fragment, supportFragmentManager, "aa");
            }
        }
    }

    /**
     * A coloured 22 dp add icon is used when no post time is stored (0) or the last post was not
     * today; a plain 20 dp icon when a post was made today.
     */
    private void updatePostTabIcon() {
        long lastPostTime = UserPrefs.getPostTime();
        if (lastPostTime == 0) {
            tlTab.setAddImageResId(R.drawable.ic_tab_add_color);
            tlTab.setAddImageLayoutParams(ScreenUtils.dpToPxWithContextInt(MainActivity.this, 22));
        } else {
            if (DateUtils.isToday(lastPostTime)) {
                tlTab.setAddImageResId(R.drawable.svg_ic_tab_add);
                tlTab.setAddImageLayoutParams(ScreenUtils.dpToPxWithContextInt(MainActivity.this, 20));
            } else {
                tlTab.setAddImageResId(R.drawable.ic_tab_add_color);
                tlTab.setAddImageLayoutParams(ScreenUtils.dpToPxWithContextInt(MainActivity.this, 22));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Animation resumes only for a visible JSON ad; a closed ad is GONE and stays still.
        if (lottieView != null && adView != null && adView.getVisibility() == View.VISIBLE) {
            lottieView.playAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lottieView != null && adView != null && adView.getVisibility() == View.VISIBLE) {
            lottieView.pauseAnimation();
        }
    }

    @Override
    public void onUpdateResult(boolean success, UpdateResponseJE response, String msg) {
        if (success && response != null) {
            UpdateLaunchHelper.checkUpdate(this, response);
        } else {
            Logger2.e("loadUpdateInfoFinish    " + msg + "  null");
        }
    }

    @Override
    public void onLaunchResult(boolean success, LaunchResponseJE response, String msg) {
        UpdateLaunchHelper.handleLaunch(response);
    }

    @Override
    public void refreshMineTab() {
        mineTab.setTitle(AccountHelper.getUserAvatar());
        mineTab.setText(AccountHelper.getUserAvatar());
        // The whole list is handed back to the bar after replacing index 3, so the mine tab is
        // redrawn with the new avatar.
        tabEntries.set(TAB_MINE, mineTab);
        tlTab.setTabEntities(tabEntries);
    }

    @Override
    public void selectTab(int tabIndex) {
        vpTab.setCurrentItem(tabIndex);
        tlTab.setCurrentTab(tabIndex);
    }

    @Override
    public void showUnreadCount(int num) {
        // The count is drawn on index 1, the message tab.
        tlTab.setBadgeCount(1, num);
    }

    @Override
    public void setBadgeVisible(int tabIndex, boolean isVisible) {
        // Index 1 drives one red dot and index 4 the mine-tab dot; any other index is ignored.
        if (tabIndex == 1) {
            tlTab.setFeetTabRed(isVisible);
        } else if (tabIndex == 4) {
            tlTab.setMineTabRed(isVisible);
        }
    }

    @Override
    public void onUserRefreshed(boolean success, String msg) {
        // Views refresh only on success, but the user profile is sent to analytics either way. A
        // page whose views are not made yet reads the refreshed user when it makes them.
        if (success) {
            if (meFragment != null && meFragment.getView() != null) {
                meFragment.onInfoChanged();
            }
            if (homeFragment != null && homeFragment.getView() != null) {
                homeFragment.refreshViews();
            }

            loadUserInfo();
        }

        AnalyticsTracker.setUserProfile(this, AccountHelper.getUser());
    }

    @Override
    public void onBetaPostResult(boolean success, BetaPostResponse response, String msg) {
        // The add button is re-enabled on every outcome, including failure, so the user can tap it
        // again.
        if (view != null) {
            view.setClickable(true);
        }
        if (success) {
            if (response != null) {
                // A post_authority of 1 opens the post editor; any other value opens the beta
                // application page with the beta_applied flag. A successful answer with a null
                // body does nothing.
                if (response.getPost_authority() == 1) {
                    CreatePostActivity.startActivity(MainActivity.this);
                } else {
                    ApplyBetaPostActivity.start(MainActivity.this, response.getBeta_applied());
                }
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onRemindPostLoaded(boolean success, String response, String msg) {
        if (success) {
            // Any '1' character anywhere in the response starts the guide, so "1", "10" and "01"
            // all start it.
            if (!TextUtils.isEmpty(response) && response.contains("1")) {
                ShowPostGuideActivity.startActivity(this);
            }
        }
    }

    @Override
    public void onPostUploaded() {
        // Saving now makes updatePostTabIcon pick the plain icon for the rest of today when the
        // screen is built again.
        UserPrefs.savePostTime(System.currentTimeMillis());
        tlTab.setAddImageResId(R.drawable.svg_ic_tab_add);
    }

    @Override
    public void showPayOrder(String billId) {
        // Returns early when the pay page is already on top, so it is not opened twice.
        if (ActivityStack.getInstance().getTopActivity() instanceof PayOrderActivity) {
            return;
        }

        // In the foreground the pay page opens at once; otherwise a notification carrying the bill
        // id is posted. With request code 0 and FLAG_UPDATE_CURRENT a later bill id replaces the
        // extra of an earlier pending intent, and notification id 1 replaces an earlier
        // notification.
        if (ForegroundTracker.getInstance().isForeground()) {
            PayOrderActivity.startActivity(this, billId);
        } else {
            Intent intent = new Intent(this, PayOrderActivity.class);
            intent.putExtra("key_bill_id", billId);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Notification notification = new NotificationCompat.Builder(this, "1")
                    .setContentTitle(getText(R.string.pay_order_notification))
                    .setContentText(getText(R.string.pay_order_notification))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .build();

            // Android 8 and later drop a notification whose channel was never created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("1",
                        getString(R.string.pay_order_notification), NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(1, notification);
        }
    }

    @Override
    public void onEvaluateInfoResult(boolean success, EvaluateInfoResponseJE response, String msg) {
        if (success && response != null) {
            // The dialog appears only when the answer carries a non-empty evaluate id; otherwise
            // nothing is shown.
            if (!TextUtils.isEmpty(response.getEvaluate_id())) {
                EvaluateDialogFragment fragment = EvaluateDialogFragment.newInstance(response.getEvaluate_id());
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                fragment.show(supportFragmentManager, "show");
                if (VdsAgent.isRightClass("cc/elnoria/app/module/mainpanel/fragment/EvaluateDialogFragment", "show", "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V", "android/support/v4/app/DialogFragment")){
                    VdsAgent.showDialogFragment((DialogFragment) fragment, supportFragmentManager, "show");
                }
            }
        }
    }

    @Override
    public void onRedPacketResult(boolean success, RedPacketResponse response, String msg) {
        if (success && response != null) {
            if (response.isShow()) {
                // The mime type picks the ad kind: png shows a still image, gif an animated one,
                // and JSON is downloaded first and played as a Lottie animation. Any other type
                // shows nothing.
                if ("image/png".equals(response.getMime())) {
                    adView = adViewStub.inflate();
                    SimpleDraweeView simpleDraweeView = adView.findViewById(R.id.iv_image);
                    ImageLoader2.setImageOrPlaceholder(simpleDraweeView, response.getUrl());
                    simpleDraweeView.setVisibility(View.VISIBLE);

                    bindAdClick(response.getWeb_url());
                } else if ("image/gif".equals(response.getMime())) {
                    adView = adViewStub.inflate();
                    SimpleDraweeView simpleDraweeView = adView.findViewById(R.id.iv_image);
                    ImageLoader2.loadAnimatedImage(simpleDraweeView, response.getUrl());
                    simpleDraweeView.setVisibility(View.VISIBLE);
                    bindAdClick(response.getWeb_url());
                } else if ("application/json".equals(response.getMime())) {

                    String dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                    // A fixed file name, so each download overwrites the previous one in the app's
                    // external downloads folder.
                    final String jsonPath = dir + "/redPacket.json";
                    FileDownloadHelper.startDownload(jsonPath, response.getUrl(), new DownloadCallback() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            // The stub is inflated only when the download completes, so a failed
                            // download leaves the ad slot empty.
                            adView = adViewStub.inflate();
                            lottieView = (LottieAnimationView) adView.findViewById(R.id.lottie_view);

                            String fileText = FileUtils.readFileToString(jsonPath, "UTF-8");
                            lottieView.setAnimationFromJson(fileText, null);
                            lottieView.playAnimation();
                            lottieView.setVisibility(View.VISIBLE);

                            bindAdClick(response.getWeb_url());
                        }
                    });

                }
            }
        }

        // Runs on every outcome, so the update check and launch info load even when no ad is shown
        // or the request failed.
        presenter.checkUpdate();
        presenter.loadLaunchInfo();
    }

    /**
     * Binds the ad body to open the web page and the close button to hide the ad; does nothing
     * while adView is null.
     */
    private void bindAdClick(final String webUrl) {
        if (adView != null) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AnalyticsTracker.trackEvent("侧面广告入口");
                    CommonWebViewActivity.startWithToolbar(MainActivity.this, webUrl, true);
                }
            });

            ((ImageView) adView.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // lottieView exists only for JSON ads; image ads skip the cancel.
                    if (lottieView != null) {
                        lottieView.cancelAnimation();
                    }
                    // The ad is hidden rather than removed, so the visibility checks in onResume
                    // and onPause keep its animation stopped.
                    adView.setVisibility(View.GONE);
                    AnalyticsTracker.trackEvent("侧面广告关闭");
                }
            });
        }
    }

    // Go to the home screen instead of finishing the activity
    @Override
    public void onBackPressedSupport() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Reads mFragments directly, so pages must be added before the adapter is set on the pager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MainActivity.this.mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MainActivity.this.mFragments.get(position);
        }

        /**
         * Without a call to super, pages that move off screen are never removed from the fragment
         * manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
