/*
 * Shows a scrolling home feed made of several row kinds: a banner, horizontal strips whose cards
 * open groups, community pages, topics or activity pages, article and user posts with images or
 * video, and rows for posts still uploading. A presenter behind HomeFeedContract fetches pages and
 * runs likes, saves, follows, reports and deletes, then reports back through the on… callbacks,
 * which patch the matching MainPanelItem and notify the adapter. Paging keeps one shared offset
 * that grows by PAGE_SIZE before each load-more request and steps back when a page fails or comes
 * back empty. Upload rows sit at the top of the list, and their tasks and first image paths are
 * kept in two lists whose indexes match those rows. Post pages opened for result send likes,
 * saves, follows, comments or removal back to onActivityResult, which updates the matching row in
 * place.
 */
package cc.elnoria.app.module.homepage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.event.UploadEvent;
import cc.elnoria.app.common.entry.MainData;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.AnalyticsTracker;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.module.community.activity.CommunityListActivity;
import cc.elnoria.app.module.community.activity.MapActivity;
import cc.elnoria.app.module.homepage.activity.AllActivityActivity;
import cc.elnoria.app.module.homepage.activity.NoticeAllActivity;
import cc.elnoria.app.module.homepage.contract.HomeFeedContract;
import cc.elnoria.app.module.homepage.presenter.HomepagePresenter;
import cc.elnoria.app.module.mainpanel.item.MainPanelItem;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.PostLikeUserActivity;
import cc.elnoria.app.module.page.activity.PostWebActivity;
import cc.elnoria.app.module.page.activity.PublishPostIntentService;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.page.activity.TopicListActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.BannerWebViewActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.module.search.activity.SearchActivity;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.BannerClickDispatcher;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.LocationHelper;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.OnMyClickListener;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.BadgeView;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.span.SpanClickCallback;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 * <p>
 * 消息、活动、广告Banner、Post（新闻+图片+视频+帖子）
 */
public class HomePageFragmentNew extends YPFragment implements HomeFeedContract.HomeFeedView {
    /**
     * Stopped in onFeedLoaded after every reply, success or failure. The null check there covers a
     * reply that arrives before onViewCreated has looked this view up.
     */
    public SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Badge, icon and their container make up the notice button. onUnreadCountLoaded switches
     * between showing a number on the badge and showing one of two icons.
     */
    private BadgeView noticeBadge;
    private ImageView noticeIcon;
    private RelativeLayout noticeLayout;
    /**
     * Amount added to offset on each load-more request. It is also the threshold in onFeedLoaded:
     * a reply whose reported size is below it ends paging.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Index of the first item of the page last requested. Pull-to-refresh and a finished upload
     * reset it to 0. Each load-more raises it before the request, and onFeedLoaded lowers it again
     * after a failed or empty page.
     */
    private int offset = 0;
    protected static final int PAGE_MODE = 2;
    /**
     * List handed to adapter.setNewData. At offset 0 it is cleared and refilled, starting with one
     * upload row per pending task. Later pages are appended to it.
     */
    private List<MainPanelItem> feedItems = new ArrayList<>();
    private HomeMultiAdapter adapter;
    /**
     * Parallel to uploadPaths. Entry i of both lists describes the upload row at adapter position
     * i, so any edit must touch both lists and the adapter at the same index.
     */
    private List<UploadEvent> uploadTasks = new ArrayList<>();
    /**
     * First image path of each upload. showShare uses it as the key when matching incoming
     * progress events to rows, and bindUploadItem uses it to find a row's index.
     */
    private List<String> uploadPaths = new ArrayList<>();
    /**
     * Runs the delayed hide of the follow label in bindPostHeader. onDestroy removes all of its
     * pending callbacks so none fires after the fragment is gone.
     */
    private SafeHandler handler = new SafeHandler();

    /**
     * Adapter position whose like icon should bounce on its next bind. It is set when a type "1"
     * like is sent and reset to -1 after the bounce plays or the reaction request fails.
     */
    private int likeAnimPosition = -1;
    /**
     * Id of the author whose follow label is being faded out. bindPostHeader hides the follow
     * prompt on every row by this author. It is emptied on each feed reply and whenever a follow
     * reply does not qualify.
     */
    private String favoriteAnimAuthorId = "";


    /**
     * Shared by bindBannerItem and the banner click listener. It holds the contents of whichever
     * banner row was bound last, and the click handler looks up tapped positions in it.
     */
    private List<MainData.MediaContentsBean> bannerList = new ArrayList<>();

    /**
     * Assigned in createSubscription. Loads, reactions, saves, follows, reports and deletes all go
     * through it, and the results return through the HomeFeedView callbacks of this class.
     */
    public HomeFeedContract.HomeFeedPresenter presenter;

    /**
     * Builds the fragment with an empty argument bundle. Nothing in this class reads arguments.
     */
    public static HomePageFragmentNew newInstance() {
        Bundle args = new Bundle();
        HomePageFragmentNew fragment = new HomePageFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is created here with this fragment as its view and returned as the
        // subscription. Until this method has run, presenter is null and none of the requests
        // below can be made.
        this.presenter = new HomepagePresenter(this);
        return presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container. The views are looked up and the adapter is
        // set up in onViewCreated.
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar's navigation icon serves as the search button. Its click, which opens
        // SearchActivity, is wired in onActivityCreated.
        toolbar.setNavigationIcon(R.drawable.svg_ic_main_search);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Starts with no data. Rows arrive through setNewData in onFeedLoaded and through addData
        // and set in showShare.
        adapter = new HomeMultiAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Container, badge and icon of the notice button. onUnreadCountLoaded updates them, and
        // the container's click is set in onActivityCreated.
        noticeLayout = (RelativeLayout) view.findViewById(R.id.rl_notice);
        noticeBadge = (BadgeView) view.findViewById(R.id.tv_notice);
        noticeIcon = (ImageView) view.findViewById(R.id.iv_icon);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the first load are set up here, after onViewCreated has found the views
        // they rely on.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(getActivity());
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeAllActivity.startForResult(getActivity());
            }
        });

        // 没有城市时先定位，再加载数据
        if (!TextUtils.isEmpty(AccountHelper.getUserCityName())) {
            // With a stored city the first page loads at once, using the current offset, which is
            // 0 on a fresh fragment.
            presenter.loadFeed(AccountHelper.getUserId(), offset);
        } else {
            // Without a city the location permission is asked for first. If it is granted, a
            // location fix leads to updateUserArea, and onAreaUpdated then loads the feed.
            requestLocationPermission(new BoolCallback() {
                @Override
                public void onResult(boolean data) {
                    if (data) {
                        LocationHelper.startLocation(getActivity(), new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocation(double latitude, double longitude) {
                                // The dialog stays up until onAreaUpdated, which then starts the
                                // feed load.
                                showDefaultProgressDialog();
                                presenter.updateUserArea(String.valueOf(latitude), String.valueOf(longitude));
                            }
                        });
                    } else {
                        // When permission is refused, the feed loads without an area update, so
                        // the first page appears either way.
                        presenter.loadFeed(AccountHelper.getUserId(), offset);
                    }
                }
            });
        }
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at offset 0. onFeedLoaded then rebuilds feedItems from
                // scratch, and upload rows still in progress are re-added at the top.
                offset = 0;
                presenter.loadFeed(AccountHelper.getUserId(), offset);
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                          @Override
                                          public void onLoadMoreRequested() {
                                              // Offset moves before the request so that
                                              // onFeedLoaded can tell a later page from the first
                                              // one. With PAGE_SIZE 10, the third load-more asks
                                              // for offset 30.
                                              offset += PAGE_SIZE;
                                              presenter.loadFeed(AccountHelper.getUserId(), offset);
                                          }
                                      },
                recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the four post types react to a tap on the row itself. Banner, strip and
                // upload rows either handle taps through their own inner listeners or ignore them.
                MainPanelItem item = (MainPanelItem) adapter.getItem(position);
                if (item.getItemType() == 51
                        || item.getItemType() == 52) {
                    // Types 51 and 52 open the web page for the id of the row's first content
                    // entry.
                    PostWebActivity.startActivity(getActivity(), item.getMainData().getMedia_contents().get(0).getPostable_id());
                } else if (item.getItemType() == 53
                        || item.getItemType() == 54) {
                    Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                    intent.putExtra("post_id", item.getMainData().getMedia_contents().get(0).getPostable_id());
                    // Request code 10 is the one onActivityResult handles. The comment page can
                    // therefore send back likes, saves, follows, comments or removal for this
                    // post.
                    startActivityForResult(intent, 10);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or flung and resumes once
                // scrolling is idle, so decoding does not compete with the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader2.resume();
                } else {
                    ImageLoader2.pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A row leaving the screen stops playback only when its own player holds the
                // current data source and the current player's screen state is not 2. Rows without
                // a player, or rows whose player is not the one playing, leave playback alone.
                JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.video_player);
                if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer currentJzvd = cn.jzvd.JZVideoPlayerManager.getCurrentJzvd();
                    if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // All players are released whenever the fragment pauses, so no video keeps playing behind
        // another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Pause video.
     *
     * @param flag true or false.
     */
    public void pauseVideoIfNeeded(boolean flag) {
        // Entry point for callers outside this class. It releases all players when flag is true
        // and does nothing when it is false.
        if (flag) JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onUnreadCountLoaded(boolean isSuccess, String count, String message) {
        // On success the count string picks one of three displays. A failed request falls through
        // to the same plain-icon state used for "0".
        if (isSuccess) {
            if ("0".equals(count)) {
                // count must be a decimal number. "0" and a failed request both show the plain
                // notice icon with the badge at "0".
                noticeBadge.setText("0");
                noticeIcon.setVisibility(View.VISIBLE);
                noticeIcon.setBackgroundResource(R.drawable.svg_ic_notice);
                EventPoster.postToggleEvent(1, false);
            } else {
                // Above 99 the fire icon replaces the number. For example, "150" shows the fire
                // icon with the badge text at "0", while "7" hides the icon and shows "7" on the
                // badge.
                if (Integer.parseInt(count) > 99) {
                    noticeIcon.setBackgroundResource(R.drawable.icon_notice_fire);
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeBadge.setText("0");
                } else {
                    noticeIcon.setVisibility(View.GONE);
                    noticeBadge.setText(count);
                    noticeBadge.setVisibility(View.VISIBLE);
                }
                // Both nonzero displays post the toggle event with true. The zero and failure
                // branches post it with false.
                EventPoster.postToggleEvent(1, true);
            }
        } else {
            noticeBadge.setText("0");
            noticeIcon.setVisibility(View.VISIBLE);
            noticeIcon.setBackgroundResource(R.drawable.svg_ic_notice);
            EventPoster.postToggleEvent(1, false);
        }
    }

    @Override
    public void onPostReported(boolean isSuccess, String message, int position) {
        // Only the presenter's message is shown, and the reported row stays in the list.
        showToastSingle(message);
    }

    @Override
    public void onPostRemoved(boolean isSuccess, String message, int position) {
        showToastSingle(message);
        if (isSuccess) {
            // The list edit is posted with runOnUiThread, so it happens on the main thread
            // whichever thread delivered the reply.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // position is the adapter position read when the delete was confirmed in
                    // bindPostHeader's menu.
                    adapter.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onReactionRemoved(boolean isSuccess, String message, int position) {
        if (isSuccess) {
            ImageView likeImageView = (ImageView) adapter.getViewByPosition(recyclerView,
                    position, R.id.iv_like);
            // If the row is not on screen, getViewByPosition returns null and the model is left
            // unchanged. The row then keeps its old like state until it is reloaded.
            if (likeImageView == null) {
                return;
            }
            MainPanelItem rvItem = (MainPanelItem) adapter.getData().get(position);
            // A missing like bean counts as 1, so the decrement gives 0. For example, a count of 3
            // becomes 2, and a count already at 0 stays 0.
            int count = 1;
            if (rvItem.getMainData().getMedia_like() != null) {
                count = rvItem.getMainData().getMedia_like().getCount();
            }
            // A new bean replaces the old one. The liked flag ends up false, and the old bean's
            // reaction id and type are not copied over.
            MainData.MediaLikeBean mediaLikeBean = new MainData.MediaLikeBean();
            if (count > 0) {
                mediaLikeBean.setCount(count - 1);
            } else {
                mediaLikeBean.setCount(0);
            }
            mediaLikeBean.setLiked(false);
            rvItem.getMainData().setMedia_like(mediaLikeBean);
            // Rebinding runs bindPostHeader again, which resets the like icon to the unliked state
            // and hides the count text once it reaches 0.
            adapter.notifyItemChanged(position, rvItem);
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onPostSaved(boolean isSuccess, String saveFlag, int position) {
        if (isSuccess) {
            // A missing media_favorite is created here. A saveFlag of "1" marks the post saved, and
            // any other text clears it.
            MainPanelItem rvItem = (MainPanelItem) adapter.getData().get(position);
            MainData.MediaFavoriteBean mediaFavoriteBean = rvItem.getMainData().getMedia_favorite();
            if (mediaFavoriteBean == null) {
                mediaFavoriteBean = new MainData.MediaFavoriteBean();
            }
            if ("1".equals(saveFlag)) {
                mediaFavoriteBean.setStatus(true);
            } else {
                mediaFavoriteBean.setStatus(false);
            }
            rvItem.getMainData().setMedia_favorite(mediaFavoriteBean);
            adapter.notifyItemChanged(position, rvItem);
        }
    }

    @Override
    public void onAreaUpdated(boolean isSuccess, String message) {
        // Reached after updateUserArea. The feed loads and the progress dialog closes whatever
        // isSuccess is.
        presenter.loadFeed(AccountHelper.getUserId(), offset);
        dismissProgressDialog();
    }

    /**
     * on Reaction Finish.
     *
     * @param isSuccess
     * @param reactionJE
     * @param message
     */
    @Override
    public void onReactionFinish(boolean isSuccess, ReactionResponse reactionJE, String message, int position) {
        if (isSuccess) {
            // As in onReactionRemoved, an off-screen row returns here without touching its model.
            ImageView likeImageView = (ImageView) adapter.getViewByPosition(recyclerView,
                    position, R.id.iv_like);
            if (likeImageView == null) {
                return;
            }
            MainPanelItem rvItem = (MainPanelItem) adapter.getData().get(position);
            MainData.MediaLikeBean mediaLikeBean = new MainData.MediaLikeBean();
            // The count rises by one only for a first reaction. Switching the type of an existing
            // reaction keeps the count, so a liked post with 3 stays at 3. With no like data, the
            // count starts at 1.
            if (rvItem.getMainData().getMedia_like() != null) {
                int count = rvItem.getMainData().getMedia_like().getCount();
                if (rvItem.getMainData().getMedia_like().isLiked()) {
                    mediaLikeBean.setCount(count);
                } else {
                    mediaLikeBean.setCount(count + 1);
                }
            } else {
                mediaLikeBean.setCount(1);
            }
            mediaLikeBean.setLiked(true);
            // Id and type come from the reply. A later tap on the icon can then remove this
            // reaction by id, and bindPostHeader picks the icon that matches the type.
            mediaLikeBean.setId(reactionJE.getReaction_id());
            mediaLikeBean.setType(reactionJE.getReaction_type());
            rvItem.getMainData().setMedia_like(mediaLikeBean);
            adapter.notifyItemChanged(position, rvItem);
        } else {
            // Clearing the bounce marker stops a later rebind of that row from playing the
            // animation for a reaction that failed.
            likeAnimPosition = -1;
            showToastSingle(message);
        }
    }

    /**
     * on Favorite Finish.
     *
     * @param isSuccess
     * @param favoriteResponseJE
     * @param message
     * @param position
     */
    @Override
    public void onFavoriteFinish(boolean isSuccess, FavoriteResponseJE favoriteResponseJE, String message, int position) {
        if (isSuccess) {
            MainPanelItem rvItem = (MainPanelItem) adapter.getData().get(position);
            // The author bean is edited in place, so every reference to it sees the new status.
            MainData.MediaAuthorBean authorBean = rvItem.getMainData().getMedia_author();
            String status = favoriteResponseJE.getFavorite_status();
            // Statuses "2" and "3" switch the author to the temporary "animate" status.
            // bindPostHeader shows that as the followed text and fades it out after 3000 ms. Any
            // other status clears the marker.
            if ("2".equals(status) || "3".equals(status)) {
                authorBean.setFavorite_status("animate");
                favoriteAnimAuthorId = authorBean.getId();
            } else {
                favoriteAnimAuthorId = "";
            }
            rvItem.getMainData().setMedia_author(authorBean);
            adapter.notifyItemChanged(position, rvItem);
            // A full refresh follows the single-row notify so that every row by the same author
            // rebinds and hides its follow prompt through favoriteAnimAuthorId.
            adapter.notifyDataSetChanged();
        } else {
            // On failure the marker is cleared and the row is not rebound, so the follow prompt
            // stays as it was.
            favoriteAnimAuthorId = "";
        }
    }

    @Override
    public void showShare(UploadEvent uploadEvent) {

        // 发送中状态
        if (uploadPaths.contains(uploadEvent.getItems().get(0))) {
            int index = uploadPaths.indexOf(uploadEvent.getItems().get(0));
            // The task is replaced at the same index so the two lists stay aligned with the
            // adapter rows.
            uploadTasks.remove(index);
            uploadTasks.add(index, uploadEvent);
            // The adapter row is swapped for a new type 1000 item that carries the latest
            // progress, then redrawn.
            adapter.getData().set(index, new MainPanelItem(uploadEvent, 1000));
            adapter.notifyDataSetChanged();
            // At 100 the upload row and its list entries are removed, and the feed reloads from
            // offset 0 so the published post comes back from the server.
            if (uploadEvent.getProgress() == 100) {
                adapter.remove(index);
                uploadPaths.remove(index);
                uploadTasks.remove(index);
                adapter.notifyDataSetChanged();
                offset = 0;
                presenter.loadFeed(AccountHelper.getUserId(), offset);
            }
        } else {// 刚刚开始发送
            uploadPaths.add(uploadEvent.getItems().get(0));
            uploadTasks.add(uploadEvent);
            // A new upload goes after the existing upload rows. For example, with two uploads
            // already shown, the third is inserted at position 2, ahead of every feed row.
            adapter.addData(uploadPaths.size() - 1, new MainPanelItem(uploadEvent, 1000));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFeedLoaded(boolean isSuccess, List<MainPanelItem> list, String message, int size) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // The follow marker is cleared on every reply, so rows on a freshly loaded page show their
        // normal follow prompt.
        favoriteAnimAuthorId = "";
        if (isSuccess) {
            if (offset == 0) {
                feedItems.clear();
                // Upload rows are recreated from uploadTasks at the head of the list, so a refresh
                // keeps uploads that are still in progress.
                for (int i = 0; i < uploadTasks.size(); i++) {
                    feedItems.add(new MainPanelItem(uploadTasks.get(i), 1000));
                }
            }
            // Pages build up in feedItems, and setNewData hands the whole list to the adapter each
            // time instead of appending only the new page.
            feedItems.addAll(list);
            if (!ListUtils.isEmpty(list)) {
                adapter.setNewData(feedItems);
                // size is the count the presenter reports, compared against PAGE_SIZE. For
                // example, a reply of 7 at offset 20 shows its items and ends load-more.
                if ((size) < PAGE_SIZE) {
                    //不足一页时结束加载更多，不显示没有更多数据布局
                    adapter.loadMoreEnd(true);
                } else {
                    // A full page leaves load-more open, so reaching the end of the list requests
                    // offset plus PAGE_SIZE.
                    adapter.loadMoreComplete();
                }
            } else {
                // An empty page past the first means paging has ended. Offset steps back by
                // PAGE_SIZE so a later load-more asks for the same offset again: an empty reply at
                // offset 30 leaves offset at 20. An empty first page still hands the rebuilt
                // feedItems to the adapter.
                if (offset != 0) {
                    offset = offset - PAGE_SIZE;
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.setNewData(feedItems);
                }
            }
        } else {
            //回滚
            if (offset != 0) {
                // A failed load-more steps offset back one page and marks the adapter's load-more
                // as failed, so failing at offset 20 leaves 10. A failed first load only shows the
                // message.
                offset = offset - PAGE_SIZE;
                adapter.loadMoreFail();
            }
            showToastSingle(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is fetched on every resume, so the badge is refreshed after returning
        // from the notice list or any other screen.
        presenter.loadUnreadCount();
    }

    /**
     * Scroll to top.
     */
    public void scrollToTop() {
        // Does nothing before onViewCreated has set recyclerView.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }


    /**
     * Multi-type adapter over MainPanelItem. addItemType maps each item type to a layout, and
     * convert passes every row to dispatchItem, which calls the fragment's bind method for that
     * type.
     */
    private class HomeMultiAdapter extends BaseMultiItemQuickAdapter<MainPanelItem, BaseViewHolder> {

        private HomeMultiAdapter(List<MainPanelItem> data) {
            super(data);
            // Each type registered here has a matching case in dispatchItem. Adding a row kind
            // means adding both the layout mapping and the case.
            addItemType(1, R.layout.view_main_layout_adv);
            addItemType(3, R.layout.view_main_layout_activity);
            addItemType(4, R.layout.view_main_layout_group);
            addItemType(2, R.layout.view_main_layout_livein);
            addItemType(51, R.layout.item_page_image_article);
            addItemType(52, R.layout.item_page_video_article);
            addItemType(53, R.layout.item_user_image_post);
            addItemType(54, R.layout.item_user_video_post);
            addItemType(7, R.layout.view_main_layout_topic);
            addItemType(1000, R.layout.view_main_layout_progress);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainPanelItem item) {
            dispatchItem(holder, item);
        }

        protected void dispatchItem(BaseViewHolder holder, MainPanelItem rv) {
            // An item type with no case leaves the row unbound.
            switch (rv.getItemType()) {
                case 1:
                    bindBannerItem(holder, rv);
                    break;
                case 3:
                    bindActivityItems(holder, rv);
                    break;
                case 4:
                    bindGroupItems(holder, rv);
                    break;
                case 2:
                    bindLiveInItems(holder, rv);
                    break;
                case 7:
                    bindTopicItems(holder, rv);
                    break;
                case 51:
                    bindArticleItem(holder, rv);
                    break;
                case 52:
                    bindVideoArticleItem(holder, rv);
                    break;
                case 53:
                    bindImagePostItem(holder, rv);
                    break;
                case 54:
                    bindVideoPostItem(holder, rv);
                    break;
                case 1000:
                    bindUploadItem(holder, rv);
                    break;
            }
        }
    }

    private void bindUploadItem(BaseViewHolder holder, MainPanelItem rv) {
        // Binds a row of type 1000. Progress, state text, thumbnail and the retry and delete
        // buttons all come from the UploadEvent stored in the item.
        UploadEvent uploadEvent = rv.getCommonData();
        final PostResponse postResponse = uploadEvent.getResponse();
        // The upload's image paths are copied into the response, so a retry tap republishes the
        // post with the same images.
        postResponse.setPost_images(uploadEvent.getItems());
        List<String> images = uploadEvent.items;
        ProgressBar progressBar = holder.getView(R.id.progress_bar);
        TextView stateText = holder.getView(R.id.tv_show);
        stateText.setText("正在发送…");
        ImageView againIV = holder.getView(R.id.iv_again);
        ImageView deleteIV = holder.getView(R.id.iv_close);
        SimpleDraweeView thumbnail = holder.getView(R.id.image);
        // The thumbnail is the first local file, loaded as a file URI and only when its path is
        // non-empty.
        if (!TextUtils.isEmpty(images.get(0))) {
            thumbnail.setImageURI(ImageLoader2.toFileUri(images.get(0)));
        }
        progressBar.setProgress(uploadEvent.progress);
        // A failed upload shows retry, delete and the failure text. Otherwise both buttons are
        // hidden and the sending text set above stays.
        if (!uploadEvent.success) {
            againIV.setVisibility(View.VISIBLE);
            deleteIV.setVisibility(View.VISIBLE);
            stateText.setText("发布失败 请重试…");
        } else {
            againIV.setVisibility(View.GONE);
            deleteIV.setVisibility(View.GONE);
        }
        // The index is taken at bind time from uploadPaths. It is the position of this upload in
        // both parallel lists, and the delete click uses it.
        final int uploadIndex = uploadPaths.indexOf(images.get(0));
        // The success text appears only while the upload is still listed. showShare removes the
        // row once progress reaches 100.
        if (uploadEvent.progress == 100 && uploadPaths.contains(images.get(0))) {
            stateText.setText("发布成功…");
        }

        //重新发送
        againIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the stored response, including the copied image list, back to the
                // publishing service.
                PublishPostIntentService.startPublish(getActivity(), postResponse);
            }
        });

        //删除本地
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed at its current adapter position, and the matching entries of
                // both parallel lists are removed with it to keep them aligned.
                adapter.remove(holder.getAdapterPosition());
                uploadPaths.remove(uploadIndex);
                uploadTasks.remove(uploadIndex);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A new nested adapter and layout manager are built on every bind of this row. The strip's
     * items are the row's media contents.
     */
    private void bindGroupItems(BaseViewHolder holder, MainPanelItem rv) {
        RecyclerView groupRecyclerView = holder.getView(R.id.recycler_view);
        GroupAdapter adapter = new GroupAdapter();
        LinearLayout headerView = new LinearLayout(getActivity());
        // A blank LinearLayout 8dp wide as header and one 18dp wide as footer add space before the
        // first card and after the last.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(8f), ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addHeaderView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout footView = new LinearLayout(getActivity());
        footView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(18f), ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(footView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        groupRecyclerView.setLayoutManager(layoutManager);
        groupRecyclerView.setAdapter(adapter);
        adapter.setNewData(rv.getMainData().getMedia_contents());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A card tap opens the group detail dialog for the card's postable id and records
                // an analytics event with that id and the title.
                MainData.MediaContentsBean item = (MainData.MediaContentsBean) adapter.getItem(position);
                if (item != null) {
                    YPGroup group = new YPGroup();
                    group.setYpId(item.getPostable_id());
                    GroupDetailDialogFragment fragment = GroupDetailDialogFragment.newInstance(group);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragment.show(fragmentManager, "group");
                    AnalyticsTracker.trackEventWithId("qun", item.getPostable_id(), item.getPost_title());
                }
            }
        });
    }

    /**
     * Fixed-layout adapter for the group cards inside the horizontal strip. Each card shows a
     * cover thumbnail and a title.
     */
    private class GroupAdapter extends BaseQuickAdapter<MainData.MediaContentsBean, BaseViewHolder> {

        private GroupAdapter() {
            super(R.layout.item_main_group);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainData.MediaContentsBean item) {
            bindGroupItem(holder, item);
        }

        protected void bindGroupItem(BaseViewHolder holder, final MainData.MediaContentsBean item) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            ImageLoader2.loadSmallThumbnail(imageView, item.getPost_cover(), R.color.color_F8);
            holder.setText(R.id.tv_title, item.getPost_title());
            // The join button opens the same dialog as a card tap but records no analytics event.
            holder.getView(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YPGroup group = new YPGroup();
                    group.setYpId(item.getPostable_id());
                    GroupDetailDialogFragment fragment = GroupDetailDialogFragment.newInstance(group);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragment.show(fragmentManager, "group");
                }
            });
        }
    }

    /**
     * Same strip structure as the group row, with 10dp and 11dp spacers. The more link opens the
     * full list, and a card opens the community page for its postable id.
     */
    private void bindLiveInItems(BaseViewHolder holder, MainPanelItem rv) {
        RecyclerView livinRecyclerView = holder.getView(R.id.recycler_view);
        LiveInAdapter adapter = new LiveInAdapter();
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(10f), ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addHeaderView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout footView = new LinearLayout(getActivity());
        footView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(11f), ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addFooterView(footView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        TextView moreActivity = (TextView) holder.getView(R.id.tv_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        livinRecyclerView.setLayoutManager(layoutManager);
        livinRecyclerView.setAdapter(adapter);
        adapter.setNewData(rv.getMainData().getMedia_contents());
        moreActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityListActivity.startActivity(getActivity());
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainData.MediaContentsBean item = (MainData.MediaContentsBean) adapter.getItem(position);
                if (item != null) {
                    CommunityInfoActivity.startActivity(getActivity(), item.getPostable_id());
                }
            }
        });
    }

    /**
     * Adapter for the community cards in this strip. Each card shows a sized cover, a title and a
     * description.
     */
    private class LiveInAdapter extends BaseQuickAdapter<MainData.MediaContentsBean, BaseViewHolder> {

        public LiveInAdapter() {
            super(R.layout.item_main_livein);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainData.MediaContentsBean item) {
            bindLiveInItem(holder, item);
        }

        protected void bindLiveInItem(BaseViewHolder holder, MainData.MediaContentsBean item) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            // The cover is requested with sizes taken from 120dp and 230dp converted to pixels,
            // with a plain color as the placeholder.
            ImageLoader2.loadSizedImage(imageView, item.getPost_cover(), ScreenUtils.dp_2_px_int(120f), ScreenUtils.dp_2_px_int(230f), R.color.color_F8);
            holder.setText(R.id.tv_title, item.getPost_title());
            holder.setText(R.id.tv_content, item.getPost_desc());
        }
    }

    /**
     * Same strip structure again. The more link opens the topic list, and a card opens the topic
     * page and records an analytics event.
     */
    private void bindTopicItems(BaseViewHolder holder, MainPanelItem rv) {
        RecyclerView topicRecyclerView = holder.getView(R.id.recycler_view);
        TextView moreTopicTv = (TextView) holder.getView(R.id.tv_more);
        TopicAdapter topicAdapter = new TopicAdapter();
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(10f), ViewGroup.LayoutParams.WRAP_CONTENT));
        topicAdapter.addHeaderView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout footView = new LinearLayout(getActivity());
        footView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(11f), ViewGroup.LayoutParams.WRAP_CONTENT));
        topicAdapter.addFooterView(footView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicRecyclerView.setAdapter(topicAdapter);
        topicAdapter.setNewData(rv.getMainData().getMedia_contents());
        moreTopicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicListActivity.startActivity(getActivity());
            }
        });
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainData.MediaContentsBean item = (MainData.MediaContentsBean) adapter.getItem(position);
                if (item != null) {
                    TopicDetailActivity.startActivity(getActivity(), item.getPostable_id());
                    AnalyticsTracker.trackEventWithId("huati", item.getPostable_id(), item.getPost_title());
                }
            }
        });
    }

    private class TopicAdapter extends BaseQuickAdapter<MainData.MediaContentsBean, BaseViewHolder> {

        public TopicAdapter() {
            super(R.layout.item_main_topic);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainData.MediaContentsBean item) {
            bindTopicItem(holder, item);
        }

        protected void bindTopicItem(BaseViewHolder holder, MainData.MediaContentsBean item) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            SimpleDraweeView image_tag = holder.getView(R.id.image_tag);
            ImageLoader2.loadSizedImage(imageView, item.getPost_cover(), ScreenUtils.dp_2_px_int(86f), ScreenUtils.dp_2_px_int(150f), R.color.color_F8);
            // The tag image shows only when post_background_color is non-empty, and the text of
            // that field is what gets loaded into the tag image.
            if (TextUtils.isEmpty(item.getPost_background_color())) {
                image_tag.setVisibility(View.GONE);
            } else {
                image_tag.setVisibility(View.VISIBLE);
                ImageLoader2.loadThumbnail(image_tag, item.getPost_background_color());
            }
            // The title gets a "# " prefix, and the span over index 0 to 1 colors only the # sign.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("# " + item.getPost_title());
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_3A94FF)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_title, stringBuilder);
            holder.setText(R.id.tv_description, item.getPost_desc());
        }
    }

    /**
     * Same strip structure. The more link opens all activities, and a card opens the activity web
     * page for its post_link and records an analytics event.
     */
    private void bindActivityItems(BaseViewHolder holder, MainPanelItem rv) {
        RecyclerView activityRecyclerView = holder.getView(R.id.recycler_view);
        TextView moreActivityTv = (TextView) holder.getView(R.id.tv_activity_more);
        ActivityAdapter activityAdapter = new ActivityAdapter();
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(10f), ViewGroup.LayoutParams.WRAP_CONTENT));
        activityAdapter.addHeaderView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayout footView = new LinearLayout(getActivity());
        footView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp_2_px_int(11f), ViewGroup.LayoutParams.WRAP_CONTENT));
        activityAdapter.addFooterView(footView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityRecyclerView.setLayoutManager(layoutManager);
        activityRecyclerView.setAdapter(activityAdapter);
        activityAdapter.setNewData(rv.getMainData().getMedia_contents());
        moreActivityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllActivityActivity.startActivity(getActivity());
            }
        });
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainData.MediaContentsBean item = (MainData.MediaContentsBean) adapter.getItem(position);
                if (item != null) {
                    ActivityWebActivity.startActivity(getActivity(), item.getPost_link());
                    AnalyticsTracker.trackEventWithId("huodong", item.getPostable_id(), item.getPost_title());
                }
            }
        });
    }

    /**
     * Adapter for the activity cards. Each card binds a cover, text, time and location, plus go
     * and share buttons.
     */
    private class ActivityAdapter extends BaseQuickAdapter<MainData.MediaContentsBean, BaseViewHolder> {

        private ActivityAdapter() {
            super(R.layout.item_main_activity);
        }

        @Override
        protected void convert(BaseViewHolder holder, MainData.MediaContentsBean item) {
            bindActivityItem(holder, item);
        }

        protected void bindActivityItem(BaseViewHolder holder, final MainData.MediaContentsBean contentBean) {
            SimpleDraweeView imageView = holder.getView(R.id.image);
            ImageLoader2.loadSizedImage(imageView, contentBean.getPost_cover(), ScreenUtils.dp_2_px_int(120f), ScreenUtils.dp_2_px_int(265f), R.color.color_F8);
            holder.setText(R.id.tv_title, contentBean.getPost_title());
            holder.setText(R.id.tv_tag, contentBean.getPost_desc());
            // The location text is set only when post_geo is present.
            if (contentBean.getPost_geo() != null) {
                holder.setText(R.id.tv_location, contentBean.getPost_geo().getLocation());
            }
            // The post time is shown through DateUtils.formatTimeAgo.
            holder.setText(R.id.tv_time, DateUtils.formatTimeAgo(contentBean.getPost_time()));
            holder.getView(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityWebActivity.startActivity(getActivity(), contentBean.getPost_link());
                }
            });
            holder.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainData.MediaContentsBean.PostShareBean postShareBean = contentBean.getPost_share();
                    // The share dialog opens only when the card has share data, and it is sent
                    // with type "activity" and the card's postable id.
                    if (postShareBean != null) {
                        ShareContent shareContent = new ShareContent();
                        shareContent.setType("activity");
                        shareContent.setImage(postShareBean.getImage());
                        shareContent.setTitle(postShareBean.getTitle());
                        shareContent.setContent(postShareBean.getContent());
                        shareContent.setLink(postShareBean.getLink());
                        shareContent.setId(contentBean.getPostable_id());
                        ShareDialogFragment fragment = ShareDialogFragment.newInstance(shareContent);
                        FragmentManager fragmentManager = getFragmentManager();
                        fragment.show(fragmentManager, "share");
                    }
                }
            });
            // Titles over 17 characters take exactly two lines and hide the tag. Shorter titles
            // take one line and show the tag. Both branches set visibility and line counts because
            // holders are reused.
            if (!TextUtils.isEmpty(contentBean.getPost_title()) && contentBean.getPost_title().length() > 17) {
                holder.getView(R.id.tv_tag).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_title)).setMaxLines(2);
                ((TextView) holder.getView(R.id.tv_title)).setMinLines(2);
            } else {
                holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_title)).setMaxLines(1);
                ((TextView) holder.getView(R.id.tv_title)).setMinLines(1);
            }
        }
    }


    /**
     * Binds everything the four post types share: author, follow label, time, location, latest
     * comments, like, favorite and the action buttons. Each of the four bind methods calls this
     * before binding its own content.
     */
    private void bindPostHeader(BaseViewHolder holder, MainPanelItem rv) {
        WithTwoImageView avatarView = holder.getView(R.id.iv_avatar);
        MainData mainData = rv.getMainData();
        final MainData.MediaAuthorBean authorBean = mainData.getMedia_author();
        // Expects at least one content entry. The first entry supplies the post id, the geo data
        // and the share data.
        final MainData.MediaContentsBean contentBean = mainData.getMedia_contents().get(0);
        final MainData.MediaCommentsBean commentsBean = mainData.getMedia_comments();
        avatarView.setImageSmallUrl(authorBean.getAvatar());
        final TextView nameView = holder.getView(R.id.tv_name);
        final TextView attentionView = holder.getView(R.id.tv_attention);
        final String postId = rv.getMainData().getMedia_contents().get(0).getPostable_id();
        // The first badge's image marks the avatar. With no badges the mark is hidden.
        if (!ListUtils.isEmpty(authorBean.getBadges())) {
            String url = authorBean.getBadges().get(0).getBadge_avatar();
            avatarView.setTopMark(url);
        } else {
            avatarView.setTopMarkVisible(View.GONE);
        }
        if (attentionView != null) {
            // A follow label appears only for "user" authors. Status "1" or "0" shows the follow
            // prompt, "animate" shows the followed text, and any other status hides the label.
            if ("user".equals(authorBean.getType())) {
                if ("1".equals(authorBean.getFavorite_status()) || "0".equals(authorBean.getFavorite_status())) {
                    // Other rows by an author who was just followed hide the prompt at once,
                    // instead of showing follow next to the row that is fading out.
                    if (favoriteAnimAuthorId.equals(authorBean.getId())) {
                        attentionView.setVisibility(View.GONE);
                    } else {
                        attentionView.setVisibility(View.VISIBLE);
                        attentionView.setText(SpanUtils.highlightAll(getString(R.string.point_attention), getString(R.string.attention)));
                    }
                } else if ("animate".equals(authorBean.getFavorite_status())) {
                    attentionView.setText(getString(R.string.point_has_attention));
                    // The fade runs after 3000 ms and is posted on the fragment's handler, so
                    // onDestroy can cancel it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PostViewHelper.animateHide(attentionView, View.GONE);
                        }
                    }, 3000);
                } else {
                    attentionView.setVisibility(View.GONE);
                }
            } else {
                attentionView.setVisibility(View.GONE);
            }
        }
        holder.setText(R.id.tv_name, StringUtils.truncateDefault(authorBean.getName()));
        final TextView postTime = (TextView) holder.getView(R.id.tv_time);
        holder.setText(R.id.tv_time, DateUtils.formatTimeAgo(mainData.getMedia_created_at()));
        if (postTime.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) postTime.getLayoutParams();
            int left = ScreenUtils.dp_2_px_int(postTime.getContext(), 18);
            int bottom = ScreenUtils.dp_2_px_int(postTime.getContext(), 12);
            int top = 0;
            // The time gets a 5dp top margin when the comment count is non-empty and not "0", and
            // 0 otherwise. The 18dp left and 12dp bottom margins apply in both cases.
            if (commentsBean != null && !TextUtils.isEmpty(commentsBean.getCount()) && !"0".equals(commentsBean.getCount())) {
                top = ScreenUtils.dp_2_px_int(postTime.getContext(), 5);
                layoutParams.setMargins(left, top, 0, bottom);
            } else {
                layoutParams.setMargins(left, top, 0, bottom);
            }
            postTime.setLayoutParams(layoutParams);
        }
        TextView location = holder.getView(R.id.tv_location);
        final MainData.MediaContentsBean.PostGeoBean postGeoBean = contentBean.getPost_geo();
        if (postGeoBean != null && !TextUtils.isEmpty(postGeoBean.getLocation())) {
            if (location != null) {
                location.setVisibility(View.VISIBLE);
                location.setText(postGeoBean.getLocation());
                // The text is gray when there is no latitude and complex id is "0". Every other
                // location uses the other color.
                if (TextUtils.isEmpty(postGeoBean.getLatitude()) && "0".equals(postGeoBean.getComplex_id())) {
                    location.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99));
                } else {
                    location.setTextColor(ContextCompat.getColor(getContext(), R.color.color_48));
                }
            }
            // With a location line, the name and a visible follow label lose their vertical
            // centering. Without one, both are centered again. Each branch sets the rule because
            // holders are reused.
            RelativeLayout.LayoutParams nlp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            nlp.removeRule(RelativeLayout.CENTER_VERTICAL);
            nameView.setLayoutParams(nlp);
            if (attentionView != null && attentionView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams alp = (RelativeLayout.LayoutParams) attentionView.getLayoutParams();
                alp.removeRule(RelativeLayout.CENTER_VERTICAL);
                attentionView.setLayoutParams(alp);
            }
        } else {
            if (location != null) {
                location.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams nlp = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            nlp.addRule(RelativeLayout.CENTER_VERTICAL);
            nameView.setLayoutParams(nlp);
            if (attentionView != null) {
                RelativeLayout.LayoutParams alp = (RelativeLayout.LayoutParams) attentionView.getLayoutParams();
                alp.addRule(RelativeLayout.CENTER_VERTICAL);
                attentionView.setLayoutParams(alp);
            }
        }
        if (commentsBean != null) {
            List<MainData.MediaCommentsBean.LatestBean> latestBeans = commentsBean.getLatest();
            // Comments show only when the latest list is non-empty and the count is neither empty
            // nor "0". Otherwise all three comment views are hidden.
            if (!ListUtils.isEmpty(latestBeans) && !TextUtils.isEmpty(commentsBean.getCount()) && !commentsBean.getCount().equals("0")) {
                // Integer.valueOf needs the count to be a decimal string. With "5" the link shows
                // and includes 5, while "2" or less hides it.
                if (Integer.valueOf(commentsBean.getCount()) > 2) {
                    holder.getView(R.id.tv_comment_num).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_comment_num, String.format("查看 %s 条评论", commentsBean.getCount()));
                } else {
                    holder.getView(R.id.tv_comment_num).setVisibility(View.GONE);
                }
                ReadMoreTextView tvComment1 = (ReadMoreTextView) holder.getView(R.id.tv_comment_1);
                ReadMoreTextView tvComment2 = (ReadMoreTextView) holder.getView(R.id.tv_comment_2);
                // The first comment is bound, and the second view is hidden here. The block below
                // shows it again when a second comment exists.
                if (latestBeans.size() >= 1) {
                    tvComment1.setVisibility(View.VISIBLE);

                    final MainData.MediaCommentsBean.LatestBean bean = latestBeans.get(0);
                    final MainData.MediaCommentsBean.LatestBean.CommentUserBean userBean = bean.getComment_user();
                    String userName = "";
                    if (userBean != null) {
                        userName = StringUtils.truncateDefault(userBean.getName());
                    }
                    final MainData.MediaCommentsBean.LatestBean.CommentReplyToUserBean replyToUserBean = bean.getComment_reply_to_user();
                    String replyUserName = "";
                    if (replyToUserBean != null && !TextUtils.isEmpty(replyToUserBean.getName())) {
                        // The @ is added before truncateDefault runs, so it is part of the string
                        // being truncated. A missing or empty reply name leaves replyUserName
                        // empty.
                        replyUserName = StringUtils.truncateDefault("@" + replyToUserBean.getName());
                    }
                    // appendTwoClickable joins the author name, the reply name and the content.
                    // Each name's click opens that person's page, and a missing user makes its
                    // click do nothing.
                    tvComment1.setText(SpanUtils.appendTwoClickable(userName, replyUserName,
                            bean.getComment_content(), new SpanClickCallback() {
                                @Override
                                public void onSpanClick(View v) {
                                    if (userBean != null) {
                                        PersonActivity.startActivity(getActivity(), userBean.getId());
                                    }
                                }
                            }, new SpanClickCallback() {
                                @Override
                                public void onSpanClick(View v) {
                                    if (replyToUserBean != null) {
                                        PersonActivity.startActivity(getActivity(), replyToUserBean.getId());
                                    }
                                }
                            }));
                    tvComment2.setVisibility(View.GONE);
                } else {
                    tvComment1.setVisibility(View.GONE);
                    tvComment2.setVisibility(View.GONE);
                }
                // The second comment repeats the first comment's binding with entry 1 of the list.
                if (latestBeans.size() > 1) {
                    tvComment2.setVisibility(View.VISIBLE);

                    final MainData.MediaCommentsBean.LatestBean bean = latestBeans.get(1);
                    final MainData.MediaCommentsBean.LatestBean.CommentUserBean userBean = bean.getComment_user();
                    String userName = "";
                    if (userBean != null) {
                        userName = StringUtils.truncateDefault(userBean.getName());
                    }
                    final MainData.MediaCommentsBean.LatestBean.CommentReplyToUserBean replyToUserBean = bean.getComment_reply_to_user();
                    String replyUserName = "";
                    if (replyToUserBean != null && !TextUtils.isEmpty(replyToUserBean.getName())) {
                        replyUserName = StringUtils.truncateDefault("@" + replyToUserBean.getName());
                    }
                    tvComment2.setText(SpanUtils.appendTwoClickable(userName, replyUserName,
                            bean.getComment_content(), new SpanClickCallback() {
                                @Override
                                public void onSpanClick(View v) {
                                    if (userBean != null) {
                                        PersonActivity.startActivity(getActivity(), userBean.getId());
                                    }
                                }
                            }, new SpanClickCallback() {
                                @Override
                                public void onSpanClick(View v) {
                                    if (replyToUserBean != null) {
                                        PersonActivity.startActivity(getActivity(), replyToUserBean.getId());
                                    }
                                }
                            }));
                }
            } else {
                holder.getView(R.id.tv_comment_num).setVisibility(View.GONE);
                holder.getView(R.id.tv_comment_1).setVisibility(View.GONE);
                holder.getView(R.id.tv_comment_2).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_comment_num).setVisibility(View.GONE);
            holder.getView(R.id.tv_comment_1).setVisibility(View.GONE);
            holder.getView(R.id.tv_comment_2).setVisibility(View.GONE);
        }
        // The icon is reset to unliked before the like data is read, so a reused holder does not
        // keep the previous row's reaction.
        holder.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_un_like);
        MainData.MediaFavoriteBean favoriteBean = mainData.getMedia_favorite();
        final ImageView favoriteView = holder.getView(R.id.iv_favorite);
        // The favorite icon is updated only when the row has a favorite bean.
        if (favoriteBean != null) {
            PostViewHelper.showFavoriteIcon(favoriteView, favoriteBean.isStatus());
        }
        final MainData.MediaLikeBean likeBean = mainData.getMedia_like();
        if (likeBean != null) {
            // The count text shows when the count is nonzero, for example 4 shows with 4, and is
            // hidden at 0.
            if (likeBean.getCount() != 0) {
                holder.setText(R.id.tv_like, String.format("%s次赞", likeBean.getCount()));
                holder.getView(R.id.tv_like).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_like).setVisibility(View.GONE);
            }
            if (likeBean.isLiked()) {
                // Types "1" to "6" each pick an icon. Any other type, including an empty one,
                // falls back to the unliked icon.
                switch (likeBean.getType()) {
                    case "1":
                        // Only the row marked by likeAnimPosition bounces. The marker is reset
                        // right after, so the bounce plays once per like.
                        if (likeAnimPosition != -1 && holder.getAdapterPosition() == likeAnimPosition) {
                            holder.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_like);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.act_big_small);
                            holder.getView(R.id.iv_like).setAnimation(animation);
                            animation.start();
                            likeAnimPosition = -1;
                        } else {
                            holder.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_like);
                        }
                        break;
                    case "2":
                        holder.setImageResource(R.id.iv_like, R.drawable.ic_avatar_like_super_like);
                        break;
                    case "3":
                        holder.setImageResource(R.id.iv_like, R.drawable.ic_avatar_like_sad);
                        break;
                    case "4":
                        holder.setImageResource(R.id.iv_like, R.drawable.ic_avatar_like_laugh);
                        break;
                    case "5":
                        holder.setImageResource(R.id.iv_like, R.drawable.ic_avatar_like_shocked);
                        break;
                    case "6":
                        holder.setImageResource(R.id.iv_like, R.drawable.ic_avatar_like_angry);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_un_like);
                        break;
                }
            } else {
                holder.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_un_like);
            }
        } else {
            holder.getView(R.id.tv_like).setVisibility(View.GONE);
        }
        View moreBtn = holder.getView(R.id.iv_more);
        moreBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                final MainData.MediaContentsBean.PostShareBean postShareBean = contentBean.getPost_share();
                // The second argument tells the sheet whether the post's author is the logged-in
                // user. The chosen entry's text picks the case below.
                DialogUtils.showConditionalSheet(getActivity(), authorBean.getId().equals(AccountHelper.getUserId()),
                        new WITHBottomSheet.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String tag, String text) {
                                switch (text) {
                                    case "删除":
                                        DialogUtils.showPromptDialog(getActivity(), getString(R.string.tip_remove_post),
                                                true, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int which) {
                                                // The position is read when the delete is confirmed,
                                                // so it stays correct even if rows have moved since
                                                // binding. onPostRemoved then removes that row.
                                                presenter.deletePost(postId, holder.getAdapterPosition());
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    case "举报":
                                        DialogUtils.showPromptDialog(getActivity(), getString(R.string.tip_report_post),
                                                true, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int which) {
                                                DialogUtils.showReportSheet(getActivity(), new WITHBottomSheet.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(String tag, String option) {
                                                        // The option chosen in the report sheet is sent
                                                        // along with the post id and the current position.
                                                        presenter.reportPost(postId, holder.getAdapterPosition(), option);
                                                    }
                                                });
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    case "分享":
                                        if (postShareBean != null) {
                                            ShareContent shareContent = new ShareContent();
                                            // Types 51 and 52 share as "article" and types 53 and
                                            // 54 as "post". Any other type leaves the share type
                                            // unset.
                                            if (rv.getItemType() == 51
                                                    || rv.getItemType() == 52) {
                                                shareContent.setType("article");
                                            } else if (rv.getItemType() == 53
                                                    || rv.getItemType() == 54) {
                                                shareContent.setType("post");
                                            }
                                            // The share image is a thumbnail URL built for a 40dp
                                            // size from the share data's image.
                                            shareContent.setImage(ImageLoader2.buildThumbnailUrl(postShareBean.getImage(), ScreenUtils.dp_2_px_int(40f)));
                                            shareContent.setTitle(postShareBean.getTitle());
                                            shareContent.setContent(postShareBean.getContent());
                                            shareContent.setLink(postShareBean.getLink());
                                            shareContent.setId(contentBean.getPostable_id());
                                            ShareDialogFragment fragment = ShareDialogFragment.newInstance(shareContent);
                                            FragmentManager fragmentManager = getFragmentManager();
                                            fragment.show(fragmentManager, "share");
                                        }
                                        break;
                                    case "复制链接":
                                        if (postShareBean != null) {
                                            // Copying needs share data. Without it, the
                                            // copy-failed message is shown instead.
                                            ClipboardUtil.copyToClipboard(getActivity(), postShareBean.getLink());
                                            showToastSingle(getString(R.string.copy_success));
                                        } else {
                                            showToastSingle(getString(R.string.copy_failed));
                                        }
                                        break;
                                }
                            }
                        });
            }
        });
        holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainData.MediaContentsBean.PostShareBean postShareBean = contentBean.getPost_share();
                if (postShareBean != null) {
                    // Builds the same share content as the menu's share entry, again only when
                    // share data is present.
                    ShareContent shareContent = new ShareContent();
                    if (rv.getItemType() == 51
                            || rv.getItemType() == 52) {
                        shareContent.setType("article");
                    } else if (rv.getItemType() == 53
                            || rv.getItemType() == 54) {
                        shareContent.setType("post");
                    }
                    shareContent.setImage(ImageLoader2.buildThumbnailUrl(postShareBean.getImage(), ScreenUtils.dp_2_px_int(40f)));
                    shareContent.setTitle(postShareBean.getTitle());
                    shareContent.setContent(postShareBean.getContent());
                    shareContent.setLink(postShareBean.getLink());
                    shareContent.setId(contentBean.getPostable_id());
                    ShareDialogFragment fragment = ShareDialogFragment.newInstance(shareContent);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragment.show(fragmentManager, "share");
                }
            }
        });
        avatarView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // "user" authors open the person page and "page" authors open the page screen. Any
                // other type does nothing.
                if (authorBean.getType().equals("user")) {
                    PersonActivity.startActivity(getActivity(), authorBean.getId());
                } else if (authorBean.getType().equals("page")) {
                    PageActivity.startActivity(getActivity(), authorBean.getId());
                }
            }
        });
        nameView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The name uses the same routing as the avatar.
                if (authorBean.getType().equals("user")) {
                    PersonActivity.startActivity(getActivity(), authorBean.getId());
                } else if (authorBean.getType().equals("page")) {
                    PageActivity.startActivity(getActivity(), authorBean.getId());
                }
            }
        });
        holder.getView(R.id.iv_like).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (likeBean != null && likeBean.isLiked()) {
                    // A liked post sends its reaction id to presenter.removeReaction. An unliked one
                    // sends reaction type "1" and marks this row for the bounce.
                    presenter.removeReaction(likeBean.getId(), holder.getAdapterPosition());
                } else {
                    presenter.praiseStory(postId, "1", holder.getAdapterPosition());
                    // The bounce marker is set together with the like request. onReactionFinish
                    // then rebinds this row, or clears the marker on failure.
                    likeAnimPosition = holder.getAdapterPosition();
                }
            }
        });

        holder.getView(R.id.iv_favorite).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // onPostSaved sets the favorite flag from the reply's flag and rebinds the row.
                presenter.savePost(postId, holder.getAdapterPosition());
            }
        });

        holder.getView(R.id.iv_like).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PostLikePopup popup = new PostLikePopup(getActivity());
                popup.showLikeView(new LikeView.ItemClickListener() {
                    @Override
                    public void onItemClick(LottieAnimationView view, int position) {
                        // The popup's item index plus one becomes the reaction type. Index 0 sends
                        // "1" and index 2 sends "3", matching the icon cases above.
                        presenter.praiseStory(postId, String.valueOf(position + 1), holder.getAdapterPosition());
                        popup.dismiss();
                    }
                });
                popup.showAt(v);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        holder.getView(R.id.tv_comment_num).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                intent.putExtra("post_id", contentBean.getPostable_id());
                // Opens comments with request code 10, the same as a row tap, so changes made
                // there come back through onActivityResult.
                startActivityForResult(intent, 10);
            }
        });
        holder.getView(R.id.iv_comment).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                intent.putExtra("post_id", contentBean.getPostable_id());
                startActivityForResult(intent, 10);
            }
        });
        holder.getView(R.id.tv_like).setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                PostLikeUserActivity.startActivity(getActivity(), contentBean.getPostable_id());
            }
        });
        if (attentionView != null) {
            attentionView.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // onFavoriteFinish handles the reply and may start the follow-label fade.
                    presenter.follow(authorBean.getId(), holder.getAdapterPosition());
                }
            });
        }
        if (location != null) {
            location.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Routing order: a complex id that is non-empty and not "0" opens the
                    // community page. Otherwise both coordinates present open the map, and in any
                    // other case the post's comment page opens.
                    if (postGeoBean != null && !TextUtils.isEmpty(postGeoBean.getLocation())) {
                        if (!TextUtils.isEmpty(postGeoBean.getComplex_id()) && !"0".equals(postGeoBean.getComplex_id())) {
                            CommunityInfoActivity.startActivity(getActivity(), postGeoBean.getComplex_id());
                        } else if (!TextUtils.isEmpty(postGeoBean.getLongitude()) && !TextUtils.isEmpty(postGeoBean.getLatitude())) {
                            // Coordinates are parsed with Double.valueOf and passed longitude
                            // first, then latitude. The location text fills both name arguments.
                            MapActivity.start(getActivity(), Double.valueOf(postGeoBean.getLongitude()),
                                    Double.valueOf(postGeoBean.getLatitude()),
                                    postGeoBean.getLocation(), postGeoBean.getLocation());
                        } else {
                            Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                            intent.putExtra("post_id", contentBean.getPostable_id());
                            startActivityForResult(intent, 10);
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds type 51 rows: the shared header, then a cover image, title, description, and taps on
     * the image and the article block.
     */
    private void bindArticleItem(BaseViewHolder holder, MainPanelItem rv) {
        bindPostHeader(holder, rv);
        MainData mainData = rv.getMainData();
        final ImageView heartView = holder.getView(R.id.iv_heart);
        // The heart overlay starts hidden on every bind and is shown only by the double-tap
        // animation.
        heartView.setVisibility(View.GONE);
        List<MainData.MediaContentsBean> contentsBeans = mainData.getMedia_contents();
        if (!ListUtils.isEmpty(contentsBeans)) {
            final MainData.MediaContentsBean contentBean = contentsBeans.get(0);
            if (contentBean != null) {
                SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.iv_image);
                // With no cover the image view is hidden. Otherwise a low-resolution version is
                // loaded first at size 200.
                if (TextUtils.isEmpty(contentBean.getPost_cover())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadWithLowRes(imageView, contentBean.getPost_cover(), 200);
                }
                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView content = (TextView) holder.getView(R.id.tv_content);
                if (!TextUtils.isEmpty(contentBean.getPost_title())) {
                    title.setText(contentBean.getPost_title());
                    // Titles over 22 characters take two lines and hide the description. For
                    // example, a 30-character title shows no description, while a 10-character
                    // title with a description shows both.
                    if (contentBean.getPost_title().length() > 22) {
                        content.setVisibility(View.GONE);
                        title.setMaxLines(2);
                    } else {
                        if (!TextUtils.isEmpty(contentBean.getPost_desc())) {
                            content.setVisibility(View.VISIBLE);
                            title.setMaxLines(1);
                            content.setText(SpanUtils.highlightTopics(getActivity(), contentBean.getPost_desc(),
                                    mainData.getMedia_topics()));
                            // LinkMovementMethod makes the topic spans from highlightTopics
                            // respond to taps.
                            content.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            content.setVisibility(View.GONE);
                        }
                    }
                    title.setVisibility(View.VISIBLE);
                } else title.setVisibility(View.GONE);
                // 单击看大图，双击点赞
                imageView.setOnClickListener(new OnMyClickListener(new ClickCountCallback() {
                    @Override
                    public void onSingleClick(int position) {
                        // A single tap opens the photo viewer on the cover alone, at index 0.
                        if (!TextUtils.isEmpty(contentBean.getPost_cover())) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(contentBean.getPost_cover());
                            PhotoViewActivity.startAtPosition(getContext(), images, 0);
                        }
                    }

                    @Override
                    public void onDoubleClick(int position) {
                        // A double tap sends a type "1" like only when the post is not already
                        // liked, and it marks this row for the icon bounce.
                        MainData.MediaLikeBean likeBean = mainData.getMedia_like();
                        if (likeBean == null || !likeBean.isLiked()) {
                            presenter.praiseStory(mainData.getMedia_contents().get(0).getPostable_id(), "1", holder.getAdapterPosition());
                            likeAnimPosition = holder.getAdapterPosition();
                        }
                        // The heart animation plays on every double tap, even when the post is
                        // already liked and no request is sent.
                        startLikeAnimation(heartView);
                    }
                }));
            }
            holder.getView(R.id.rl_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the article block opens the same web page as a tap on the row
                    // itself.
                    PostWebActivity.startActivity(getActivity(), contentBean.getPostable_id());
                }
            });
        }
    }

    /**
     * Binds type 52 rows: the shared header, the video player, the title and the description.
     * Nothing past the header is bound when there is no video URL.
     */
    private void bindVideoArticleItem(BaseViewHolder holder, MainPanelItem rv) {
        bindPostHeader(holder, rv);
        MainData mainData = rv.getMainData();
        List<MainData.MediaContentsBean> contentBeans = mainData.getMedia_contents();
        if (!ListUtils.isEmpty(contentBeans)) {
            final MainData.MediaContentsBean contentBean = contentBeans.get(0);
            if (contentBean != null && !TextUtils.isEmpty(contentBean.getPost_video())) {
                JZVideoPlayerStandard videoPlayerStandard = holder.getView(R.id.video_player);
                StringBuilder stringBuilder = new StringBuilder();
                final MainData.MediaContentsBean contentItem = contentBeans.get(0);
                if (contentItem != null) {
                    // Cover width and height are joined as "w,h", for example "720,1280", for
                    // bindPostVideo.
                    stringBuilder.append(contentItem.getPost_cover_w());
                    stringBuilder.append(",");
                    stringBuilder.append(contentItem.getPost_cover_h());
                }
                PostViewHelper.bindPostVideo(videoPlayerStandard, contentBean.getPost_video(), stringBuilder.toString());
                // The player keeps its adapter position, taken at bind time.
                videoPlayerStandard.positionInList = holder.getAdapterPosition();
                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView content = (TextView) holder.getView(R.id.tv_content);
                if (!TextUtils.isEmpty(contentBean.getPost_title())) {
                    title.setText(contentBean.getPost_title());
                    if (contentBean.getPost_title().length() > 22) {
                        content.setVisibility(View.GONE);
                        title.setMaxLines(2);
                    } else {
                        if (!TextUtils.isEmpty(contentBean.getPost_desc())) {
                            content.setVisibility(View.VISIBLE);
                            title.setMaxLines(1);
                            content.setText(SpanUtils.highlightTopics(getActivity(), contentBean.getPost_desc(),
                                    mainData.getMedia_topics()));
                            content.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            content.setVisibility(View.GONE);
                        }
                    }
                    title.setVisibility(View.VISIBLE);
                } else title.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Scale-in animation for the heart overlay, used by every double-tap handler.
     */
    private void startLikeAnimation(ImageView heartView) {
        ViewAnimUtils.scaleInImage(heartView);
    }

    /**
     * Binds type 53 rows: the shared header, the refer line, the mention text and an image gallery
     * shown either as a single image or as a banner.
     */
    private void bindImagePostItem(final BaseViewHolder holder, MainPanelItem rv) {
        bindPostHeader(holder, rv);
        final ImageView heartView = holder.getView(R.id.iv_heart);
        heartView.setVisibility(View.GONE);
        final MainData mainData = rv.getMainData();
        final List<MainData.MediaContentsBean> contentsBeans = mainData.getMedia_contents();
        final ReadMoreTextView postTextView = (ReadMoreTextView) holder.getView(R.id.tv_content);
        // The text view is tagged with the row's adapter position at bind time.
        postTextView.setTag(holder.getAdapterPosition());
        TextView referView = (TextView) holder.getView(R.id.tv_activity);
        PostViewHelper.bindRefer(referView, mainData.getMedia_refer());
        if (!ListUtils.isEmpty(contentsBeans)) {
            //post_image gallery
            final ArrayList<String> images = new ArrayList<>();
            MainData.MediaContentsBean contentBean = mainData.getMedia_contents().get(0);
            String name = "";
            if (mainData.getMedia_author() != null) {
                name = StringUtils.truncateDefault(mainData.getMedia_author().getName());
            }
            // The text is hidden only when there is neither a description nor any mention.
            // Otherwise buildMentionText combines the author name, description, topics and
            // mentions.
            if (TextUtils.isEmpty(contentBean.getPost_desc()) && ListUtils.isEmpty(mainData.getMedia_mentions())) {
                postTextView.setVisibility(View.GONE);
            } else {
                postTextView.setVisibility(View.VISIBLE);
                postTextView.setText(SpanUtils.buildMentionText(getActivity(), name, contentBean.getPost_desc(),
                        mainData.getMedia_topics(), mainData.getMedia_mentions(), new SpanClickCallback() {
                            @Override
                            public void onSpanClick(View v) {
                                MainData.MediaAuthorBean authorBean = mainData.getMedia_author();
                                if (authorBean != null) {
                                    if ("page".equals(authorBean.getType())) {
                                        PageActivity.startActivity(getActivity(), authorBean.getId());
                                    } else if ("user".equals(authorBean.getType())) {
                                        PersonActivity.startActivity(getActivity(), authorBean.getId());
                                    }
                                }
                            }
                        }));
            }
            //布局image
            for (MainData.MediaContentsBean contentItem : mainData.getMedia_contents()) {
                if (!TextUtils.isEmpty(contentItem.getPost_cover())) {
                    images.add(contentItem.getPost_cover());
                }
            }
            if (!ListUtils.isEmpty(images)) {
                Banner mBanner = (Banner) holder.getView(R.id.banner);
                SimpleDraweeView singleImage = (SimpleDraweeView) holder.getView(R.id.iv_image);
                // bindImages receives both the banner and the single-image view, and the first
                // content entry's size as "w,h".
                PostViewHelper.bindImages(mBanner, singleImage, images, mainData.getMedia_contents().get(0).getPost_cover_w() + "," +
                        mainData.getMedia_contents().get(0).getPost_cover_h());
                //此处处理single图片及banner点击事件
                singleImage.setOnClickListener(new OnMyClickListener(new ClickCountCallback() {
                    @Override
                    public void onSingleClick(int position) {
                        // The single image opens the viewer at index 0.
                        PhotoViewActivity.startAtPosition(getContext(), images, 0);
                    }

                    @Override
                    public void onDoubleClick(int position) {
                        MainData.MediaLikeBean likeBean = mainData.getMedia_like();
                        if (likeBean == null || !likeBean.isLiked()) {
                            presenter.praiseStory(mainData.getMedia_contents().get(0).getPostable_id(), "1", holder.getAdapterPosition());
                            likeAnimPosition = holder.getAdapterPosition();
                        }
                        startLikeAnimation(heartView);
                    }
                }));
                mBanner.setOnBannerListener(new BannerClickDispatcher(new ClickCountCallback() {
                    @Override
                    public void onSingleClick(int position) {
                        // A banner tap opens the viewer at the tapped page. A double tap likes the
                        // post the same way as the single-image handler.
                        PhotoViewActivity.startAtPosition(getContext(), images, position);
                    }

                    @Override
                    public void onDoubleClick(int position) {
                        MainData.MediaLikeBean likeBean = mainData.getMedia_like();
                        if (likeBean == null || !likeBean.isLiked()) {
                            presenter.praiseStory(mainData.getMedia_contents().get(0).getPostable_id(), "1", holder.getAdapterPosition());
                            likeAnimPosition = holder.getAdapterPosition();
                        }
                        startLikeAnimation(heartView);
                    }
                }));
            }
            holder.getView(R.id.tv_activity).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The refer line opens its link only when the row has refer data.
                    if (mainData.getMedia_refer() != null) {
                        ActivityWebActivity.startActivity(getActivity(), mainData.getMedia_refer().getLink());
                    }
                }
            });
        }
    }

    /**
     * Binds type 54 rows like the image post, with a video player in place of the gallery.
     */
    private void bindVideoPostItem(BaseViewHolder holder, MainPanelItem rv) {
        bindPostHeader(holder, rv);
        MainData mainData = rv.getMainData();
        ReadMoreTextView postTextView = (ReadMoreTextView) holder.getView(R.id.tv_content);
        // Expects a first content entry. When it has no video URL, nothing past the header is
        // bound.
        MainData.MediaContentsBean contentBean = mainData.getMedia_contents().get(0);
        if (contentBean != null && !TextUtils.isEmpty(contentBean.getPost_video())) {
            TextView referView = (TextView) holder.getView(R.id.tv_activity);
            PostViewHelper.bindRefer(referView, mainData.getMedia_refer());
            JZVideoPlayerStandard videoPlayerStandard = holder.getView(R.id.video_player);
            String cover_w = contentBean.getPost_cover_w();
            String cover_h = contentBean.getPost_cover_h();
            PostViewHelper.bindPostVideo(videoPlayerStandard, contentBean.getPost_video(), cover_w + "," + cover_h);
            // The player keeps its adapter position, taken at bind time.
            videoPlayerStandard.positionInList = holder.getAdapterPosition();
            postTextView.setVisibility(View.VISIBLE);
            String name = " ";
            if (mainData.getMedia_author() != null) {
                name = StringUtils.truncateDefault(mainData.getMedia_author().getName());
            }
            if (TextUtils.isEmpty(contentBean.getPost_desc()) && ListUtils.isEmpty(mainData.getMedia_mentions())) {
                postTextView.setVisibility(View.GONE);
            } else {
                postTextView.setVisibility(View.VISIBLE);
                // Text rules match bindImagePostItem: it is hidden only when there is no
                // description and no mention.
                postTextView.setText(SpanUtils.buildMentionText(getActivity(), name, contentBean.getPost_desc(),
                        mainData.getMedia_topics(), mainData.getMedia_mentions(), new SpanClickCallback() {
                            @Override
                            public void onSpanClick(View v) {
                                MainData.MediaAuthorBean authorBean = mainData.getMedia_author();
                                if (authorBean != null) {
                                    if ("page".equals(authorBean.getType())) {
                                        PageActivity.startActivity(getActivity(), authorBean.getId());
                                    } else if ("user".equals(authorBean.getType())) {
                                        PersonActivity.startActivity(getActivity(), authorBean.getId());
                                    }
                                }
                            }
                        }));
            }
            holder.getView(R.id.tv_activity).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mainData.getMedia_refer() != null) {
                        ActivityWebActivity.startActivity(getActivity(), mainData.getMedia_refer().getLink());
                    }
                }
            });
        }
    }

    /**
     * Binds the type 1 banner row at 65dp tall and as wide as the window, then loads its contents
     * into the shared bannerList.
     */
    private void bindBannerItem(BaseViewHolder holder, MainPanelItem panelItem) {
        Banner banner = (Banner) holder.getView(R.id.banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        params.height = (int) ScreenUtils.dp_2_px(65f);
        params.width = ScreenUtils.getWindowWidth(banner.getContext());
        banner.setLayoutParams(params);
        // bannerList is cleared before refilling, so it holds only this row's items, and the click
        // listener indexes into it.
        bannerList.clear();
        bannerList.addAll(panelItem.getMainData().getMedia_contents());
        setupBanner(banner);
    }

    private void setupBanner(Banner mBanner) {
        // Each banner page is the MediaContentsBean itself. Pages advance automatically every
        // 10000 ms.
        mBanner.setImages(bannerList)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        displayCover(context, path, (ImageView) imageView);
                    }

                    public void displayCover(Context context, Object path, ImageView imageView) {
                        // The loader receives the bean as the path object, and its cover URL is
                        // loaded or a placeholder is shown.
                        MainData.MediaContentsBean ad = (MainData.MediaContentsBean) path;
                        ImageLoader2.setImageOrPlaceholder((SimpleDraweeView) imageView, ad.getPost_cover());
                    }

                    @Override
                    public ImageView createImageView(Context context) {
                        // Pages are created as SimpleDraweeView, because displayCover casts the
                        // view to that class.
                        return new SimpleDraweeView(context);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        MainData.MediaContentsBean item = bannerList.get(position);
                        AnalyticsTracker.trackEventWithType("shouyeguanggao", item.getPostable_id(), item.getPostable_type());

                        // A tap records an analytics event, then routes by postable_type. Any type
                        // not listed does nothing beyond the analytics event.
                        switch (item.getPostable_type()) {
                            case "group":
                                YPGroup group = new YPGroup();
                                group.setYpId(item.getPostable_id());

                                GroupDetailDialogFragment groupDialog = GroupDetailDialogFragment.newInstance(group);
                                FragmentManager fragmentManager = getFragmentManager();
                                groupDialog.show(fragmentManager, "group");
                                break;
                            case "url":
                                // URL banners open in the banner web view, which receives true as
                                // its third argument.
                                BannerWebViewActivity.start(getContext(), item.getPost_link(), true);
                                break;
                            case "activity":

                                ActivityWebActivity.startActivity(getActivity(), item.getPost_link());
                                break;
                            case "complex":
                                CommunityInfoActivity.startActivity(getActivity(), item.getPostable_id());
                                break;
                            case "image":
                            case "video":
                            case "plaintext":
                            case "article":
                            case "post":
                                // All five post-like types open the comment page for the postable
                                // id.
                                PostCommentActivity.startActivity(getActivity(), item.getPostable_id());
                                break;
                            case "topic":
                                TopicDetailActivity.startActivity(getActivity(), item.getPostable_id());
                                break;
                        }
                    }
                })
                .isAutoPlay(true)
                .setDelayTime(10000)
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates, cancels the delayed follow-label fade and releases sharing
        // resources when the fragment is destroyed.
        LocationHelper.close();
        handler.removeCallbacksAndMessages(null);
        ShareUtil.release2(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 10 with RESULT_OK and a non-null data intent. Any other result
        // is ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            boolean isRemove = data.getBooleanExtra("key_post_remove", false);
            String postId = data.getStringExtra("post_id");
            if (isRemove) {
                // Removal finds the first row whose first content id equals the returned post id
                // and removes it. If no row matches, nothing changes.
                int position = -1;
                List<MainPanelItem> list = adapter.getData();
                if (!ListUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        // Every row is read through its first content entry, so each row in the
                        // list is expected to have one.
                        String id = list.get(i).getMainData().getMedia_contents().get(0).getPostable_id();
                        if (postId.equals(id)) {
                            position = i;
                            break;
                        }
                    }
                }
                if (position > -1) {
                    adapter.remove(position);
                }
            } else {
                // Without removal, the returned extras describe the post's current state: reaction
                // count and list, saves, the author's follow status and comments.
                int reactionCount = data.getIntExtra("key_reaction_count", 0);
                ArrayList<ReactionResponse> reactionJEArrayList = data.getParcelableArrayListExtra("key_reaction_list");
                ArrayList<Parcelable> saveArrayList = data.getParcelableArrayListExtra("key_save_list");
                String userFavoriteStatus = data.getStringExtra("user_favourite_status");
                ArrayList<PostCommentResponse> commentResponseArrayList = data.getParcelableArrayListExtra("key_comment_list");
                List<MainPanelItem> data2 = adapter.getData();
                if (!ListUtils.isEmpty(data2)) {
                    for (int i = 0; i < data2.size(); i++) {
                        MainPanelItem item = data2.get(i);
                        MainData md = item.getMainData();
                        MainData.MediaLikeBean mlb = md.getMedia_like();
                        MainData.MediaAuthorBean mmab = md.getMedia_author();
                        MainData.MediaFavoriteBean mMediaFavoriteBean = md.getMedia_favorite();
                        String status = "";
                        // Only rows whose media type equals one of the presenter's two media-type
                        // constants and whose first content id matches are updated. The loop stops
                        // at the first match.
                        if ((md.getMedia_type().equals(HomepagePresenter.mediaTypeFive) || md.getMedia_type().equals(HomepagePresenter.mediaTypeSix))
                                && postId.equals(md.getMedia_contents().get(0).getPostable_id())) {
                            if (mlb == null) {
                                mlb = new MainData.MediaLikeBean();
                            }
                            if (mMediaFavoriteBean == null) {
                                mMediaFavoriteBean = new MainData.MediaFavoriteBean();
                            }
                            if (mmab == null) {
                                mmab = new MainData.MediaAuthorBean();
                            } else {
                                status = mmab.getFavorite_status();
                            }
                            // A non-empty follow status that differs from the current one is
                            // applied, and the author is marked so every row by them is refreshed.
                            // Otherwise the marker is cleared.
                            if (!TextUtils.isEmpty(userFavoriteStatus) && !TextUtils.equals(status, userFavoriteStatus)) {
                                mmab.setFavorite_status(userFavoriteStatus);
                                favoriteAnimAuthorId = mmab.getId();
                            } else {
                                favoriteAnimAuthorId = "";
                            }
                            // The post counts as saved when the save list is non-empty.
                            mMediaFavoriteBean.setStatus(!ListUtils.isEmpty(saveArrayList));
                            mlb.setCount(reactionCount);
                            // The first returned reaction sets the liked state, id and type. With
                            // no reactions the like is cleared, and both id and type are set to
                            // "".
                            if (!ListUtils.isEmpty(reactionJEArrayList)) {
                                mlb.setLiked(true);
                                mlb.setId(reactionJEArrayList.get(0).getReaction_id());
                                mlb.setType(reactionJEArrayList.get(0).getReaction_type());
                            } else {
                                mlb.setLiked(false);
                                mlb.setType("");
                                mlb.setId("");
                            }
                            md.setMedia_like(mlb);

                            MainData.MediaCommentsBean cbean = new MainData.MediaCommentsBean();
                            List<MainData.MediaCommentsBean.LatestBean> latestBeans = new ArrayList<>();
                            if (!ListUtils.isEmpty(commentResponseArrayList)) {
                                // The comment count is the size of the returned list, and at most
                                // entries 0 and 1 become latest comments. For example, 4 returned
                                // comments give count "4" with two shown, and bindPostHeader then
                                // shows the view-all link.
                                cbean.setCount(String.valueOf(commentResponseArrayList.size()));
                                for (int j = 0; j < commentResponseArrayList.size(); j++) {
                                    if (j == 0 || j == 1) {
                                        PostCommentResponse postCommentResponse = commentResponseArrayList.get(j);
                                        if (postCommentResponse != null) {
                                            MainData.MediaCommentsBean.LatestBean latestBean = new MainData.MediaCommentsBean.LatestBean();
                                            latestBean.setComment_id(postCommentResponse.getComment_id());
                                            latestBean.setComment_content(postCommentResponse.getComment_content());
                                            MainData.MediaCommentsBean.LatestBean.CommentReplyToUserBean replyToUserBean
                                                    = new MainData.MediaCommentsBean.LatestBean.CommentReplyToUserBean();
                                            replyToUserBean.setAvatar(postCommentResponse.getTo_user_avatar());
                                            replyToUserBean.setId(postCommentResponse.getComment_to_user_id());
                                            replyToUserBean.setName(postCommentResponse.getTo_user_nickname());
                                            latestBean.setComment_reply_to_user(replyToUserBean);
                                            MainData.MediaCommentsBean.LatestBean.CommentUserBean userBean
                                                    = new MainData.MediaCommentsBean.LatestBean.CommentUserBean();
                                            userBean.setAvatar(postCommentResponse.getUser_avatar());
                                            userBean.setName(postCommentResponse.getUser_nickname());
                                            userBean.setId(postCommentResponse.getComment_user_id());
                                            latestBean.setComment_user(userBean);
                                            latestBeans.add(latestBean);
                                        }
                                    }
                                }
                            }
                            cbean.setLatest(latestBeans);
                            md.setMedia_comments(cbean);

                            item.setMainData(md);
                            adapter.notifyItemChanged(i);
                            // A changed follow status triggers a full refresh so other rows by the
                            // same author rebind with the new status.
                            if (!TextUtils.isEmpty(favoriteAnimAuthorId)) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求定位权限，拒绝时提示去设置页开启
     */
    private void requestLocationPermission(@NonNull final BoolCallback callback) {
        // RxPermissions asks for coarse and fine location together and emits one Boolean for the
        // request.
        new com.tbruyelle.rxpermissions.RxPermissions(getActivity())
                .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object data) {
                        handlePermissionResult((Boolean) data);
                    }

                    public void handlePermissionResult(Boolean aBoolean) {
                        Logger2.e("requestCameraPermission: " + aBoolean);
                        // Grant reports true. Refusal reports false first, so the feed still
                        // loads, and then offers a dialog that opens the app settings.
                        if (aBoolean) callback.onResult(true);
                        else {
                            callback.onResult(false);
                            // The dialog is shown on the activity at the top of ActivityStack.
                            // When there is none, no dialog appears.
                            final Activity activity = ActivityStack.getInstance().getTopActivity();
                            if (activity != null) {
                                DialogUtils.showConfirmDialog(activity, "需要申请定位权限", getString(R.string.go_set),
                                        false, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int which) {
                                                CallUtils.openAppSettings(activity, 2);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                });
    }
}
