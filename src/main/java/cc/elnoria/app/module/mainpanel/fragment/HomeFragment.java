/*
 * Builds the home screen as a vertical stack of modules chosen by the server. The presenter's
 * loadHomeWeights result arrives in onWeightsLoaded, which clears the container and adds the bill,
 * banner, lock, service, facility and evaluate views in the order of the returned list, skipping
 * entries whose weight is zero. Those module views are created once in onViewCreated and reused on
 * every reload, and onActivityCreated wires the space switcher, banner and lock before the first
 * load. Switching space goes through a popup list, then presenter.switchSpace, then onSpaceResult,
 * which saves the new current space and reloads the modules for its complex; pull-to-refresh
 * repeats the same load.
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.logic.json.AdvertResponseJE;
import cc.elnoria.app.logic.json.HomeWeightResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.mainpanel.contract.HomeContract;
import cc.elnoria.app.module.mainpanel.presenter.SpacePresenter;
import cc.elnoria.app.module.person.activity.BannerWebViewActivity;
import cc.elnoria.app.module.person.fragment.BillView;
import cc.elnoria.app.module.person.fragment.LockView;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.CustomSwipeToRefresh;
import cc.elnoria.app.widget.with.WITHWrapContentListView;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页面
 * <p>
 */
public class HomeFragment extends YPFragment implements HomeContract.HomeView {

    /**
     * Type keys compared with HomeWeightResponse.getType() in isWeightVisible; each key selects
     * one module view in onWeightsLoaded.
     */
    private static final String BILL_TYPE = "bill";
    private static final String AD_TYPE = "ad";
    private static final String LOCK_TYPE = "lock";
    private static final String SERVICE_TYPE = "service";
    private static final String FACILITY_TYPE = "facility";
    private static final String EVALUATE_TYPE = "evaluate";
    private static final String TAG = "HomeFragment";

    private Toolbar toolbar;
    private ImageView moreIcon;
    private TextView communityRoomText;
    public NestedScrollView scrollView;
    public CustomSwipeToRefresh refreshLayout;
    public  LinearLayout container;
    public View bannerView;
    public LockView lockView;
    public BillView billView;
    public OperateView operateView;
    public FacilityView facilityView;
    public EvaluateView evaluateView;
    private Banner banner;
    /**
     * Read from the "user_login_status" argument that newInstance stores.
     */
    private int loginStatus;
    private PopupWindow spacePopup;
    /**
     * Set in createSubscription. onActivityCreated, the refresh listener, the lock listener and
     * the popup item click all call it, so it must be set before onActivityCreated runs.
     */
    private HomeContract.HomePresenter presenter;
    /**
     * Holds the adverts last passed to banner.update, so OnBannerClick can map a clicked position
     * back to its advert.
     */
    private List<AdvertResponseJE> adverts = new ArrayList<>();

    /**
     * Puts the status in the arguments bundle under "user_login_status" so that onActivityCreated
     * can read it back. A fragment recreated by the system keeps its arguments but not constructor
     * values.
     */
    public static HomeFragment newInstance(int status) {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        args.putInt("user_login_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建订阅者
     *
     * @return 订阅者
     */
    @Override
    protected Subscription createSubscription() {
        // One presenter object serves both as the subscription handed to the base class and as the
        // HomePresenter used by this fragment.
        presenter = new SpacePresenter(this);
        return presenter;
    }

    /**
     * HomeFragment的视图
     *
     * @param inflater           用于创建View的布局装填器
     * @param container          父容器
     * @param savedInstanceState 状态存储包
     * @return HomeFragment的视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        moreIcon = (ImageView) getView().findViewById(R.id.iv_more);
        scrollView = (NestedScrollView) getView().findViewById(R.id.nested_scroll_view);
        communityRoomText = (TextView) getView().findViewById(R.id.tv_community_room); //房间
        refreshLayout = (CustomSwipeToRefresh) getView().findViewById(R.id.refresh_layout);

        // The module views are built here but not attached; onWeightsLoaded decides which ones go
        // into container and in what order.
        container = (LinearLayout) getView().findViewById(R.id.ll_parent);
        billView = new BillView(getContext());
        // Inflated with a null parent, so its layout params are supplied by container when it is
        // added.
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner, null);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        operateView = new OperateView(getContext());
        lockView = new LockView(getContext());
        facilityView = new FacilityView(getContext());
        evaluateView = new EvaluateView(getContext());
    }

    /**
     * 读取登录状态，初始化空间切换、轮播图和门锁，并加载首页模块
     *
     * @param savedInstanceState 用于状态保存
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is non-null only when the fragment was created through newInstance.
        loginStatus = getArguments().getInt("user_login_status");

        // These run before the first load because onWeightsLoaded relies on the banner's loader
        // and the lock view's state.
        initSpaceSwitcher();
        initBanner();
        updateLockView();

        presenter.loadHomeWeights(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId());

        // Each pull reloads the modules with the user and complex ids read again at that moment.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadHomeWeights(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId());
            }
        });
    }

    private void initSpaceSwitcher() {
        Space space = AccountHelper.getUserCurrentSpace();
        // With no current space the label keeps the text from the layout.
        if (space != null) {
            String communityRoom = space.getComplexName() + " " + space.getSpaceName();
            communityRoomText.setText(communityRoom);
        }

        communityRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<Space> spaceList = AccountHelper.getSpaceList();
                // With a null or empty space list, tapping the label does nothing.
                if (!ListUtils.isEmpty(spaceList)) {
                    showSpacePopup(spaceList);
                    spacePopup.showAsDropDown(toolbar);
                    if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;)V",
                            "android/widget/PopupWindow")) {
                        VdsAgent.showAsDropDown(spacePopup, toolbar);
                    }
                }
            }
        });
    }

    /**
     * The lock view is shown, with its animation running, only for a current space that has a lock
     * id and the "yeeuu_lock" type. A missing space or lock id hides the view and stops the
     * animation, and "dding_lock" hides it. Any other type leaves visibility as it was.
     */
    private void updateLockView() {
        Space space = AccountHelper.getUserCurrentSpace();
        if (space == null || TextUtils.isEmpty(space.getLockId())) {
            lockView.setVisibility(View.GONE);
            lockView.stopBallAnimation();
        } else {
            if ("yeeuu_lock".equals(space.getLockAbleType())) {
                lockView.setVisibility(View.VISIBLE);
                lockView.playBallAnimation();
                lockView.setSlideLockListener(new LockView.SlideLockListener() {
                    @Override
                    public void open() {
                        // Reads the current space again at slide time, because it may have changed
                        // since the listener was set.
                        Space space1 = AccountHelper.getUserCurrentSpace();
                        if (space1 != null) {
                            presenter.openLock(space1.getLockId());
                        } else {
                            showToastSingle("space empty");
                        }
                    }
                });
            } else if ("dding_lock".equals(space.getLockAbleType())) {
                lockView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the popup only on first use. Later calls reuse it, so the adapter keeps the list it
     * was given the first time.
     */
    private void showSpacePopup(List<Space> spaceList) {
        if (spacePopup == null) {
            final SpaceListAdapter adapter = new SpaceListAdapter(getContext(), spaceList);
            final View popupLayout = LayoutInflater.from(getContext()).inflate(R.layout.with_popup_list, null);
            spacePopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            WITHWrapContentListView listView = (WITHWrapContentListView) popupLayout.findViewById(R.id.list_view);
            // Caps the list at three fifths of the screen height; for example, 1920 px gives 1152
            // px.
            listView.setMaxHeight(ScreenUtils.getScreenHeight(getActivity()) * 3 / 5);
            listView.setDivider(null);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            spacePopup.setFocusable(true);
            spacePopup.setOutsideTouchable(true);
            // A transparent background together with outside touchability lets a touch outside the
            // content dismiss the popup.
            spacePopup.setBackgroundDrawable(new PaintDrawable(Color.argb(0, 0, 0, 0)));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The progress dialog stays up until onSpaceResult dismisses it.
                    showDefaultProgressDialog();
                    spacePopup.dismiss();
                    Space space = (Space) adapter.getItem(position);
                    presenter.switchSpace(space);
                }
            });
            // The popup fills the screen, so a tap on the layout outside the list closes it.
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    spacePopup.dismiss();
                }
            });
        }
    }

    /**
     * The null checks let this run before onViewCreated has built the views.
     */
    public void refreshViews() {
        if (operateView != null) operateView.refresh();
        if (facilityView != null) facilityView.onUserLoaded();
        if (moreIcon != null) updateSwitchVisibility();
    }

    /**
     * The more icon appears only when there are at least two spaces to switch between. A null list
     * or a list with one element or none hides it.
     */
    private void updateSwitchVisibility() {
        List<Space> spaceList = AccountHelper.getSpaceList();
        if (spaceList != null) {
            Logger2.e(TAG, "spaceList size = " + spaceList.size());
            if (spaceList.size() <= 1) {
                moreIcon.setVisibility(View.GONE);
            } else {
                moreIcon.setVisibility(View.VISIBLE);
            }
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    //***********************************************************************************************
    //banner
    //***********************************************************************************************

    private void initBanner() {
        // The banner items are AdvertResponseJE objects rather than paths. loadBanners passes the
        // adverts list to banner.update, so displayImage casts each item back to read its picture.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                final AdvertResponseJE advert = (AdvertResponseJE) path;
                ImageLoader2.setImageOrPlaceholder((SimpleDraweeView) imageView, advert.getAdvert_picture());
            }

            @Override
            public ImageView createImageView(Context context) {
                // Returns a drawee view so that displayImage can cast it to SimpleDraweeView.
                SimpleDraweeView draweeView = new SimpleDraweeView(context);
                return draweeView;
            }
        }).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes adverts, which is the same list given to banner.update.
                AdvertResponseJE advert = adverts.get(position);
                if (advert != null) {
                    // Sharing is enabled only when the advert's share flag equals "1".
                    if ("1".equals(advert.getAdvert_share_available())) {
                        BannerWebViewActivity.start(getContext(), advert.getAdvert_link(), true);
                    } else {
                        BannerWebViewActivity.start(getContext(), advert.getAdvert_link(), false);
                    }
                } else {
                    ToastUtils.show("data error");
                }
            }
        }).isAutoPlay(false).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getParent() is non-null only after onWeightsLoaded has added the view. This means the
        // animation resumes only for a lock module that is in the page and visible.
        if (lockView != null && lockView.getParent() != null) {
            if (lockView.getVisibility() == View.VISIBLE) lockView.playBallAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation whenever the lock module is attached, whatever its visibility.
        if (lockView != null && lockView.getParent() != null) {
            lockView.stopBallAnimation();
        }
    }

    /**
     * Uses the same attached-only guard as onResume, but ignores visibility when starting the
     * animation.
     */
    public void setLockRunning(boolean running) {
        if (lockView != null && lockView.getParent() != null) {
            if (running) {
                lockView.playBallAnimation();
            } else {
                lockView.stopBallAnimation();
            }
        }
    }

    /**
     * data is a JSON array of adverts. A null or empty string, or an array with no elements, hides
     * the banner and leaves adverts unchanged.
     */
    public void loadBanners(String data) {
        if (!TextUtils.isEmpty(data)) {
            List<AdvertResponseJE> result = JSONArray.parseArray(data, AdvertResponseJE.class);
            if (!ListUtils.isEmpty(result)) {
                banner.setVisibility(View.VISIBLE);
                // Clearing before adding makes a reload replace the previous adverts instead of
                // appending to them.
                adverts.clear();
                adverts.addAll(result);
                banner.update(adverts);
            } else {
                banner.setVisibility(View.GONE);
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Result of presenter.openLock, reached from the lock view's slide listener.
     */
    @Override
    public void onLockOpened(boolean success, String msg) {
        if (success) {
            lockView.showUnlockSuccess();
        } else {
            lockView.showUnlockFail(msg);
        }
    }

    @Override
    public void onSpaceResult(boolean success, Space space, String msg) {
        // Dismisses the dialog opened by the popup item click, whether or not the switch
        // succeeded.
        dismissProgressDialog();
        if (success) {
            Space currSpace = AccountHelper.getUserCurrentSpace();
            // Combines the stored current space with the space returned by the switch, then saves
            // the result and shows its names in the label.
            currSpace = Space.setCurrentSpace(currSpace, space);
            AccountHelper.saveCurrentSpace(currSpace);
            String communityRoom = currSpace.getComplexName() + " " + currSpace.getSpaceName();
            communityRoomText.setText(communityRoom);

            // The modules are reloaded using the complex id of the space returned by the switch.
            EventPoster.postEntryEvent();
            presenter.loadHomeWeights(AccountHelper.getUserId(), space.getComplexId());
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onWeightsLoaded(boolean success, List<HomeWeightResponse> weights, String msg) {
        // Stops the pull-to-refresh spinner on both success and failure.
        refreshLayout.setRefreshing(false);
        if (success) {
            // A successful result with a null or empty list leaves the previous modules on screen.
            if (!ListUtils.isEmpty(weights)) {

                // Removing all views first lets the same module instances be added again on each
                // reload, since a view can have only one parent.
                container.removeAllViews();
                for (HomeWeightResponse weight : weights) {
                    // Each entry is tested against every type, so the modules appear in list
                    // order. For example, weights [lock, ad] place the lock view above the banner.
                    if (weight == null) continue;
                    if (isWeightVisible(BILL_TYPE, weight)) {
                        container.addView(billView);
                        // The params are read after addView, once container has given the view
                        // LinearLayout params. This sets a 5 dp top margin.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) billView.getLayoutParams();
                        params.setMargins(0, ScreenUtils.dpToPx(getContext(), 5), 0, 0);
                        billView.setData(weight.getData());
                    }
                    if (isWeightVisible(AD_TYPE, weight)) {
                        container.addView(bannerView);
                        // The data of an ad entry is the advert JSON array that loadBanners
                        // parses.
                        loadBanners(weight.getData());
                    }
                    if (isWeightVisible(LOCK_TYPE, weight)) {
                        container.addView(lockView);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lockView.getLayoutParams();
                        params.setMargins(0, ScreenUtils.dpToPx(getContext(), 5), 0, 0);
                        // Called after addView, so the visibility and animation are applied to the
                        // attached view.
                        updateLockView();
                    }
                    if (isWeightVisible(SERVICE_TYPE, weight)) {
                        container.addView(operateView);
                        operateView.setData();
                    }
                    if (isWeightVisible(FACILITY_TYPE, weight)) {
                        container.addView(facilityView);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) facilityView.getLayoutParams();
                        params.setMargins(0, ScreenUtils.dpToPx(getContext(), 5), 0, 0);
                        facilityView.setData(weight.getData());
                    }
                    if (isWeightVisible(EVALUATE_TYPE, weight)) {
                        // The evaluate module is added without any data from the entry.
                        container.addView(evaluateView);
                    }
                }
            }
        } else {
            showToastSingle(msg);
        }

    }

    /**
     * A matching type is not enough, because a weight of 0 hides the module. A null type never
     * matches, since the constant is the receiver of equals.
     */
    private boolean isWeightVisible(String type, HomeWeightResponse weight) {
        return type.equals(weight.getType()) && weight.getWeight() != 0;
    }

    /**
     * Lists the spaces in the switch popup and marks the current one with a check image.
     */
    class SpaceListAdapter extends BaseAdapter {

        private Context context;
        private List<Space> spaceList;

        private SpaceListAdapter(Context context, List<Space> spaceList) {
            this.context = context;
            this.spaceList = spaceList;
        }

        @Override
        public int getCount() {
            // A null list yields an empty popup rather than an exception.
            return spaceList != null ? spaceList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return spaceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row reads
            // the current space again when it is drawn.
            View view = LayoutInflater.from(context).inflate(R.layout.item_room_list, parent, false);
            TextView communityText = (TextView) view.findViewById(R.id.tv_community_room);
            ImageView checkImage = (ImageView) view.findViewById(R.id.iv_check);
            Space space = spaceList.get(position);
            Space currSpace = AccountHelper.getUserCurrentSpace();
            // The check image appears only when the current space has a non-empty id equal to this
            // row's id.
            if (currSpace != null && !TextUtils.isEmpty(currSpace.getSpaceId())
                    && currSpace.getSpaceId().equals(space.getSpaceId())) {
                checkImage.setVisibility(View.VISIBLE);
            } else {
                checkImage.setVisibility(View.GONE);
            }
            communityText.setText(space.getComplexName() + " " + space.getSpaceName());
            return view;
        }
    }

}
