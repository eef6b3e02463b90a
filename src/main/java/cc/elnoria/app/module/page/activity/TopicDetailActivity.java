/*
 * Shows one topic's detail page: a header with the topic's picture, name, flag icon, exclusive
 * title, description and join button, followed by a three-column grid of hot posts and then paged
 * latest posts. The presenter created in createSubscription does the loading. Refresh and
 * load-more requests come from listeners set up in initListeners, and results come back through
 * onTopicLoaded and onTopicPostsLoaded. Both callbacks write into the shared items list:
 * showHotPosts clears it and puts the hot section first, and a first page of latest posts appends
 * its own section after that. The adapter uses hotPostCount to tell hot cells from latest ones,
 * and a scroll listener fades the toolbar in as the header scrolls away.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.PostItem;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ShareResponse;
import cc.elnoria.app.logic.json.TopicFlagResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.page.contract.TopicPostContract;
import cc.elnoria.app.module.page.impl.TopicListPresenter2;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.recyclerview.GridSpacingDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页
 */

public class TopicDetailActivity extends YPActivity implements TopicPostContract.TopicPostView {
    private static final String TAG = "TopicDetailActivity";

    /**
     * Passes the topic id under the extra key that initData reads back, so the two key strings
     * must stay identical.
     */
    public static void startActivity(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("key_topic_id", topicId);
        context.startActivity(intent);
    }

    /**
     * Created in createSubscription and used by the refresh, load-more and initial-load calls, so
     * those listeners depend on createSubscription having run first.
     */
    public TopicPostContract.TopicPostPresenter presenter;
    private static final int SPAN_COUNT = 3;

    public String topicId;
    public Toolbar toolbar;
    public FrameLayout backLayout;
    public FrameLayout shareLayout;
    public ImageView toolbarBg;
    public TextView toolbarTitle;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public EmptyView emptyView;

    public SimpleDraweeView avatar;
    public TextView tvTitle;
    public SimpleDraweeView topicIcon;
    public TextView exclusiveTitle;
    public TextView contentText;
    public FrameLayout joinLayout;

    public TopicAdapter postAdapter;
    public GridSpacingDecoration spaceDecoration;
    /**
     * Side length in pixels of every grid cell, computed in initListeners and applied by
     * TopicAdapter.convert to each post cell.
     */
    public int itemSize;

    @Override
    protected Subscription createSubscription() {
        // The same presenter object is both kept in the field and returned as the subscription, so
        // the listeners talk to the instance the base class manages.
        presenter = new TopicListPresenter2(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here rather than in initViews, and every findViewById lookup in
        // initViews needs it to be set first.
        setContentView(R.layout.activity_topic_detail);
    }

    @Override
    protected void initData(Bundle data) {
        topicId = getIntent().getStringExtra("key_topic_id");
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share);
        toolbarBg = (ImageView) findViewById(R.id.iv_toolbar_bg);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_middle_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);


        // Three columns per row; section header items come from BaseSectionQuickAdapter's header
        // layout, while post cells are sized to a third of the width in convert.
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter = new TopicAdapter();
        recyclerView.setAdapter(postAdapter);
        // Inflated against the RecyclerView's parent without attaching, then added as the
        // adapter's header view, so it sits at adapter position 0 and scrolls with the grid.
        View header = LayoutInflater.from(this).inflate(R.layout.view_topic_detail_header, (ViewGroup) recyclerView.getParent(), false);
        postAdapter.addHeaderView(header);

        avatar = (SimpleDraweeView) header.findViewById(R.id.iv_avatar);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        topicIcon = (SimpleDraweeView) header.findViewById(R.id.iv_topic);
        exclusiveTitle = (TextView) header.findViewById(R.id.tv_exclusive_title);
        contentText = (TextView) header.findViewById(R.id.tv_content);
        joinLayout = (FrameLayout) header.findViewById(R.id.fl_join);
    }

    @RequiresApi(api = 23)
    @Override
    protected void initListeners() {
        // Takes 6 pixels off the window width before dividing by the span count. For example, a
        // 1080 px window gives (1080 - 6) / 3 = 358 px per cell.
        itemSize = (ScreenUtils.getWindowWidth(this) - 6) / SPAN_COUNT;
        // scroll distance over which the toolbar fades in
        final float fadeDistance = ScreenUtils.dp_2_px_int(this, 80);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getScrollY gives a real distance only while the header is the first visible item
                // and returns -1 otherwise. In that case the else branch only logs, so the toolbar
                // keeps whatever alpha it last had.
                int scrollY = getScrollY();
                if (scrollY >= 0) {
                    // Example with an 80 dp fade distance of 240 px: scrollY 120 gives alpha 0.5,
                    // so the background is half shown and the title stays hidden; scrollY 216
                    // gives 0.9, so both are shown at 0.9.
                    float alpha = (float) scrollY / fadeDistance;
                    Logger2.e(TAG, "scrollY = " + scrollY + ", alpha = " + alpha);

                    if (alpha <= 1) {
                        toolbarBg.setAlpha(alpha);
                        // The title stays fully transparent until the background is at least 85%
                        // opaque, then tracks the same alpha.
                        if (alpha >= 0.85) {
                            toolbarTitle.setAlpha(alpha);
                        } else {
                            toolbarTitle.setAlpha(0);
                        }
                    } else {
                        // Past the fade distance both views are pinned at full alpha, and they are
                        // only set when not already 1.
                        if (toolbarBg.getAlpha() != 1) {
                            toolbarBg.setAlpha(1);
                        }

                        if (toolbarTitle.getAlpha() != 1) {
                            toolbarTitle.setAlpha(1);
                        }
                    }
                } else {
                    Logger2.e(TAG, "scrollY = " + scrollY);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TopicDetailActivity.this.finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TopicDetailActivity.this.finish();
            }
        });

        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Section headers are items too, so the click handler checks isHeader and ignores
                // clicks on the "热门帖子" and "最新帖子" titles.
                PostItem item = (PostItem) baseQuickAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (!item.isHeader) {
                    Logger2.e(TAG, "onItemClick position = " + position);
                    PostResponse post = item.t;
                    PostCommentActivity.startActivity(TopicDetailActivity.this, post.getPost_id());
                }
            }
        });

        postAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page 20 past the last offset that loaded without error. After a
                // first page at offset 0 the request is for 20, and once 20 is stored the next is
                // 40. A failed page leaves offset unchanged, so the retry asks for the same page
                // again.
                presenter.loadTopicPostList(topicId, offset + 20);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the initial load below both go through presenter.refresh
                // with the same topic id.
                presenter.refresh(topicId);
            }
        });

        presenter.refresh(topicId);
    }

    /**
     * Works only while adapter position 0, the header view, is visible. Its distance is minus its
     * top, so a header whose top is at -150 px gives 150. Any other first position returns -1 as a
     * "header gone" marker.
     */
    public int getScrollY() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == 0) {
            View firstVisibleChildView = layoutManager.findViewByPosition(position);
            int itemHeight = firstVisibleChildView.getHeight();
            Logger2.e(TAG, "position = " + position + ", itemHeight = " + itemHeight + ", top = " + firstVisibleChildView.getTop());
            // With position fixed at 0 the product term is always 0, so the result is just the
            // negated top of the header.
            return (position) * itemHeight - firstVisibleChildView.getTop();
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.release2(this);
    }

    @Override
    public void onTopicLoaded(boolean isComplete, TopicResponse topicResponse, String msg) {
        // The refresh spinner is stopped whether or not the load succeeded. A success with a null
        // response changes nothing else on screen.
        refreshLayout.setRefreshing(false);
        if (isComplete) {
            if (topicResponse != null) {
                showTopic(topicResponse);

                // showTopic runs first and fills the header and click targets; showHotPosts then
                // rebuilds the grid's hot section.
                showHotPosts(topicResponse);
            }
        } else {
            emptyView.showMessage(msg);
        }
    }

    /**
     * Offset of the last latest-posts page that loaded without error, as reported back by the
     * presenter.
     */
    public int offset;

    @Override
    public void onTopicPostsLoaded(boolean isComplete, int ofs, List<PostResponse> postResponses, String msg) {
        Logger2.e(TAG, "offset = " + ofs);
        // The offset is stored only when the page loaded, and load-more builds the next offset
        // from it.
        if (isComplete) {
            this.offset = ofs;
            if (!ListUtils.isEmpty(postResponses)) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.hide();
                }

                // Offset 0 marks the first page. Its section title and posts are appended to the
                // shared items list after any hot posts that showHotPosts put there, and the whole
                // list is then handed to the adapter.
                if (ofs == 0) {
                    Logger2.e(TAG, "offset==0 setNewData");
                    PostItem title = new PostItem(true, "最新帖子");
                    items.add(title);
                    for (PostResponse post : postResponses) {
                        PostItem item = new PostItem(post);
                        items.add(item);
                    }

                    postAdapter.setNewData(items);
                } else {
                    Logger2.e(TAG, "addData");
                    // Later pages are wrapped in a separate list and appended through addData,
                    // which leaves the existing sections in place.
                    List<PostItem> itemsN = new ArrayList<>();
                    for (PostResponse pr : postResponses) {
                        PostItem item = new PostItem(pr);
                        itemsN.add(item);
                    }

                    postAdapter.addData(itemsN);
                    recyclerView.requestLayout();
                }

                // 20 is the page size assumed here: a page with fewer than 20 posts ends
                // load-more, while exactly 20 keeps it enabled. For example, 13 posts calls
                // loadMoreEnd(true).
                if (postResponses.size() < 20) {
                    Logger2.e(TAG, "loadMoreEnd");
                    postAdapter.loadMoreEnd(true);
                } else {
                    Logger2.e(TAG, "loadMoreComplete");
                    postAdapter.loadMoreComplete();
                }
            } else {
                // An empty first page shows the empty view, falling back to a built-in message
                // when the presenter gave none; an empty later page just ends load-more.
                if (ofs == 0) {
                    Logger2.e(TAG, "first page empty");
                    if (TextUtils.isEmpty(msg)) {
                        emptyView.showMessage("还没有帖子\uD83D\uDE14");
                    } else {
                        emptyView.showMessage(msg);
                    }
                } else {
                    Logger2.e(TAG, "other page empty");
                    postAdapter.loadMoreEnd(true);
                }
            }
        } else {
            // A failed first page shows the presenter's message in the empty view, while a failed
            // later page marks load-more as failed so the adapter can offer a retry.
            if (ofs == 0) {
                Logger2.e(TAG, "first page failed");
                emptyView.showMessage(msg);
            } else {
                Logger2.e(TAG, "other page failed");
                postAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Backing list shared by showHotPosts and the first-page branch of onTopicPostsLoaded.
     * showHotPosts clears it, so first-page posts appended before that call are removed from it.
     */
    List<PostItem> items = new ArrayList<>();

    /**
     * Number of hot posts in the current list, or 0 when there are none. TopicAdapter.convert uses
     * it to decide which cells get rank badges.
     */
    public int hotPostCount;

    public void showTopic(final TopicResponse topic) {
        toolbarTitle.setText(topic.getTopic_name());
        ImageLoader2.setImageOrPlaceholder(avatar, topic.getTopic_picture());
        tvTitle.setText(getString(R.string.topic_name_content, topic.getTopic_name()));
        TopicFlagResponse topicFlag = topic.getTopic_flag();
        // Without a topic flag both the flag icon and the exclusive title are hidden. With a flag,
        // each of the two is shown only when its own string is non-empty.
        if (topicFlag != null) {
            if (!TextUtils.isEmpty(topicFlag.getDetail_icon())) {
                topicIcon.setVisibility(View.VISIBLE);
                ImageLoader2.setImageOrPlaceholder(topicIcon, topicFlag.getDetail_icon());
            } else {
                topicIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(topicFlag.getExclusive_title())) {
                exclusiveTitle.setVisibility(View.VISIBLE);
                exclusiveTitle.setText(topicFlag.getExclusive_title());
            } else {
                exclusiveTitle.setVisibility(View.GONE);
            }
        } else {
            topicIcon.setVisibility(View.GONE);
            exclusiveTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(topic.getTopic_description())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(topic.getTopic_description());
        } else {
            contentText.setVisibility(View.GONE);
        }

        // The join button is shown only when the topic permission is exactly "1"; any other value,
        // including null, hides it.
        if ("1".equals(topic.getTopic_permission())) {
            joinLayout.setVisibility(View.VISIBLE);
        } else {
            joinLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on each topic load, so the share and join buttons always use the
        // most recently loaded topic. Before the first load the share button has no listener set
        // here.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ShareResponse shareResponse = topic.getTopic_share();
                // A topic without share data makes the share button do nothing beyond the click
                // report.
                if (shareResponse != null) {
                    ShareContent shareContent = new ShareContent();
                    shareContent.setId(topic.getTopic_id());
                    shareContent.setTitle(shareResponse.getTitle());
                    shareContent.setContent(shareResponse.getContent());
                    shareContent.setImage(shareResponse.getImage());
                    shareContent.setLink(shareResponse.getLink());
                    shareContent.setType("topic");

                    ShareDialogFragment fragment = ShareDialogFragment.newInstance(shareContent);
                    FragmentManager fm = getSupportFragmentManager();
                    fragment.show(fm, "share");
                    // fragment.show has already displayed the dialog. The VdsAgent call is made in
                    // addition, and only when its isRightClass check on this class, method and
                    // signature passes.
                    if (VdsAgent.isRightClass("cc/elnoria/app/module/chat/fragment/ShareDialogFragment", "show",
                            "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                            "android/support/v4/app/DialogFragment")) {
                        VdsAgent.showDialogFragment((DialogFragment) fragment, fm, "share");
                    }
                }
            }
        });

        joinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CreatePostActivity.startActivityWithTopic(TopicDetailActivity.this, topic.getTopic_id(), topic.getTopic_name());
            }
        });
    }

    public void showHotPosts(TopicResponse topic) {
        // The list is cleared on every topic load. When there are hot posts the adapter gets the
        // rebuilt list, and load-more is ended until a page of latest posts turns it back on.
        items.clear();

        List<PostResponse> hotPosts = topic.getHot_posts();
        if (!ListUtils.isEmpty(hotPosts)) {
            PostItem title = new PostItem(true, "热门帖子");
            items.add(title);
            hotPostCount = hotPosts.size();
            for (PostResponse post : hotPosts) {
                PostItem item = new PostItem(post);
                items.add(item);
            }

            postAdapter.setNewData(items);
            postAdapter.loadMoreEnd(true);

            // The previous spacing decoration is removed before a new one is added, so repeated
            // refreshes leave only one on the RecyclerView.
            if (spaceDecoration != null) {
                recyclerView.removeItemDecoration(spaceDecoration);
            }

            spaceDecoration = new GridSpacingDecoration(SPAN_COUNT, 3, hotPostCount);
            recyclerView.addItemDecoration(spaceDecoration);
        } else {
            // With no hot posts, the count is reset so convert treats every cell as a latest post,
            // and the decoration is rebuilt with 0.
            hotPostCount = 0;
            if (spaceDecoration != null) {
                recyclerView.removeItemDecoration(spaceDecoration);
            }

            spaceDecoration = new GridSpacingDecoration(SPAN_COUNT, 3, 0);
            recyclerView.addItemDecoration(spaceDecoration);
        }
    }

    /**
     * Picks the small corner badge by post type: video badge for videos, multi-image badge for
     * image posts with more than one image, no badge for a single image, and the article icon for
     * articles. Any other type leaves both views as they were.
     */
    private void showPostBadge(PostResponse post, List<String> images, ImageView iv_sign, ImageView iv_article) {
        if ("video".equals(post.getPost_type())) {
            showBadge(iv_article, iv_sign, R.drawable.svg_ic_post_video, 21, 21, 4, 7);
        } else if ("image".equals(post.getPost_type())) {
            if (images != null && images.size() > 1) {
                showBadge(iv_article, iv_sign, R.drawable.svg_ic_post_multi_image, 21, 21, 4, 7);
            } else {
                iv_sign.setVisibility(View.GONE);
                iv_article.setVisibility(View.GONE);
            }
        } else if ("article".equals(post.getPost_type())) {
            iv_article.setVisibility(View.VISIBLE);
            iv_sign.setVisibility(View.GONE);
        }
    }

    /**
     * Parameters come height first, then width, so a call with 36, 30 makes a badge 36 dp tall and
     * 30 dp wide. Top and right are margins in dp. The cast assumes iv_sign sits in a FrameLayout.
     * The badge view is always shown and the article icon always hidden.
     */
    private void showBadge(ImageView iv_article, ImageView iv_sign, int resId, int badgeHeight, int badgeWidth, int badgeTop, int badgeRight) {
        iv_sign.setImageResource(resId);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_sign.getLayoutParams();
        layoutParams.height = ScreenUtils.dp_2_px_int(iv_sign.getContext(), badgeHeight);
        layoutParams.width = ScreenUtils.dp_2_px_int(iv_sign.getContext(), badgeWidth);
        layoutParams.setMargins(0, ScreenUtils.dp_2_px_int(iv_sign.getContext(), badgeTop), ScreenUtils.dp_2_px_int(iv_sign.getContext(), badgeRight), 0);
        iv_sign.setLayoutParams(layoutParams);
        iv_sign.setVisibility(View.VISIBLE);
        iv_article.setVisibility(View.GONE);
    }

    /**
     * Uses item_category_header for PostItem section titles and item_post_detail for posts, and
     * starts with no data until setNewData is called.
     */
    private class TopicAdapter extends BaseSectionQuickAdapter<PostItem, BaseViewHolder> {

        private TopicAdapter() {
            super(R.layout.item_post_detail, R.layout.item_category_header, null);
        }

        @Override
        protected void convertHead(BaseViewHolder holder, PostItem item) {
            holder.setText(R.id.tv_category, item.header);
        }

        @Override
        protected void convert(BaseViewHolder holder, PostItem item) {
            FrameLayout fl_item = (FrameLayout) holder.getView(R.id.fl_item);
            // Each post cell is forced to a square of itemSize pixels so three fit across the
            // grid.
            ViewGroup.LayoutParams layoutParams = fl_item.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            fl_item.setLayoutParams(layoutParams);

            SimpleDraweeView iv_image = (SimpleDraweeView) holder.getView(R.id.iv_image);
            PostResponse post = item.t;
            List<String> images = post.getPost_images();
            // The first image is used as the thumbnail. Posts with no images get the video URL
            // with a fixed query suffix appended instead.
            if (!ListUtils.isEmpty(images)) {
                ImageLoader2.loadThumbnail(iv_image, images.get(0));
            } else {
                StringBuilder url = new StringBuilder(post.getPost_video());
                url.append("?vframe/png/offset/1");
                ImageLoader2.setImageOrPlaceholder(iv_image, url.toString());
            }

            ImageView iv_sign = (ImageView) holder.getView(R.id.iv_sign);
            ImageView iv_article = (ImageView) holder.getView(R.id.iv_article);

            // Position within the data list, header view excluded. Position 0 is the "热门帖子" title,
            // so hot posts occupy 1 to hotPostCount. With 5 hot posts, cells 1 to 3 get rank
            // badges, 4 and 5 get type badges, 6 is the "最新帖子" title, and 7 onward are latest
            // posts.
            int pos = holder.getAdapterPosition() - getHeaderLayoutCount();

            if (hotPostCount > 0) {
                if (pos < hotPostCount + 1) {
                    if (pos == 1) {
                        showBadge(iv_article, iv_sign, R.drawable.ic_hot_topic_1, 36, 30, 4, 7);
                    } else if (pos == 2) {
                        showBadge(iv_article, iv_sign, R.drawable.ic_hot_topic_2, 36, 30, 4, 7);
                    } else if (pos == 3) {
                        showBadge(iv_article, iv_sign, R.drawable.ic_hot_topic_3, 36, 30, 4, 7);
                    } else {
                        showPostBadge(post, images, iv_sign, iv_article);
                    }
                } else {
                    // Latest posts, and all posts when there are no hot posts, show the official
                    // badge when post_official is exactly "1", and otherwise fall back to the type
                    // badge.
                    if ("1".equals(post.getPost_official())) {
                        showBadge(iv_article, iv_sign, R.drawable.ic_post_official, 19, 29, 4, 7);
                    } else {
                        showPostBadge(post, images, iv_sign, iv_article);
                    }
                }
            } else {
                if ("1".equals(post.getPost_official())) {
                    showBadge(iv_article, iv_sign, R.drawable.ic_post_official, 19, 29, 4, 7);
                } else {
                    showPostBadge(post, images, iv_sign, iv_article);
                }
            }
        }
    }
}
