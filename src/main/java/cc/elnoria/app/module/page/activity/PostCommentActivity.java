/*
 * Shows one post as a list header above its paged comments, and lets the user react, save, share,
 * follow the publisher, report, and write or reply to comments. The launch helpers put the post id
 * and an optional open-dialog flag into the intent. createSubscription builds the presenter,
 * parseArguments sets the layout, initData reads the extras and initViews builds the list;
 * initListeners relies on all of these when it starts the post and first-page comment loads.
 * Presenter callbacks then update the shared post object, both adapters and the cached reaction,
 * save, favorite and comment values. Once dataChanged is set, onBackPressedSupport returns those
 * cached values to the caller as the activity result.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostLocalityResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.PostSaveResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.logic.json.ShareResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.community.activity.CommunityInfoActivity;
import cc.elnoria.app.module.community.activity.MapActivity;
import cc.elnoria.app.module.page.contract.PostContract;
import cc.elnoria.app.module.page.impl.PostDetailPresenter;
import cc.elnoria.app.module.page.view.ImageArticleItemView;
import cc.elnoria.app.module.page.view.ImagePostItemView;
import cc.elnoria.app.module.page.view.VideoArticleItemView;
import cc.elnoria.app.module.page.view.VideoPostItemView;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.dialog.DialogResultListener;
import cc.elnoria.app.util.dialog.DialogSelectListener;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.ReadMoreTextView1;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.recyclerview.SmoothScrollLayoutManager;
import cc.elnoria.app.widget.span.OnSpanClickListener;

import cn.jzvd.JZVideoPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PostCommentActivity extends YPToolBarActivity implements PostContract.PostView {
    private static final String TAG = "PostCommentActivity";
    /**
     * The length check runs on the raw dialog text before trimming, so leading and trailing spaces
     * count toward this limit; over-long text keeps the dialog open and shows a toast.
     */
    private static final int MAX_COMMENT_LENGTH = 300; // 限制留言的最大字数
    public View postItemView;
    /**
     * Chooses the header view class: 3 ImagePostItemView, 4 VideoPostItemView, 1
     * ImageArticleItemView, 2 VideoArticleItemView. It starts as the intent value (0 when absent)
     * and is rederived in onPostLoaded from the post's link and video fields.
     */
    public int type;
    public String postId;
    /**
     * Publisher favorite status string; it is taken from the user publisher on load, replaced by
     * onFavoriteUpdated, and returned under "user_favourite_status" on back.
     */
    public String status;
    /**
     * Reaction, count and save caches exist only to be put into the back-press result; each
     * reaction or save callback refreshes them from the post.
     */
    private ArrayList<ReactionResponse> reactionList;
    private Integer reactionCount;
    private ArrayList<PostSaveResponse> saveList;
    private ArrayList<PostCommentResponse> commentList; // 保存的最新留言列表
    /**
     * Copied from the post on each load, then moved by one for every successful submit or delete,
     * so the caller sees the count without reloading.
     */
    private Integer commentCount; // 保存的最新留言数
    /**
     * Only ever set to true, never reset, so after the first change any back press returns
     * RESULT_OK with the cached state.
     */
    private boolean dataChanged; // 页面是否有信息更新
    public PostResponse post;
    public PostContract.PostPresenter presenter;
    public RecyclerView recyclerView;
    public CommentAdapter commentAdapter;
    public LinearLayout commentBar;
    public SimpleDraweeView avatarView;
    public SmoothScrollLayoutManager layoutManager;
    /**
     * Set together with scrollPending when smoothMoveToPosition targets a row below the visible
     * range; the scroll listener uses them once to run a second alignment pass.
     */
    private int scrollTarget;
    private boolean scrollPending;
    public RecyclerView likeRecyclerView;
    public LikeUserAdapter likeUserAdapter;
    public View likeHeaderView;
    /**
     * Load-more asks for offset + 20, so this must hold the offset of the most recently loaded
     * page for paging to advance.
     */
    public int offset; // 当前页第一条数据所在位置
    public boolean showCommentOnStart = false; // 启动时是否立刻弹出留言对话框
    public SwipeRefreshLayout refreshLayout;
    /**
     * Carries the delayed runnable that hides the follow control; onDestroy clears it so the
     * runnable cannot reach views after destruction.
     */
    private SafeHandler uiHandler = new SafeHandler();
    /**
     * Unsent text from either comment dialog, captured through onSelect and passed back in when a
     * dialog reopens; the same draft is shared by replies and top-level comments and cleared after
     * a successful submit.
     */
    private String draftComment;

    /**
     * Used when opening the publisher's PersonActivity so onActivityResult can tell its result
     * apart and update the follow label.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Passes only the post id, so the type starts at 0 and no header exists until the post detail
     * arrives.
     */
    public static void startActivity(Context context, String postId) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("post_id", postId);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity to receive the result.
     */
    public static void launchForResult(Context context, String postId, int requestCode) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("post_id", postId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The "post_comment" flag makes the comment dialog open once after the first comments page
     * loads, through showFirstCommentDialog.
     */
    public static void launchWithCommentDialog(Context context, String postId) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("post_comment", true);
        context.startActivity(intent);
    }

    /**
     * Combines the comment-dialog flag with a result request, so the caller receives the
     * back-press result after the user comments; context must be an Activity.
     */
    public static void launchForCommentResult(Context context, String postId, int requestCode) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("post_comment", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The presenter field is assigned here, and every later presenter call in this activity
     * depends on it.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new PostDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout is set here so the findViewById calls in initViews have views to find.
        setContentView(R.layout.activity_post_comment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // None of the launch helpers here put "post_type", so it is 0 unless a caller adds it;
        // onPostLoaded overwrites it either way.
        type = getIntent().getIntExtra("post_type", 0);
        postId = getIntent().getStringExtra("post_id");
        showCommentOnStart = getIntent().getBooleanExtra("post_comment", false);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        commentBar = (LinearLayout) findViewById(R.id.ll_comment);
        avatarView = (SimpleDraweeView) findViewById(R.id.bottom_avatar);
        layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A blank 60dp footer is appended after the last comment to pad the list end.
        LinearLayout footer = new LinearLayout(this);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp_2_px_int(60.0F)));
        commentAdapter.addFooterView(footer);
    }

    /**
     * Builds the header for the current type and adds it before the like strip, so the post sits
     * above the liker avatars. For a type outside 1–4 nothing is added, and likeHeaderView and
     * likeUserAdapter stay null. The local layoutManager here is for the horizontal strip and
     * shadows the field. Tapping the strip opens the full liker list; tapping an avatar opens that
     * user's page.
     */
    private void addPostHeader() {
        // 添加 post 部分的view
        if (type == 3) {
            this.postItemView = new ImagePostItemView(this,
                    postLongClickListener, publisherClickListener, localityClickListener,
                    attentionClickListener, likeClickListener, commentBarClickListener,
                    shareClickListener, favoriteClickListener, likeUsersClickListener,
                    userMenuClickListener, imageActionListener,
                    referClickListener);
        } else if (type == 4) {
            this.postItemView = new VideoPostItemView(this,
                    postLongClickListener, publisherClickListener, localityClickListener,
                    attentionClickListener, likeClickListener, commentBarClickListener,
                    shareClickListener, favoriteClickListener,
                    userMenuClickListener, likeUsersClickListener,
                    referClickListener);
        } else if (type == 1) {
            this.postItemView = new ImageArticleItemView(this,
                    postLongClickListener, publisherClickListener,
                    attentionClickListener, likeClickListener, commentBarClickListener,
                    shareClickListener, favoriteClickListener, likeUsersClickListener,
                    postLinkClickListener, imageActionListener);
        } else if (type == 2) {
            this.postItemView = new VideoArticleItemView(this,
                    postLongClickListener, publisherClickListener,
                    attentionClickListener, likeClickListener, commentBarClickListener,
                    shareClickListener, favoriteClickListener, likeUsersClickListener);
        }
        if (postItemView != null) {
            commentAdapter.addHeaderView(postItemView);
            likeHeaderView = LayoutInflater.from(this).inflate(
                    R.layout.view_post_comment_like_header,
                    (ViewGroup) recyclerView.getParent(), false);
            likeRecyclerView = (RecyclerView) likeHeaderView.findViewById(R.id.like_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            likeRecyclerView.setLayoutManager(layoutManager);
            likeUserAdapter = new LikeUserAdapter();
            likeRecyclerView.setAdapter(likeUserAdapter);
            commentAdapter.addHeaderView(likeHeaderView);
            likeHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostLikeUserActivity.startActivity(PostCommentActivity.this, postId);
                }
            });
            likeUserAdapter.setOnItemClickListener(
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ReactionResponse response = (ReactionResponse) adapter.getItem(position);
                            if (response != null)
                                PersonActivity.startActivity(PostCommentActivity.this,
                                        response.getReaction_user_id());
                        }
                    });
        }
    }

    @Override
    protected void initListeners() {
        // The bottom avatar shows the signed-in user, since comments written here are posted as
        // that user.
        ImageLoader2.loadThumbnail(avatarView, AccountHelper.getUserAvatar());
        // Post detail and the first comment page are requested together; comments can arrive
        // before the header, which is built only in onPostLoaded.
        presenter.loadPostDetail(postId);
        presenter.loadPostComments(postId);
        // Page size is 20, matching the size check in onCommentsLoaded; for example, after the
        // page at offset 40 the next request is for offset 60.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadComments(postId, offset + 20);
            }
        }, recyclerView);
        commentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens a reply to that comment, then scrolls the list to bring the
                // comment into view above the dialog.
                PostCommentResponse response = (PostCommentResponse) adapter.getItem(position);
                replyToComment(response);
                scrollToCommentAt(position);
            }
        });
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press so the row's click listener does not also
                // fire.
                final PostCommentResponse response = (PostCommentResponse) adapter.getItem(position);
                showCommentMenu(response, position);
                return true;
            }
        });
        commentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.e(TAG, "onItemChildLongClick");
                final PostCommentResponse response = (PostCommentResponse) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.tv_content) {// 弹出 comment menu
                    showCommentMenu(response, position);
                }
                return true;
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are the avatar, name, like icon and content views registered in
                // CommentAdapter.convert.
                final PostCommentResponse response = (PostCommentResponse) adapter.getItem(position);
                if (response == null) return;
                int id = view.getId();
                if (id == R.id.iv_like) {
                    // 点赞或取消点赞这条留言
                    presenter.likeComment(response.getComment_id());
                } else if (id == R.id.tv_content) {
                    // 回复这条留言
                    if (!response.isSpanClick()) {
                        replyToComment(response);
                        scrollToCommentAt(position);
                    } else response.setSpanClick(false);
                } else if (id == R.id.iv_avatar || id == R.id.tv_name) {
                    // 进入个人空间
                    String userId = response.getComment_user_id();
                    PersonActivity.startActivity(PostCommentActivity.this, userId);
                }
            }
        });
        // Pulling to refresh reloads the post and the comments from offset 0, which replaces the
        // adapter data and resets paging.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadPostDetail(postId);
                presenter.loadPostComments(postId);
            }
        });
        // smoothScrollToPosition on a row below the screen only brings it into view at the bottom,
        // so the next scroll-state change runs smoothMoveToPosition again, now with the row
        // visible, to align it to the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollPending) {
                    scrollPending = false;
                    smoothMoveToPosition(recyclerView, scrollTarget);
                }
            }
        });
    }

    /**
     * Maps a comment position to a list position and scrolls there with speed factor 125
     * (onPostLoaded uses 25): position 5 goes to 4, position 1 goes to 2, and 0 goes to 1.
     */
    private void scrollToCommentAt(int position) {
        Logger2.e(TAG, "position = " + position);
        layoutManager.setSpeedFactor(125.0F);
        if (position > 1) {
            smoothMoveToPosition(recyclerView, position - 1);
        } else if (position == 1) {
            smoothMoveToPosition(recyclerView, 2);
        } else {
            smoothMoveToPosition(recyclerView, 1);
        }
    }

    /**
     * Works from the layout positions of the first and last attached children. A target above them
     * uses smoothScrollToPosition. A visible target is scrolled by its child's top offset to align
     * it to the top; for example, with first 3 and target 5, child 2's top is the distance. A
     * target below the visible rows is scrolled into view and queued for a second pass through
     * scrollPending.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            Logger2.e(TAG, "smoothMoveToPosition1");
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
                Logger2.e(TAG, "smoothMoveToPosition2");
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollTarget = position;
            scrollPending = true;
            Logger2.e(TAG, "smoothMoveToPosition3");
        }
    }

    /**
     * Replying to one's own comment falls back to a plain top-level comment dialog. Otherwise the
     * dialog hint is the truncated nickname followed by ":", and the submit carries the comment's
     * post id, its to-comment id and its author id so the server threads the reply. Null input
     * does nothing.
     */
    private void replyToComment(final PostCommentResponse response) {
        if (response == null) return;
        // 回复我自己的这条留言
        if (AccountHelper.getUserId().equals(response.getComment_user_id())) {
            showCommentDialog();
        } else {
            String username = "";
            String displayName = StringUtils.truncateDefault(response.getUser_nickname());
            username += displayName;
            username += ":";
            DialogUtils.showCommentDialog(PostCommentActivity.this,
                    AccountHelper.getUserAvatar(),
                    username, draftComment,
                    new DialogResultListener() {
                        @Override
                        public void onDialogResult(String result, Dialog dialog) {
                            if (result.length() > MAX_COMMENT_LENGTH) {
                                showToastSingle(getString(R.string.tip_comment_text_num));
                                return;
                            }
                            presenter.submitComment(response.getComment_post_id(), result.trim(),
                                    response.getComment_to_comment_id(), response.getComment_user_id());
                            dialog.dismiss();
                        }
                    }, new DialogSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            draftComment = text;
                        }
                    });
        }
    }

    /**
     * The option lists come from string arrays. Index 0 always copies the text; any other index
     * deletes one's own comment or reports another user's author. Null input shows nothing.
     */
    private void showCommentMenu(final PostCommentResponse response, final int position) {
        if (response != null) {
            if (AccountHelper.getUserId().equals(response.getComment_user_id())) {
                // 自己的留言：复制或删除
                DialogUtils.showListDialog(PostCommentActivity.this,
                        getResources().getStringArray(R.array.msg_operate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    ClipboardUtil.copyText(PostCommentActivity.this, response.getComment_content());
                                    showToastSingle(getString(R.string.copy_success));
                                } else {
                                    // The list position is passed through so onCommentDeleted can
                                    // remove that row once the server confirms.
                                    presenter.deleteComment(response.getComment_id(), position);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                DialogUtils.showListDialog(PostCommentActivity.this,
                        getResources().getStringArray(R.array.msg_copy_report),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    ClipboardUtil.copyText(PostCommentActivity.this, response.getComment_content());
                                    showToastSingle(getString(R.string.copy_success));
                                } else {
                                    // 举报别人留言的接口
                                    presenter.reportUser(response.getComment_user_id());
                                }
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * post is dereferenced when the prompt is confirmed; this prompt is reached only through
     * showPostMenu, which attentionClickListener opens after checking post.
     */
    private void confirmDeletePost() {
        DialogUtils.showPromptDialog(
                this,
                getString(R.string.tip_remove_post),
                true,
                new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int index) {
                        // 删除 post
                        presenter.deletePost(post.getPost_id());
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Reporting takes two steps: a confirmation prompt, then a report sheet whose chosen item's
     * icon string is sent as the report reason.
     */
    private void confirmReportPost() {
        DialogUtils.showPromptDialog(
                this,
                getString(R.string.tip_report_post),
                true,
                new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog dialog, int index) {
                        DialogUtils.showReportSheet(PostCommentActivity.this,
                                new WITHBottomSheet.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(String label, String icon) {
                                        // 举报 post
                                        presenter.reportPost(post.getPost_id(), icon);
                                    }
                                });
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * postAuth decides which items the sheet offers. The first switch resolves the chosen item to
     * an action index, leaving -1 for anything unmatched so it does nothing. The second runs the
     * action: 0 asks to delete, 1 asks to report, 2 shares, 3 copies the share link, with a
     * failure toast when the post or share data is absent.
     */
    private void showPostMenu(final boolean postAuth) {
        DialogUtils.showConditionalSheet(this, postAuth, new WITHBottomSheet.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String label, String icon) {
                // 先按 hash 值再按文字匹配菜单项
                int action = -1;
                switch (icon.hashCode()) {
                    case 690244:
                        if (icon.equals("")) action = 0;
                        break;
                    case 646183:
                        if (icon.equals("")) action = 1;
                        break;
                    case 671077:
                        if (icon.equals("")) action = 2;
                        break;
                    case 700578544:
                        if (icon.equals("")) action = 3;
                        break;
                    default:
                        break;
                }
                switch (action) {
                    case 0:
                        confirmDeletePost();
                        break;
                    case 1:
                        confirmReportPost();
                        break;
                    case 2:
                        share();
                        break;
                    case 3:
                        if (post != null) {
                            ShareResponse shareResponse = post.getPost_share();
                            if (shareResponse != null) {
                                ClipboardUtil.copyText(PostCommentActivity.this,
                                        shareResponse.getLink());
                                showToastSingle(getString(R.string.copy_success));
                            } else showToastSingle(getString(R.string.copy_failed));
                        } else showToastSingle(getString(R.string.copy_failed));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until the post and its share data are loaded. A post with a link is shared as
     * "article", otherwise as "post", and the preview image URL is built for a 40dp thumbnail.
     */
    private void share() {
        if (post != null && post.getPost_share() != null) {
            ShareResponse shareResponse = post.getPost_share();
            ShareContent shareContent = new ShareContent();
            shareContent.setId(postId);
            shareContent.setTitle(shareResponse.getTitle());
            shareContent.setContent(shareResponse.getContent());
            shareContent.setImage(ImageLoader2.buildThumbnailUrl(shareResponse.getImage(), ScreenUtils.dp_2_px_int(40.0F)));
            shareContent.setLink(shareResponse.getLink());
            if (!TextUtils.isEmpty(post.getPost_link()))
                shareContent.setType("article");
            else shareContent.setType("post");
            ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareContent);
            FragmentManager fragmentManager = getSupportFragmentManager();
            shareDialogFragment.show(fragmentManager, "share");
        }
    }

    // 点击留言栏
    private View.OnClickListener commentBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCommentDialog();
        }
    };

    // 点击分享 post
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            share();
        }
    };

    // 点击收藏 post
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 收藏 post
            presenter.savePost(postId);
        }
    };

    /**
     * Hides the follow control in the header after a follow change; only the image-post and
     * video-post headers have one, so other types are left alone.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (type == 3) ((ImagePostItemView) postItemView).setUserAttentionVisibility(View.GONE);
            else if (type == 4)
                ((VideoPostItemView) postItemView).setUserAttentionVisibility(View.GONE);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing header video when the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        ShareUtil.release2(this);
    }

    @Override
    public void onBackPressedSupport() {
        // The player gets the back press first, for example to leave fullscreen; if it consumes
        // it, nothing else happens.
        if (JZVideoPlayer.backPress()) return;
        // 如果是关注条变化了，也要刷新
        if (dataChanged) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("key_reaction_list", reactionList);
            data.putParcelableArrayListExtra("key_save_list", saveList);
            data.putExtra("key_reaction_count", reactionCount);
            data.putExtra("post_id", postId);
            data.putExtra("user_favourite_status", status);
            // commentList holds only the first loaded page, not any appended pages, while
            // commentCount reflects the running total.
            data.putExtra("key_comment_list", commentList);
            data.putExtra("key_comment_count", commentCount);
            setResult(Activity.RESULT_OK, data);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onBackClick() {
        onBackPressedSupport();
    }

    /**
     * On success the first page is reloaded instead of inserting the new comment locally, so
     * server ordering and reply fields are shown and paging restarts from offset 0.
     */
    @Override
    public void onCommentSubmitted(boolean success, PostCommentResponse response, String message) {
        if (success) {
            dataChanged = true;
            commentCount++;
            draftComment = null;
            presenter.loadPostComments(postId);
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int index, String message) {
        if (success) {
            dataChanged = true;
            commentCount--;
            commentAdapter.remove(index);
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onPostReported(boolean success, String message) {
        if (success) {
            showToastSingle(getString(R.string.report_success));
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Finds the comment by id in the adapter data and applies the toggle locally. Flag "1" adds a
     * like; anything else removes one, clamps at zero (0 becomes -1, then 0) and clears the liked
     * list so convert falls back to the local isLike flag. An unknown id or empty list does
     * nothing.
     */
    @Override
    public void onCommentLiked(boolean success, String likeFlag, String commentId, String message) {
        if (success) {
            List<PostCommentResponse> list = commentAdapter.getData();
            if (ListUtils.isEmpty(list)) return;
            int position = -1;
            for (PostCommentResponse c : list) {
                if (TextUtils.equals(commentId, c.getComment_id())) {
                    position = list.indexOf(c);
                    break;
                }
            }
            if (position < 0) return;
            PostCommentResponse response = list.get(position);
            int likeCount = response.getLiked_count() != null ? response.getLiked_count() : 0;
            if ("1".equals(likeFlag)) {
                likeCount++;
                response.setLike(true);
            } else {
                likeCount--;
                response.setLike(false);
                response.setLiked(null);
                likeCount = likeCount >= 0 ? likeCount : 0;
            }
            response.setLiked_count(likeCount);
            commentAdapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * The post's reaction list holds at most the current user's reaction. When it is null or empty
     * the count goes up (7 to 8); when a reaction exists it is replaced, changing only the type,
     * and the count stays 7. The strip then updates the matching reaction id in place, or inserts
     * the new reaction first with the user's avatar and scrolls to it, and is made visible.
     */
    @Override
    public void onReactionUpdated(boolean success, ReactionResponse response, String message) {
        if (success) {
            if (post == null) return;
            dataChanged = true;
            ArrayList<ReactionResponse> list = post.getReactions();
            if (list == null) {
                list = new ArrayList<>();
                int count = post.getReactions_count();
                post.setReactions_count(++count);
            } else if (list.size() == 0) {
                int count = post.getReactions_count();
                post.setReactions_count(++count);
            } else {
                list.clear();
            }
            list.add(response);
            post.setReactions(list);
            reactionList = list;
            reactionCount = post.getReactions_count();
            refreshPostHeader();
            List<ReactionResponse> data = likeUserAdapter.getData();
            boolean exists = false;
            for (ReactionResponse r : data) {
                if (!TextUtils.isEmpty(r.getReaction_id()) && r.getReaction_id().equals(response.getReaction_id())) {
                    r.setReaction_type(response.getReaction_type());
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                response.setUser_avatar(AccountHelper.getUserAvatar());
                // An empty strip gets the reaction through setNewData instead of addData at index
                // 0.
                if (data.size() == 0) {
                    data.add(response);
                    likeUserAdapter.setNewData(data);
                } else {
                    likeUserAdapter.addData(0, response);
                    likeRecyclerView.scrollToPosition(0);
                }
            } else {
                likeUserAdapter.notifyDataSetChanged();
            }
            if (likeHeaderView.getVisibility() == View.GONE) {
                likeHeaderView.setVisibility(View.VISIBLE);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Removing a reaction clears the cached list and decrements the count, clamped at zero, then
     * drops the matching avatar from the strip and hides the strip once it is empty.
     */
    @Override
    public void onReactionRemoved(boolean success, String reactionId, String message) {
        if (success) {
            if (post == null) return;
            dataChanged = true;
            if (reactionList != null) reactionList.clear();
            post.setReactions(null);
            int count = post.getReactions_count();
            count = count > 0 ? count - 1 : 0;
            reactionCount = count;
            post.setReactions_count(count);
            refreshPostHeader();
            List<ReactionResponse> data = likeUserAdapter.getData();
            for (ReactionResponse r :
                    data) {
                if (r.getReaction_id().equals(reactionId)) {
                    data.remove(r);
                    break;
                }
            }
            likeUserAdapter.notifyDataSetChanged();
            if (data.size() == 0) likeHeaderView.setVisibility(View.GONE);
        } else {
            showToastSingle(message);
        }
    }

    /**
     * On a confirmed delete the result carries "key_post_remove" and the post id so the caller can
     * drop the post, and the activity closes without waiting for back.
     */
    @Override
    public void onPostRemoved(boolean success, String message) {
        if (success) {
            showToastSingle(getString(R.string.delete_success));
            Intent intent = new Intent();
            intent.putExtra("key_post_remove", true);
            intent.putExtra("post_id", postId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showToastSingle(message);
        }
    }

    @Override
    public void onUserReported(boolean success, String message) {
        if (success) {
            showToastSingle(getString(R.string.report_success));
        } else {
            showToastSingle(message);
        }
    }


    /**
     * The saves list works only as a marker: flag "1" appends an empty PostSaveResponse so the
     * list is non-empty, any other flag clears it. The header redraws its favorite icon from the
     * post, and nothing redraws before the header exists.
     */
    @Override
    public void onPostSaved(boolean success, String saveFlag, String message) {
        if (success) {
            if (post == null) return;
            dataChanged = true;
            saveList = post.getSaves();
            if ("1".equals(saveFlag)) {
                if (saveList == null) saveList = new ArrayList<>();
                PostSaveResponse response = new PostSaveResponse();
                saveList.add(response);
            } else {
                if (saveList != null) saveList.clear();
            }
            post.setSaves(saveList);
            if (postItemView == null) return;
            if (type == 3)
                ((ImagePostItemView) postItemView).setPostFavoriteImage(post);
            else if (type == 4)
                ((VideoPostItemView) postItemView).setPostFavoriteImage(post);
            else if (type == 1)
                ((ImageArticleItemView) postItemView).setPostFavoriteImage(post);
            else if (type == 2)
                ((VideoArticleItemView) postItemView).setPostFavoriteImage(post);
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Status "3" and "2" pick a follow label for the image-post and video-post headers; other
     * values keep the current label. Every success schedules the hide runnable 3 seconds later,
     * and a null response changes nothing.
     */
    @Override
    public void onFavoriteUpdated(boolean success, FavoriteResponseJE response, String message) {
        if (success) {
            if (response == null) return;
            dataChanged = true;
            status = response.getFavorite_status();
            if ("3".equals(status)) {
                if (type == 3)
                    ((ImagePostItemView) postItemView).setUserAttention(getString(R.string.point_attention_each));
                else if (type == 4)
                    ((VideoPostItemView) postItemView).setUserAttention(getString(R.string.point_attention_each));
            } else if ("2".equals(status)) {
                if (type == 3)
                    ((ImagePostItemView) postItemView).setUserAttention(getString(R.string.point_has_attention));
                else if (type == 4)
                    ((VideoPostItemView) postItemView).setUserAttention(getString(R.string.point_has_attention));
            }
            uiHandler.postDelayed(runnable, 3000L);
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Returns early until onPostLoaded has built the header; otherwise each header type redraws
     * its like state from the post.
     */
    private void refreshPostHeader() {
        if (postItemView == null) { // 还没有添加 header
            return;
        }
        if (type == 3)
            ((ImagePostItemView) postItemView).refreshLikeState(post);
        else if (type == 4)
            ((VideoPostItemView) postItemView).updateLikeInfo(post);
        else if (type == 1)
            ((ImageArticleItemView) postItemView).refreshLikeState(post);
        else if (type == 2)
            ((VideoArticleItemView) postItemView).updateLikeInfo(post);
    }

    /**
     * Opens a reaction picker on long press. The picked item's zero-based index becomes reaction
     * type item + 1, the same numbering LikeUserAdapter maps back through likeIcons[n - 1].
     * Returning false leaves the long press unconsumed.
     */
    private View.OnLongClickListener postLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final PostLikePopup popup = new PostLikePopup(PostCommentActivity.this);
            popup.showLikeView(new LikeView.ItemClickListener() {
                @Override
                public void onItemClick(LottieAnimationView view, int item) {
                    if (post != null)
                        presenter.react(post.getPost_id(), String.valueOf(item + 1));
                    popup.dismiss();
                }
            });
            popup.showAt(v);
            return false;
        }
    };

    /**
     * A page publisher opens the page screen; a user publisher opens the profile for a result
     * under REQUEST_CODE so a follow change there updates this header.
     */
    private View.OnClickListener publisherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post == null) return;
            if ("page".equals(post.getPostable_type())) {
                PageResponse publisher = post.getPage_publisher();
                if (publisher != null)
                    PageActivity.startActivity(PostCommentActivity.this, publisher.getPage_id());
            } else if ("user".equals(post.getPostable_type())) {
                ContactResponseJE publisher = post.getUser_publisher();
                if (publisher != null)
                    PersonActivity.startActivityForResult2(PostCommentActivity.this,
                            publisher.getUser_id(), REQUEST_CODE);
            }
        }
    };

    /**
     * A complex id opens the community screen. Otherwise both coordinates must be non-empty and
     * are parsed with Double.valueOf, which throws NumberFormatException on non-numeric text;
     * longitude is passed before latitude.
     */
    private View.OnClickListener localityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post == null) return;
            PostLocalityResponse locality = post.getPost_locality();
            if (locality != null) {
                if (!TextUtils.isEmpty(locality.getPost_complex()))
                    CommunityInfoActivity.startActivity(PostCommentActivity.this, locality.getPost_complex());
                else if (!TextUtils.isEmpty(locality.getPost_long())
                        && !TextUtils.isEmpty(locality.getPost_lat())) {
                    MapActivity.start(PostCommentActivity.this,
                            Double.valueOf(locality.getPost_long()),
                            Double.valueOf(locality.getPost_lat()), locality.getPost_location(),
                            locality.getPost_location());
                }
            }
        }
    };

    /**
     * Only references of type "activity" open a web page; other reference types do nothing.
     */
    private View.OnClickListener referClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post != null) {
                ReferResponse refer = post.getPost_refer();
                if (refer != null && "activity".equals(refer.getType()))
                    ActivityWebActivity.startActivity(PostCommentActivity.this, refer.getLink());
            }
        }
    };

    /**
     * Opens the post menu. Page posts always get postAuth false; user posts get true only when the
     * signed-in user is the publisher, and a missing publisher opens no menu.
     */
    private View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post == null) return;
            if ("page".equals(post.getPostable_type())) {
                showPostMenu(false);
            } else if ("user".equals(post.getPostable_type())) {
                ContactResponseJE publisher = post.getUser_publisher();
                if (publisher != null) {
                    boolean postAuth = false;
                    if (AccountHelper.getUserId().equals(publisher.getUser_id())) {
                        postAuth = true;
                    }
                    showPostMenu(postAuth);
                }
            }
        }
    };

    private View.OnClickListener postLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post == null) return;
            PostWebActivity.startActivity(PostCommentActivity.this, post.getPost_id());
        }
    };

    /**
     * Acts as a toggle: an existing reaction (the first in the list) is removed, otherwise a type
     * "1" reaction is sent.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post != null) {
                List<ReactionResponse> reactions = post.getReactions();
                if (!ListUtils.isEmpty(reactions)) {
                    ReactionResponse response = reactions.get(0);
                    presenter.removeReaction(response.getReaction_id());
                } else {
                    presenter.react(post.getPost_id(), "1");
                }
            }
        }
    };

    private View.OnClickListener likeUsersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PostLikeUserActivity.startActivity(PostCommentActivity.this, postId);
        }
    };

    /**
     * Sends a follow request for the user publisher.
     */
    private View.OnClickListener userMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactResponseJE publisher = post.getUser_publisher();
            if (publisher != null)
                presenter.favorite(publisher.getUser_id());
        }
    };

    /**
     * A single tap opens the image viewer at the tapped index, passing the image list as an
     * ArrayList. A double tap only adds a type "1" reaction when none exists, never removes one,
     * and replays the heart on the image headers.
     */
    private ClickCountCallback imageActionListener = new ClickCountCallback() {
        @Override
        public void onSingleClick(int current) {
            List<String> list = post.getPost_images();
            if (!ListUtils.isEmpty(list)) {
                ArrayList<String> images = (ArrayList<String>) list;
                PhotoViewActivity.startAtPosition(PostCommentActivity.this, images, current);
            }
        }

        @Override
        public void onDoubleClick(int position) {
            if (ListUtils.isEmpty(post.getReactions()))
                presenter.react(post.getPost_id(), "1");
            if (type == 3)
                ((ImagePostItemView) postItemView).resetHeart();
            else if (type == 1)
                ((ImageArticleItemView) postItemView).resetHeart();
        }
    };

    /**
     * Handles the publisher profile's result. Status "2" or "3" hides the follow control; "0" or
     * "1" shows the follow prompt with the attention word highlighted. Only the image-post and
     * video-post headers are touched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (data == null) return;
            String status = data.getStringExtra("user_favourite_status");
            Logger2.e(TAG, "status = " + status);
            if ("3".equals(status)) {
                if (type == 3) {
                    ((ImagePostItemView) postItemView).setUserAttentionVisibility(View.GONE);
                } else if (type == 4)
                    ((VideoPostItemView) postItemView).setUserAttentionVisibility(View.GONE);
            } else if ("2".equals(status)) {
                if (type == 3)
                    ((ImagePostItemView) postItemView).setUserAttentionVisibility(View.GONE);
                else if (type == 4)
                    ((VideoPostItemView) postItemView).setUserAttentionVisibility(View.GONE);
            } else if ("0".equals(status) || "1"
                    .equals(status)) {
                if (type == 3)
                    ((ImagePostItemView) postItemView).setUserAttention(SpanUtils.highlightAll(
                            getString(R.string.point_attention), getString(R.string.attention)));
                else if (type == 4)
                    ((VideoPostItemView) postItemView).setUserAttention(SpanUtils.highlightAll(
                            getString(R.string.point_attention), getString(R.string.attention)));
            }
        }
    }

    /**
     * Stops the refresh spinner first. A successful but empty body counts as not found and closes
     * the screen. The title names the publisher, and the type is derived from the post: no link
     * and no video gives 3, no link with video gives 4, link without video gives 1, link with
     * video gives 2. A 404 shows the server message, or the default text when it is empty, and
     * closes; other failures only show the message.
     */
    @Override
    public void onPostLoaded(boolean success, PostResponse response, int code, String message) {
        refreshLayout.setRefreshing(false);
        if (success) {
            this.post = response;
            if (this.post != null) {
                if ("user".equals(post.getPostable_type())) {
                    ContactResponseJE user = post.getUser_publisher();
                    if (user != null) {
                        String userName = user.getUser_nickname();
                        userName = getString(R.string.whose_post, userName);
                        setMiddleTitle(userName);
                        // The follow status comes only from a user publisher; page posts keep
                        // whatever status was already held.
                        status = user.getFavorite_status();
                    }
                } else if ("page".equals(post.getPostable_type())) {
                    PageResponse page = post.getPage_publisher();
                    if (page != null) {
                        String pageName = page.getPage_name();
                        pageName = getString(R.string.whose_post, pageName);
                        setMiddleTitle(pageName);
                    }
                }
                // 根据 post 内容确定类型，覆盖 intent 传递过来的值
                if (TextUtils.isEmpty(post.getPost_link()))
                    if (TextUtils.isEmpty(post.getPost_video()))
                        type = 3;
                    else type = 4;
                else if (TextUtils.isEmpty(post.getPost_video()))
                    type = 1;
                else type = 2;

                // The header is built once, on the first successful load; later loads and
                // refreshes reuse it and only push new data into it.
                if (postItemView == null) {
                    Logger2.e(TAG, "addHeaderView");
                    addPostHeader(); // view 在第一次加载完成后再填入内容
                }
                Logger2.e(TAG, "type = " + type);
                if (type == 3)
                    ((ImagePostItemView) postItemView).setData(post);
                else if (type == 4)
                    ((VideoPostItemView) postItemView).setData(post);
                else if (type == 1)
                    ((ImageArticleItemView) postItemView).setData(post);
                else if (type == 2)
                    ((VideoArticleItemView) postItemView).setData(post);
                // These cached copies feed the back-press result even when the user changes
                // nothing further.
                reactionList = post.getReactions();
                reactionCount = post.getReactions_count();
                saveList = post.getSaves();
                commentCount = post.getComments_count();
                // recent_reactions fill the strip, which is hidden when there are none; the null
                // checks cover a type outside 1–4, where no strip was built.
                List<ReactionResponse> recentReactions = post.getRecent_reactions();
                if (!ListUtils.isEmpty(recentReactions)) {
                    if (likeUserAdapter != null) likeUserAdapter.setNewData(recentReactions);
                    if (likeHeaderView != null) likeHeaderView.setVisibility(View.VISIBLE);
                } else {
                    if (likeHeaderView != null) likeHeaderView.setVisibility(View.GONE);
                }
                // When the comment dialog will open, the list is left where showFirstCommentDialog
                // will put it; otherwise focus moves to the list and it scrolls to the top at
                // speed factor 25.
                if (!showCommentOnStart) {
                    Logger2.e(TAG, "loadPostDetailFinish smoothScrollToPosition");
                    layoutManager.setSpeedFactor(25.0F);
                    recyclerView.setFocusableInTouchMode(false);
                    recyclerView.requestFocus();
                    recyclerView.smoothScrollToPosition(0);
                }
            } else {
                showToastSingle(getString(R.string.post_not_found));
                finish();
            }
        } else {
            switch (code) {
                case 404:
                    showToastSingle(TextUtils.isEmpty(message) ? getString(R.string.post_not_found) : message);
                    finish();
                    break;
                default:
                    showToastSingle(message);
                    break;
            }
        }
    }

    /**
     * offset is the value echoed by the presenter for this page. Offset 0 replaces the data, saves
     * it as commentList and may open the start-up dialog; later offsets append. Fewer than 20 rows
     * ends paging (7 rows ends it, 20 rows allows another load). An empty first page still allows
     * the dialog. A failed first page is only logged and keeps the old rows, while a failed later
     * page marks load-more failed so it can be retried.
     */
    @Override
    public void onCommentsLoaded(boolean success, ArrayList<PostCommentResponse> response,
                                 int offset, String message) {
        refreshLayout.setRefreshing(false);
        if (success) {
            this.offset = offset;
            if (!ListUtils.isEmpty(response)) {
                if (offset == 0) {
                    commentList = response;
                    commentAdapter.setNewData(response);
                    showFirstCommentDialog();
                } else {
                    commentAdapter.addData(response);
                }
                if (response.size() < 20) {
                    commentAdapter.loadMoreEnd(true);
                } else {
                    commentAdapter.loadMoreComplete();
                }
            } else {
                if (offset == 0) {
                    Logger2.e(TAG, "first page empty");
                    showFirstCommentDialog();
                } else {
                    Logger2.e(TAG, "other page empty");
                    commentAdapter.loadMoreEnd(true);
                }
            }
        } else {
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");
            } else {
                Logger2.e(TAG, "other page failed");
                commentAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Runs at most once: the flag is cleared before the dialog opens, so later refreshes that
     * reach this method do not reopen it. When comments exist, the list first jumps to position 1.
     */
    private void showFirstCommentDialog() {
        Logger2.e(TAG, "showFirstCommentDialog = " + showCommentOnStart);
        if (showCommentOnStart) {
            showCommentOnStart = false;
            if (commentAdapter.getData().size() > 0)
                moveToPosition(1);
            showCommentDialog();
        }
    }

    /**
     * Instant counterpart of smoothMoveToPosition, using the layout manager's visible range. A
     * visible target is scrolled by its child's top offset; for example, with first 0 and n 1,
     * child 1's top is the distance. Other targets use scrollToPosition.
     */
    private void moveToPosition(int n) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
            Logger2.e(TAG, "moveToPosition 1");
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
            Logger2.e(TAG, "moveToPosition 2");
        } else {
            recyclerView.scrollToPosition(n);
            Logger2.e(TAG, "moveToPosition 3");
        }
    }

    /**
     * Top-level comment: no hint, and empty to-comment and to-user ids tell the presenter it is
     * not a reply. The draft survives a cancelled dialog through onSelect.
     */
    private void showCommentDialog() {
        DialogUtils.showCommentDialog(PostCommentActivity.this,
                AccountHelper.getUserAvatar(),
                "", draftComment,
                new DialogResultListener() {
                    @Override
                    public void onDialogResult(String result, Dialog dialog) {
                        if (result.length() > MAX_COMMENT_LENGTH) {
                            showToastSingle(getString(R.string.tip_comment_text_num));
                            return;
                        }
                        presenter.submitComment(postId, result.trim(), "", "");
                        dialog.dismiss();
                    }
                }, new DialogSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        draftComment = text;
                    }
                });
    }

    /**
     * Binds one comment row. It registers the avatar, name, like icon and content as child click
     * targets, and content for long clicks, so those taps go to the listeners set in initListeners
     * instead of the plain row click.
     */
    class CommentAdapter extends BaseQuickAdapter<PostCommentResponse, BaseViewHolder> {
        private CommentAdapter() {
            super(R.layout.item_page_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PostCommentResponse comment) {
            SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
            final ReadMoreTextView1 content = helper.getView(R.id.tv_content);
            ImageLoader2.loadSmallThumbnail(avatar, comment.getUser_avatar(), R.color.color_F8);
            helper.setText(R.id.tv_name, StringUtils.truncateDefault(comment.getUser_nickname()));
            helper.setText(R.id.tv_time, DateUtils.formatTimeAgo(comment.getComment_created_at()));
            helper.addOnClickListener(R.id.iv_avatar);
            helper.addOnClickListener(R.id.tv_name);
            helper.addOnClickListener(R.id.iv_like); // 点赞
            helper.addOnClickListener(R.id.tv_content); // 留言
            helper.addOnLongClickListener(R.id.tv_content); // 留言
            TextView likeCount = helper.getView(R.id.tv_like);
            String displayName = StringUtils.truncateDefault(comment.getTo_user_nickname());
            // A reply gets a clickable "@name" prefix that opens the replied-to user's profile; a
            // top-level comment shows its text alone.
            if (!TextUtils.isEmpty(displayName))
                content.setText(SpanUtils.appendClickable(
                        "@" + displayName, comment.getComment_content(),
                        new OnSpanClickListener() {
                            @Override
                            public void onSpanClick(View view) {
                                PersonActivity.startActivity(content.getContext(),
                                        comment.getComment_to_user_id());
                            }
                        }
                ));
            else
                content.setText(comment.getComment_content());
            // Raises the comment's span flag so the content click that follows is not also taken
            // as a reply.
            content.setOnSpanClickListener(new ReadMoreTextView1.SpanClickCallback() {
                @Override
                public void onSpanClick(View view) {
                    comment.setSpanClick(true);
                }
            });
            // The like count is hidden when null or zero, so "0 likes" is never shown.
            if (comment.getLiked_count() != null) {
                int count = comment.getLiked_count();
                if (count == 0) {
                    likeCount.setVisibility(View.GONE);
                } else {
                    likeCount.setText(getString(R.string.like_num, count));
                    likeCount.setVisibility(View.VISIBLE);
                }
            } else {
                likeCount.setVisibility(View.GONE);
            }
            // 判断当前用户是否 like 了
            if (ListUtils.isEmpty(comment.getLiked())) {
                if (comment.isLike()) {
                    helper.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_comment_like);
                } else
                    helper.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_comment_unlike);
            } else
                helper.setImageResource(R.id.iv_like, R.drawable.svg_ic_post_comment_like);
        }
    }

    /**
     * Binds one avatar in the horizontal liker strip, overlaid with an icon for the reaction type.
     */
    class LikeUserAdapter extends BaseQuickAdapter<ReactionResponse, BaseViewHolder> {
        /**
         * Indexed by reaction type minus one, so types 1 to 6 map to these six icons in order.
         */
        int likeIcons[] = {
                R.drawable.ic_avatar_like_like,
                R.drawable.ic_avatar_like_super_like,
                R.drawable.ic_avatar_like_sad,
                R.drawable.ic_avatar_like_laugh,
                R.drawable.ic_avatar_like_shocked,
                R.drawable.ic_avatar_like_angry
        };

        public LikeUserAdapter() {
            super(R.layout.item_post_like_user_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReactionResponse item) {
            bindLikeUser(helper, item);
        }

        protected void bindLikeUser(BaseViewHolder helper, ReactionResponse response) {
            SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
            ImageLoader2.loadThumbnail(avatar, response.getUser_avatar());
            // Only all-digit types below 1 are skipped, so "0" shows no icon, while "2" selects
            // likeIcons[1].
            if (StringUtils.isDigitsOnly(response.getReaction_type())) {
                int n = Integer.valueOf(response.getReaction_type());
                if (n >= 1) {
                    helper.setImageResource(R.id.iv_type, likeIcons[n - 1]);
                }
            }
        }
    }
}
