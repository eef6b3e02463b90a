/*
 * Shows one page: a RecyclerView header holds the banner, avatar, name, icon, description and
 * subscribe controls, and below it sits a paged list of the page's posts in four row layouts.
 * Every network action goes through the PageContract presenter, which reports back through the on…
 * callbacks further down. Those callbacks change the PostResponse objects held by the adapter in
 * place and then redraw only the affected row. Scrolling fades the toolbar background in, and
 * video playback is released when its row leaves the screen or the activity pauses.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.PostSaveResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.json.ShareResponse;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.contract.PageContract;
import cc.elnoria.app.module.page.impl.PagePresenterImpl;
import cc.elnoria.app.module.person.adapter.ImageArticleItemProvider;
import cc.elnoria.app.module.person.adapter.ImagePostItemProvider;
import cc.elnoria.app.module.person.adapter.PostItemListener;
import cc.elnoria.app.module.person.adapter.VideoArticleItemProvider;
import cc.elnoria.app.module.person.adapter.VideoPostItemProvider;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StatusBarUtil;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * View side of PageContract: it forwards user actions to the presenter and applies the presenter's
 * results to the header views and adapter rows.
 */
public class PageActivity extends YPActivity implements PageContract.PageView {

    public static final String TAG = "PageActivity";

    /**
     * The toolbar background fades from 0 up to at most this alpha over the first
     * toolbarFadeDistance pixels of scroll.
     */
    private static final float TOOLBAR_BG_MAX_ALPHA = 0.5f; // toolbar bg alpha max

    /**
     * Shared by both PostCommentActivity launches and by onActivityResult, so a returned comment
     * screen can be matched to this request.
     */
    private static final int REQUEST_CODE_POST = 10; // request post comment code

    /**
     * Puts the id under "page_id", the key initData reads back into pageId.
     */
    public static void startActivity(Context context, String pageId) {
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra("page_id", pageId);
        context.startActivity(intent);
    }

    private PageContract.PagePresenter presenter;

    // view
    private Space statusBarSpace;
    private Toolbar toolbar;
    private ImageView ivToolbarBg;
    private FrameLayout flBack;
    private FrameLayout flRightBtn;
    public FrameLayout flRightShare;
    public ImageView ivRightShareBg;

    public RecyclerView recyclerView;
    public PostTypeAdapter pageAdapter;

    private Banner banner;
    private SimpleDraweeView ivAvatar;
    private TextView tvName;
    private SimpleDraweeView ivIcon;
    private ReadMoreTextView tvContent;
    private LinearLayout llLike;
    private ImageView ivLike;
    private TextView tvLike;
    private TextView tvLikeNum;

    /**
     * Scroll distance in pixels (200dp converted in initListeners) over which the toolbar
     * background reaches full fade-in.
     */
    private float toolbarFadeDistance;
    private long lastClickTime = 0;

    // data
    public String pageId;
    /**
     * Kept from the last successful onPageLoaded; the page share button does nothing while it is
     * null.
     */
    public PageResponse pageResponse;
    /**
     * Offset of the last successful post load; load-more asks the presenter for offset + 20, so
     * requests run 0, 20, 40 and so on.
     */
    public int offset;

    // listener
    private PostItemListener itemListener = new PostItemListener() {

        // Opens the photo viewer at the tapped image index; a post with no images opens nothing.
        @Override
        public void onItemClick(int position, PostMultiItem item) {
            PostResponse postResponse = item.getResponse();
            List<String> images = postResponse.getPost_images();
            if (!ListUtils.isEmpty(images)) {
                PhotoViewActivity.startAtPosition(PageActivity.this, (ArrayList<String>) images, position);
            }
        }

        // Routed to onItemLike, which adds a default reaction only when the post has none and
        // plays the heart animation.
        @Override
        public void onItemChildClick(int position, PostMultiItem item) {
            PostResponse postResponse = item.getResponse();
            onItemLike(position, postResponse);
        }
    };

    /**
     * Multi-type adapter: each PostMultiItem supplies its own item type, and the registered
     * provider for that type binds the row.
     */
    class PostTypeAdapter extends MultipleItemRvAdapter<PostMultiItem, BaseViewHolder> {

        private PostItemListener actionListener;

        /**
         * actionListener is assigned before finishInitialize, which is where the library calls
         * registerItemProvider, so the providers receive the listener instead of null.
         */
        public PostTypeAdapter(@Nullable List<PostMultiItem> data, PostItemListener listener) {
            super(data);
            actionListener = listener;
            finishInitialize();
        }

        @Override
        protected int getViewType(PostMultiItem PostMultiItem) {
            return resolveViewType(PostMultiItem);
        }

        protected int resolveViewType(PostMultiItem PostMultiItem) {
            return PostMultiItem.getItemType();
        }

        /**
         * The two image providers get actionListener; the two video providers are built without
         * it, so photo and heart callbacks come only from image rows.
         */
        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new ImagePostItemProvider(actionListener));
            mProviderDelegate.registerProvider(new VideoPostItemProvider());
            mProviderDelegate.registerProvider(new ImageArticleItemProvider(actionListener));
            mProviderDelegate.registerProvider(new VideoArticleItemProvider());
        }

    }

    /**
     * The presenter is created here and also kept in the field, since every later user action and
     * the initial load call it.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new PagePresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here, and initViews depends on it already being in place for its
        // findViewById lookups.
        setContentView(R.layout.activity_page);
        StatusBarUtil.setStatusBar4ImageView(this, Color.TRANSPARENT, null);
        StatusBarUtil.setStatusBarLightMode(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        Intent intent = getIntent();
        // Null when the activity was started without the "page_id" extra; it is passed unchanged
        // to every presenter call.
        pageId = intent.getStringExtra("page_id");
    }

    @Override
    public boolean statusBarVisible() {
        return false;
    }

    @Override
    protected void initViews() {
        // status bar placeholder
        statusBarSpace = findViewById(R.id.status_bar_space);
        // The layout draws under a transparent status bar, so this spacer is sized to the status
        // bar height to keep the toolbar below it.
        LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) statusBarSpace.getLayoutParams();
        statusParams.height = StatusBarUtil.getStatusBarHeight(this);
        statusBarSpace.setLayoutParams(statusParams);

        toolbar = findViewById(R.id.toolbar);
        ivToolbarBg = findViewById(R.id.iv_toolbar_bg);
        flBack = findViewById(R.id.fl_back);
        flRightBtn = findViewById(R.id.fl_right_btn);
        flRightShare = findViewById(R.id.fl_right_share);
        ivRightShareBg = findViewById(R.id.iv_right_share_bg);

        recyclerView = findViewById(R.id.recycler_view);
        // layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // adapter
        pageAdapter = new PostTypeAdapter(null, itemListener);
        // Change animations are turned off right after this so refreshNotifyItemChanged redraws a
        // row in place without a crossfade.
        recyclerView.setAdapter(pageAdapter);
        // change animation
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // add header view
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.view_page_header, (ViewGroup) recyclerView.getParent(), false);
        // The header takes adapter layout position 0, so data position p sits at layout position p
        // + getHeaderLayoutCount(); onItemLike relies on this shift.
        pageAdapter.addHeaderView(headerView);

        // init header view
        banner = headerView.findViewById(R.id.banner);

        ivAvatar = headerView.findViewById(R.id.iv_avatar);
        tvName = headerView.findViewById(R.id.tv_name);
        ivIcon = headerView.findViewById(R.id.iv_icon);
        tvContent = headerView.findViewById(R.id.tv_content);
        llLike = headerView.findViewById(R.id.ll_like);
        ivLike = headerView.findViewById(R.id.iv_like);
        tvLike = headerView.findViewById(R.id.tv_like);
        tvLikeNum = headerView.findViewById(R.id.tv_like_num);
    }

    @Override
    protected void initListeners() {
        // 200dp converted to pixels; for example, on a 3x density screen that is 600px.
        toolbarFadeDistance = ScreenUtils.dp_2_px_int(this, 200);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Estimated scroll distance from the top; see getScrollOffset for how it is
                // derived.
                int offset = getScrollOffset();
                if (offset >= 0) {
                    // Example: with a 600px fade distance and a 300px offset, ratio is 0.5 and
                    // alpha is 0.25. Past 600px the ratio exceeds 1, no update is made, and the
                    // alpha stays at its last value.
                    float ratio = offset / toolbarFadeDistance;
                    if (ratio <= 1) {
                        ivToolbarBg.setAlpha(TOOLBAR_BG_MAX_ALPHA * ratio);
                    }
                } else if (ivToolbarBg.getAlpha() != 0) {
                    // A negative offset resets the background to fully transparent, but only when
                    // it is not already 0.
                    ivToolbarBg.setAlpha(0);
                }
            }
        });

        // back click
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // right report
        flRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the report request is sent only from the dialog's
                // action, and its result arrives in onPageReported.
                DialogUtils.showPromptDialog(PageActivity.this, getString(R.string.tip_report_page), true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int ind) {
                        presenter.reportPage(pageId);
                        dialog.dismiss();
                    }
                });
            }
        });
        // right share
        flRightShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page sharing needs the share data from onPageLoaded, so taps made before the
                // page detail arrives are ignored.
                if (pageResponse != null) {
                    ShareResponse response = pageResponse.getPage_share();
                    ShareContent sc = new ShareContent();
                    sc.setId(pageId);
                    sc.setTitle(response.getTitle());
                    sc.setContent(response.getContent());
                    sc.setImage(response.getImage());
                    sc.setLink(response.getLink());
                    sc.setType("page");
                    ShareDialogFragment df = ShareDialogFragment.newInstance(sc);
                    df.show(getSupportFragmentManager(), "share");
                }
            }
        });

        // createImageView returns a SimpleDraweeView, which is what makes the casts in
        // loadBannerImage hold. Autoplay is off, and the image list is supplied later by
        // banner.update in onPageLoaded.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(final Context context, Object path, View imageView) {
                loadBannerImage(context, path, (ImageView) imageView);
            }
            public void loadBannerImage(final Context context, Object path, ImageView imageView) {
                final String url = (String) path;
                final SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
                // The same default drawable, stretched to fit, serves as both placeholder and
                // failure image, so a banner slot is never blank while loading or after an error.
                draweeView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(ContextCompat.getDrawable(PageActivity.this, R.drawable.default_person_bg))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .setFailureImage(ContextCompat.getDrawable(PageActivity.this, R.drawable.default_person_bg))
                        .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                        .build());
                ImageLoader2.setImageOrPlaceholder(draweeView, url);
            }
            @Override
            public ImageView createImageView(Context context) {
                return new SimpleDraweeView(context);
            }
        }).isAutoPlay(false).start();

        // load more listener
        pageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Asks for the page after the current one; the answer comes back through
            // onPageItemsLoaded, which updates offset and the load-more state.
            @Override
            public void onLoadMoreRequested() {
                // do real load more
                presenter.loadPosts(pageId, offset + 20);
            }
        }, recyclerView);

        // item click listener
        pageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without an item or without a response are ignored.
                PostMultiItem item = (PostMultiItem) adapter.getItem(position);
                if (item == null) return;
                PostResponse response = item.getResponse();
                if (response == null) return;

                // Posts without a link open the comment screen for a result, which
                // onActivityResult uses to update the row. Linked posts open the web screen, which
                // returns nothing.
                if (TextUtils.isEmpty(response.getPost_link())) {
                    PostCommentActivity.launchForResult(
                                PageActivity.this, response.getPost_id(), REQUEST_CODE_POST);
                } else {
                    PostWebActivity.startActivity(PageActivity.this, response.getPost_id());
                }
            }
        });

        // item child click listener
        pageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PostMultiItem item = (PostMultiItem) adapter.getItem(position);
                if (item == null) return;
                final PostResponse post = item.getResponse();
                // Each child id maps to one action on the post at this data position; the position
                // goes to the presenter so its callback can find the same row again.
                switch (view.getId()) {
                    case R.id.tv_like:{
                        PostLikeUserActivity.startActivity(PageActivity.this, post.getPost_id());
                    }break;
                    // Toggles the like state: if the post already has a reaction, the first one is
                    // removed by id; otherwise a reaction of type "1" is added. Both results come
                    // back keyed by position.
                    case R.id.iv_like:{
                        List<ReactionResponse> reactions = post.getReactions();
                        if (!ListUtils.isEmpty(reactions)) {
                            ReactionResponse response = reactions.get(0);
                            presenter.removeReaction(response.getReaction_id(), position);
                        } else {
                            presenter.react(post.getPost_id(), "1", position);
                        }
                    }break;
                    // The presenter decides the saved state; onPostSaved applies the returned flag
                    // to the row.
                    case R.id.iv_favorite: {
                        presenter.savePost(post.getPost_id(), position);
                    }break;
                    case R.id.iv_comment:{
                        PostCommentActivity.launchForCommentResult(
                                PageActivity.this, post.getPost_id(), REQUEST_CODE_POST);
                    }break;
                    // A post with a link is shared as "article", any other as "post"; posts
                    // without share data open no dialog.
                    case R.id.iv_share: {
                        ShareResponse response = post.getPost_share();
                        if (response != null) {
                            ShareContent sc = new ShareContent();
                            sc.setId(post.getPost_id());
                            sc.setTitle(response.getTitle());
                            sc.setContent(response.getContent());
                            sc.setImage(response.getImage());
                            sc.setLink(response.getLink());
                            if (!TextUtils.isEmpty(post.getPost_link())) {
                                sc.setType("article");
                            } else {
                                sc.setType("post");
                            }
                            ShareDialogFragment df = ShareDialogFragment.newInstance(sc);
                            df.show(getSupportFragmentManager(), "share");
                        }
                    } break;
                    case R.id.iv_more: {
                        // Shows a bottom sheet whose selection is reported by its tag string.
                        DialogUtils.showConditionalSheet(PageActivity.this, false, new WITHBottomSheet.OnSheetItemClickListener() {
                            @Override
                            public void onSheetItemClick(String name, String tag) {
                                // match the sheet item by its tag
                                int action = -1;
                                // The tag's hash picks a candidate case and an equals check
                                // confirms it before an action index is set. Any tag that matches
                                // none of them leaves action at -1, so the next switch does
                                // nothing.
                                switch (tag.hashCode()) {
                                    case 646183:
                                        if (tag.equals("")) {
                                            action = 0;
                                        }
                                        break;
                                    case 671077:
                                        if (tag.equals("")) {
                                            action = 1;
                                        }
                                        break;
                                    case 700578544:
                                        if (tag.equals("")) {
                                            action = 2;
                                        }
                                        break;
                                }
                                // Action 2 copies the share link, 1 opens the share dialog, and 0
                                // starts the report flow.
                                switch (action) {
                                    case 2:{
                                        ShareResponse shareResponse = post.getPost_share();
                                        if (shareResponse != null) {
                                            // Copies the share link to the clipboard; without
                                            // share data a failure toast is shown and nothing is
                                            // copied.
                                            ClipboardUtil.copy(PageActivity.this, shareResponse.getLink());
                                            showToastSingle(getString(R.string.copy_success));
                                        } else {
                                            showToastSingle(getString(R.string.copy_failed));
                                        }
                                    }break;
                                    // Unlike the iv_share button, this path always uses type
                                    // "post", even for linked posts.
                                    case 1: {
                                        ShareResponse response = post.getPost_share();
                                        if (response == null) break;
                                        ShareContent sc = new ShareContent();
                                        sc.setId(post.getPost_id());
                                        sc.setTitle(response.getTitle());
                                        sc.setContent(response.getContent());
                                        sc.setImage(response.getImage());
                                        sc.setLink(response.getLink());
                                        sc.setType("post");
                                        ShareDialogFragment df = ShareDialogFragment.newInstance(sc);
                                        df.show(getSupportFragmentManager(), "share");
                                    }break;
                                    // Two steps: confirm, then pick a reason from the report
                                    // sheet. The chosen sheet tag is sent as the report reason,
                                    // and the result arrives in onPostReported.
                                    case 0: {
                                        DialogUtils.showPromptDialog(PageActivity.this, getString(R.string.tip_report_post), true, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int ind) {
                                                DialogUtils.showReportSheet(PageActivity.this, new WITHBottomSheet.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onSheetItemClick(String name, String tag) {
                                                        presenter.reportPost(post.getPost_id(), tag);
                                                    }
                                                });
                                                dialog.dismiss();
                                            }
                                        });
                                    }break;
                                }
                            }
                        });
                    } break;
                }
            }
        });

        // item child long click listener
        pageAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                PostMultiItem item = (PostMultiItem) adapter.getItem(position);
                if (item == null) return false;
                final PostResponse post = item.getResponse();
                // Only a long press on the like icon is handled and consumed (true); any other
                // child returns false so the event is not consumed.
                switch (view.getId()) {
                    case R.id.iv_like:{
                        Logger2.e(TAG, "setOnItemLongClickListener iv_like");
                        final PostLikePopup popup = new PostLikePopup(PageActivity.this);
                        popup.showLikeView(new LikeView.ItemClickListener() {
                            @Override
                            public void onItemClick(LottieAnimationView view, int likeType) {
                                // The popup's zero-based like type is shifted by one to the
                                // reaction type string, so type 0 is sent as "1", the same type a
                                // plain tap uses.
                                presenter.react(post.getPost_id(), String.valueOf(likeType + 1), position);
                                popup.dismiss();
                            }
                        });
                        // The popup is anchored to the pressed like icon.
                        popup.showAt(view);
                    }return true;
                }
                return false;
            }
        });

        // release the playing video when its item is detached, unless it is fullscreen
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewAttachedToWindow(View view) {}
            @Override public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayer videoPlayer = view.findViewById(R.id.video_player);
                // Acts only when the detached row's player holds the data source that is currently
                // playing, so scrolling other rows away leaves playback alone.
                if (videoPlayer != null && JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                    // Playback is kept when the current player's screen state is 2; in any other
                    // state every video is released.
                    if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });

        // do load
        presenter.loadPageDetail(pageId);
        // Two independent requests: the header data arrives in onPageLoaded and the first post
        // page in onPageItemsLoaded, in whichever order they finish.
        presenter.refresh(pageId);
    }

    // 获取点赞表情动画
    private void onItemLike(int position, PostResponse response) {
        //获取RecyclerView item position上的child
        ImageView ivHeart = (ImageView) pageAdapter.getViewByPosition(pageAdapter.getHeaderLayoutCount() + position, R.id.iv_heart);

        // The heart view is looked up at data position plus header count; with one header, data
        // position 3 is layout position 4. A reaction is sent only when the post has none, so this
        // never removes a like, while the heart animation plays whenever the view is on screen.
        if (ListUtils.isEmpty(response.getReactions())) {
            presenter.react(response.getPost_id(), "1", position);
        }

        if (ivHeart != null) {
            Logger2.e(TAG, "ivHeart != null");
            ViewAnimUtils.scaleInImage(ivHeart);
        } else {
            Logger2.e(TAG, "ivHeart == null");
        }
    }

    /**
     * Applies counts and lists returned by the comment screen to the matching row, so the list
     * shows changes made there without reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e(TAG, "onActivityResult");
        // Both the request code and RESULT_OK must match; a cancelled comment screen leaves the
        // list as it is.
        if (requestCode == REQUEST_CODE_POST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String pid = data.getStringExtra("post_id");
                // Missing count extras default to 0 and overwrite the stored counts, so the
                // comment screen is expected to always send them.
                int rc = data.getIntExtra("key_reaction_count", 0);
                int cc = data.getIntExtra("key_comment_count", 0);
                ArrayList<ReactionResponse> reactions = data.getParcelableArrayListExtra("key_reaction_list");
                ArrayList<PostSaveResponse> saves = data.getParcelableArrayListExtra("key_save_list");
                ArrayList pcr = data.getParcelableArrayListExtra("key_comment_list");
                List<PostMultiItem> list = pageAdapter.getData();
                if (!ListUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        PostMultiItem item = list.get(i);
                        PostResponse postResponse = item.getResponse();
                        // Scans the loaded posts for the returned post id and updates only the
                        // first match before stopping.
                        if (pid.equals(postResponse.getPost_id())) {
                            postResponse.setReactions_count(rc);
                            postResponse.setComments_count(cc);
                            postResponse.setReactions(reactions);
                            postResponse.setSaves(saves);
                            postResponse.setRecent_comments(pcr);
                            item.setResponse(postResponse);
                            // refreshNotifyItemChanged takes the data index i, so no header offset
                            // is added here.
                            pageAdapter.refreshNotifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // When the video player handles the back press (for example by leaving its own mode) it
        // returns true and the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video so playback does not continue once the activity is in the
        // background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy as the last step of teardown.
        ShareUtil.release2(this);
    }

    /**
     * 获取RecyclerView的滚动偏移量
     *
     * @return 滚动偏移量
     */
    public int getScrollOffset() {
        // Assumes the LinearLayoutManager set in initViews.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPos);
        // Multiplies the first visible row's height by its position, treating every earlier row as
        // that tall. For example, position 2 with height 300 and top -50 gives 650; position 0
        // with top -120 gives 120.
        return firstPos * firstView.getHeight() - firstView.getTop();
    }

    /**
     * Failures and null responses change nothing, so the header keeps whatever it showed before.
     */
    @Override
    public void onPageLoaded(boolean success, final PageResponse response, String msg) {
        if (success) {
            if (response != null) {
                // Storing the response enables the toolbar share button.
                pageResponse = response;
                // initialize header view
                ImageLoader2.setImageOrResource(ivAvatar, response.getPage_avatar(), R.color.color_F8);
                List<String> banners = response.getPage_banner();
                if (!ListUtils.isEmpty(banners)) {
                    // The banner keeps its previous images when the page has none.
                    banner.update(banners);
                }
                tvName.setText(StringUtils.truncateDefault(response.getPage_name()));
                if (!TextUtils.isEmpty(response.getPage_icon())) {
                    ImageLoader2.setImageOrPlaceholder(ivIcon, response.getPage_icon());
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(response.getPage_description())) {
                    tvContent.setText(response.getPage_description());
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                // Subscription state and count come from the server here; later follow toggles
                // adjust them locally through onPageUpdated.
                updateSubscribeButton(response.getPage_user_status());
                tvLikeNum.setText(response.getPage_user_count());
                // Listeners are replaced on every successful load, and they use the page id from
                // this response rather than pageId.
                llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.followPage(response.getPage_id());
                    }
                });
                // subscribe number click
                tvLikeNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageSubscribeUserActivity.startActivity(PageActivity.this, response.getPage_id());
                    }
                });
            }
        }
    }

    /**
     * Only status "1" shows the has_subscribe label in the muted colour; any other value, null
     * included, shows the subscribe_page label and icon.
     */
    private void updateSubscribeButton(String status) {
        if ("1".equals(status)) {
            tvLike.setTextColor(ContextCompat.getColor(this, R.color.color_99));
            tvLike.setText(getString(R.string.has_subscribe));
            ivLike.setImageResource(R.drawable.svg_ic_page_like);
        } else {
            tvLike.setTextColor(ContextCompat.getColor(this, R.color.color_FF5757));
            tvLike.setText(getString(R.string.subscribe_page));
            ivLike.setImageResource(R.drawable.svg_ic_post_comment_like);
        }
    }

    /**
     * Offset 0 replaces the list and any other offset appends. A page shorter than 20 items marks
     * the end of the list; a full page of 20 allows another load-more.
     */
    @Override
    public void onPageItemsLoaded(boolean success, List<PostMultiItem> items, int offset, String msg) {
        if (success) {
            // Stored only on success, so a failed load-more retries from the same offset.
            this.offset = offset;
            if (!ListUtils.isEmpty(items)) {
                if (offset == 0) {
                    pageAdapter.setNewData(items);
                } else {
                    pageAdapter.addData(items);
                }
                if (items.size() < 20) {
                    Logger2.e(TAG, "loadMoreEnd");
                    pageAdapter.loadMoreEnd(true);
                } else {
                    pageAdapter.loadMoreComplete();
                }
            } else {
                // An empty first page only logs; the list is left as is and the load-more end is
                // not set.
                if (offset == 0) {
                    Logger2.e(TAG, "first page empty");
                } else {
                    Logger2.e(TAG, "other page empty");
                    pageAdapter.loadMoreEnd(true);
                }
            }
        } else {
            // A failed first page only logs, while a failed later page shows the adapter's
            // load-more failure state.
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");
            } else {
                Logger2.e(TAG, "other page failed");
                pageAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Status "1" counts as a new subscription and increments the shown count; any other status
     * decrements it.
     */
    @Override
    public void onPageUpdated(boolean success, final String status, String msg) {
        if (success) {
            updateSubscribeButton(status);
            updateSubscriberCount("1".equals(status));
        }
    }

    @Override
    public void onPageReported(boolean success, String msg) {
        if (success) {
            showToastSingle(R.string.report_success);
        } else {
            showToastSingle(msg);
        }
    }

    /**
     * Works from the number currently on screen instead of refetching it. Example: "12" becomes
     * "13" on subscribe and "11" on unsubscribe; text that is not all digits is left unchanged.
     */
    private void updateSubscriberCount(boolean check) {
        String strCount = tvLikeNum.getText().toString();
        if (StringUtils.isDigitsOnly(strCount)) {
            int number = Integer.valueOf(tvLikeNum.getText().toString());
            String result = "";
            if (check) {
                number++;
                result = String.valueOf(number);
            } else {
                // A negative number is never decremented; result stays empty and the count text is
                // cleared.
                if (number >= 0) {
                    number--;
                    result = String.valueOf(number);
                }
            }
            tvLikeNum.setText(result);
        }
    }

    @Override
    public void onPostReported(boolean success, String msg) {
        if (success) {
            showToastSingle(R.string.report_success);
        } else {
            showToastSingle(msg);
        }
    }

    /**
     * Keeps at most one local reaction per post: a first reaction increments the count, while a
     * reaction that replaces an existing one keeps the count. Example: count 5 with no reactions
     * becomes 6; changing the type of an existing like stays at 5.
     */
    @Override
    public void onPageReactionLoaded(
            boolean success, ReactionResponse response, String msg, int position) {
        if (success) {
            PostMultiItem item = (PostMultiItem) pageAdapter.getItem(position);
            if (item != null) {
                PostResponse postResponse = item.getResponse();
                ArrayList<ReactionResponse> reactions = postResponse.getReactions();
                // A null list is replaced by a new list so the response can be added below; like
                // the empty case, it counts as a first reaction.
                if (reactions == null) {
                    reactions = new ArrayList<>();
                    int count = postResponse.getReactions_count();
                    postResponse.setReactions_count(count + 1);
                } else if (reactions.size() == 0) {
                    int count = postResponse.getReactions_count();
                    postResponse.setReactions_count(count + 1);
                } else {
                    // Clearing before the add below leaves the new reaction as the only entry; the
                    // iv_like click handler removes reactions.get(0).
                    reactions.clear();
                }
                reactions.add(response);
                postResponse.setReactions(reactions);
                pageAdapter.refreshNotifyItemChanged(position);
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onReactionRemoved(
            boolean success, String reactionId, String msg, int position) {
        if (success) {
            PostMultiItem item = (PostMultiItem) pageAdapter.getItem(position);
            if (item != null) {
                PostResponse postResponse = item.getResponse();
                // Setting reactions to null makes the row read as not reacted, and the iv_like tap
                // will then add a reaction again.
                postResponse.setReactions(null);
                int reactTotal = postResponse.getReactions_count();
                // The decrement stops at 0, so the count never goes negative.
                if (reactTotal > 0) {
                    postResponse.setReactions_count(reactTotal - 1);
                } else {
                    postResponse.setReactions_count(0);
                }
                pageAdapter.refreshNotifyItemChanged(position);
            }
        } else {
            showToastSingle(msg);
        }
    }

    /**
     * Mirrors the returned flag into the row's saves list: "1" appends a blank PostSaveResponse
     * entry, any other value empties the list.
     */
    @Override
    public void onPostSaved(
            boolean success, String saveFlag, int position, String msg) {
        if (success) {
            PostMultiItem item = (PostMultiItem) pageAdapter.getItem(position);
            if (item != null) {
                PostResponse postResponse = item.getResponse();
                ArrayList<PostSaveResponse> saves = postResponse.getSaves();
                if ("1".equals(saveFlag)) {
                    if (saves == null) {
                        saves = new ArrayList<>();
                    }
                    // The appended entry carries no data; only its presence in the list matters to
                    // this code.
                    saves.add(new PostSaveResponse());
                } else {
                    // A null list stays null when the flag is not "1".
                    if (saves != null) {
                        saves.clear();
                    }
                }
                postResponse.setSaves(saves);
                pageAdapter.refreshNotifyItemChanged(position);
            }
        } else {
            showToastSingle(msg);
        }
    }

}
