/*
 * Shows the posts of one community, picked by a complex id carried in the launching Intent, as a
 * paged, pull-to-refresh list of image and video rows. Taps on rows and their buttons either open
 * other screens or call the ReactionPresenter (load pages, react, remove reaction, save, delete,
 * report). The presenter answers through the ReactionView callbacks, which patch the PostResponse
 * of the row at the given adapter position and redraw it. Paging state lives in offset, which only
 * onPostsLoaded updates, and pending deletes are remembered in pendingRemovals until onPostRemoved
 * arrives. Changes made on PostCommentActivity come back through onActivityResult and are matched
 * to rows by post id.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ContactResponseJE;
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
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.contract.ReactionContract;
import cc.elnoria.app.module.page.impl.PostListPresenter;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.adapter.ImageArticleItemProvider;
import cc.elnoria.app.module.person.adapter.ImagePostItemProvider;
import cc.elnoria.app.module.person.adapter.PostItemListener;
import cc.elnoria.app.module.person.adapter.VideoArticleItemProvider;
import cc.elnoria.app.module.person.adapter.VideoPostItemProvider;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityPostListActivity extends YPToolBarActivity implements ReactionContract.ReactionView {

    /**
     * Intent extra key: startActivity stores the community id under it and initData reads it back.
     */
    private static final String KEY_COMPLEX_ID = "key_complex_id";
	private static final String TAG = "CommunityPostListActivity";

	/**
	 * Entry point for other screens. A null complex_id gives a null complexId, which is then
	 * passed as-is to the presenter's refresh and loadPosts.
	 */
	public static void startActivity(Context context, String complex_id){
        Intent intent = new Intent(context, CommunityPostListActivity.class);
        intent.putExtra(KEY_COMPLEX_ID,complex_id);
        context.startActivity(intent);
    }

    protected SwipeRefreshLayout refreshLayout;
    protected EmptyView emptyView;
    protected RecyclerView recyclerView;
    public PostAdapter adapter;

    /**
     * Offset of the most recent page that loaded successfully, as reported by the presenter. It
     * stays 0 until a later page succeeds, and load-more always asks for this value plus 20.
     */
    protected int offset;

    public String complexId;

    /**
     * Created in createSubscription. Every listener and the first refresh in initListeners use it,
     * so it must exist before initListeners runs.
     */
    public ReactionContract.ReactionPresenter postPresenter;

    @Override
    protected Subscription createSubscription() {
        // The presenter gets this activity as its ReactionView, so its results come back through
        // onPostsLoaded, onReactionLoaded and the other callbacks below. The same object is
        // returned to the base class as its Subscription.
        postPresenter = new PostListPresenter(this);
        return postPresenter;
    }

    @Override protected void parseArguments(Bundle bundle) {
        // Sets the layout and toolbar title. The findViewById calls in initViews look up ids in
        // this layout, so it must be in place before they run.
        setContentViewWithTitle(R.layout.activity_community_post_list, R.string.post_list);
    }

    @Override protected void initData(Bundle bundle) {
        // Null when the activity was started without the extra.
        complexId = getIntent().getStringExtra(KEY_COMPLEX_ID);
    }

    @Override protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        // The line after this turns off change animations, so the notifyItemChanged calls made by
        // the reaction and save callbacks redraw a row in place without a cross-fade.
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Passed only to the two image item providers, and those providers decide when these methods
     * fire. onItemClick opens the post's pictures, and onItemChildClick is treated as a like
     * gesture.
     */
    private PostItemListener itemListener = new PostItemListener() {
        @Override public void onItemClick(int position, PostMultiItem postItem) {
            PostResponse response = postItem.getResponse();

            List<String> images = response.getPost_images();
            if(!ListUtils.isEmpty(images)) {
                // The cast expects getPost_images to hold an ArrayList, the type
                // PhotoViewActivity.startAtPosition takes. position is passed on as the image to
                // show first.
                ArrayList<String> temp = (ArrayList<String>) images;
                PhotoViewActivity.startAtPosition(CommunityPostListActivity.this, temp, position);
            }
        }

        @Override public void onItemChildClick(int position, PostMultiItem postItem) {
            PostResponse response = postItem.getResponse();
            // This path can only add a like, never remove one; see showLikeAnimation.
            showLikeAnimation(position, response);
        }
    };


	@Override
	protected void initListeners(){

        // The layout manager and adapter are attached here, before any listener is added, so the
        // first page from the refresh at the end of this method has a list to fill.
        recyclerView.setLayoutManager(new LinearLayoutManager(CommunityPostListActivity.this));
        // The adapter starts with no data. The first page arrives through onPostsLoaded.
        adapter = new PostAdapter(null, itemListener);
        recyclerView.setAdapter(adapter);
        // Short taps on a row's child views, chosen by view id. position is the adapter position;
        // it is handed to the presenter so the matching callback can find the same row again.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // A position with no item ends the click here, before any view id is checked.
                PostMultiItem multiClass = (PostMultiItem) quickAdapter.getItem(position);
                if (multiClass == null) {
                    return;
                }
                final PostResponse response = multiClass.getResponse();
                Logger2.e(TAG, "onItemChildClick position = " + position);
                switch (view.getId()) {
                    case R.id.iv_avatar:
                        Logger2.e(TAG, "iv_avatar click");
                        break;
                    case R.id.tv_name:
                        Logger2.e(TAG, "tv_name click");
                        break;
                    case R.id.iv_comment:
                        Logger2.e(TAG, "onItemChildClick  iv_comment");
                        Intent intent = new Intent(CommunityPostListActivity.this, PostCommentActivity.class);
                        intent.putExtra("post_id", response.getPost_id());
                        intent.putExtra("post_comment",true);
                        // REQUEST_COMMENT routes the result to onActivityResult. There the
                        // returned counts, or a removal, are applied to this list.
                        CommunityPostListActivity.this.startActivityForResult(intent, REQUEST_COMMENT);
                        break;
                    case R.id.iv_like:
                        Logger2.e(TAG, "onItemChildClick  iv_like");
                        // Toggles the like. If the post already has reactions, the first one is
                        // removed by its reaction id; otherwise a reaction of type "1" is sent.
                        // The results arrive in onReactionRemoved or onReactionLoaded with this
                        // position.
                        List<ReactionResponse> responses = response.getReactions();
                        if (!ListUtils.isEmpty(responses)) {
                            ReactionResponse reactionResponse = responses.get(0);
                            postPresenter.removeReaction(reactionResponse.getReaction_id(), position);
                        } else {
                            postPresenter.react(response.getPost_id(), "1", position);
                        }
                        break;
                    case R.id.iv_favorite:
                        // The presenter reports the post's new save state as saveFlag in
                        // onPostSaved, together with this position.
                        postPresenter.savePost(response.getPost_id(), position);
                        break;
                    case R.id.iv_share:
                        Logger2.e(TAG, "onItemChildClick  iv_share");
                        // Nothing is shown when the post has no share data.
                        final ShareResponse shareResponse = response.getPost_share();
                        if (shareResponse == null) {
                            break;
                        }

                        // The share payload copies title, content, image and link from the
                        // server's share data and is tagged with type "post" and the post id.
                        ShareContent share= new ShareContent();
                        share.setId(response.getPost_id());
                        share.setTitle(shareResponse.getTitle());
                        share.setContent(shareResponse.getContent());
                        share.setImage(shareResponse.getImage());
                        share.setLink(shareResponse.getLink());
                        share.setType("post");

                        ShareDialogFragment fragment = ShareDialogFragment.newInstance(share);
                        FragmentManager fm = getSupportFragmentManager();
                        fragment.show(fm, "share");
                        // After the dialog is shown, the same fragment, manager and tag are also
                        // passed to VdsAgent.showDialogFragment, but only when
                        // VdsAgent.isRightClass accepts the given class, method and signature
                        // strings.
                        if (VdsAgent.isRightClass("cc/elnoria/app/module/chat/fragment/ShareDialogFragment", "show",
                                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                                "android/support/v4/app/DialogFragment")) {
                            VdsAgent.showDialogFragment((DialogFragment) fragment, fm, "share");
                        }
                        break;
                    case R.id.iv_more:
                        Logger2.e(TAG, "onItemChildClick  iv_more");
                        // A post counts as the user's own only when its postable type is "user"
                        // and its publisher's user id equals the logged-in user's id. Any other
                        // publisher type always counts as someone else's.
                        boolean isOwnPost = false;
                        if ("user".equals(response.getPostable_type())) {
                            ContactResponseJE user = response.getUser_publisher();
                            if (user != null && AccountHelper.getUserId().equals(user.getUser_id())) {
                                isOwnPost = true;
                            }
                        }

                        final boolean ownPostCopy = isOwnPost;
                        // The sheet's items depend on ownPostCopy. The chosen key picks the action
                        // below: "0" deletes an own post or reports another's, "1" shares, "2"
                        // copies the link.
                        DialogUtils.showConditionalSheet(CommunityPostListActivity.this, ownPostCopy, new WITHBottomSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(String key, String value) {
                                switch (key) {
                                    case "0":
                                        if (ownPostCopy) {
                                            DialogUtils.showPromptDialog(CommunityPostListActivity.this,
                                                    getString(R.string.tip_remove_post), true, new WITHDialogAction.ActionListener() {
                                                @Override public void onClick(WITHDialog dialog, int which) {
                                                    // The post id is stored under the position before
                                                    // the request goes out. onPostRemoved can then find
                                                    // the row by id rather than trusting a position that
                                                    // may have shifted.
                                                    pendingRemovals.put(position, response.getPost_id());
                                                    postPresenter.deletePost(response.getPost_id(), position);
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            DialogUtils.showPromptDialog(CommunityPostListActivity.this,
                                                    getString(R.string.tip_report_post), true, new WITHDialogAction.ActionListener() {
                                                @Override public void onClick(WITHDialog dialog, int which) {
                                                    // The report reason sent to the presenter is the
                                                    // value of the item picked in this second sheet, not
                                                    // its key.
                                                    DialogUtils.showReportSheet(CommunityPostListActivity.this, new WITHBottomSheet.OnSheetItemClickListener() {
                                                        @Override public void onClick(String key, String value) {
                                                            postPresenter.reportPost(response.getPost_id(), value);
                                                        }
                                                    });
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                        break;
                                    case "1":
                                        ShareResponse shareResponse = response.getPost_share();
                                        if (shareResponse == null) {
                                            break;
                                        }

                                        ShareContent share= new ShareContent();
                                        share.setId(response.getPost_id());
                                        share.setTitle(shareResponse.getTitle());
                                        share.setContent(shareResponse.getContent());
                                        share.setImage(shareResponse.getImage());
                                        share.setLink(shareResponse.getLink());
                                        share.setType("post");

                                        ShareDialogFragment fragment = ShareDialogFragment.newInstance(share);
                                        FragmentManager fm = getSupportFragmentManager();
                                        fragment.show(fm, "share");
                                        if (VdsAgent.isRightClass("cc/elnoria/app/module/chat/fragment/ShareDialogFragment",
                                                "show",
                                                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                                                "android/support/v4/app/DialogFragment")) {
                                            VdsAgent.showDialogFragment((DialogFragment) fragment, fm, "share");
                                        }
                                        break;
                                    case "2":
                                        // Copies the share link to the clipboard. A post without
                                        // share data gets the failure toast instead.
                                        ShareResponse share_response = response.getPost_share();
                                        if(share_response != null) {
                                            ClipboardUtil.copyText(CommunityPostListActivity.this,
                                                    share_response.getLink());
                                            showToastSingle(getString(R.string.copy_success));
                                        } else {
                                            showToastSingle(getString(R.string.copy_failed));
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                    case R.id.tv_activity:
                        ReferResponse referResponse = response.getPost_refer();
                        // Only refers of type "activity" open a web page; any other refer type is
                        // ignored.
                        if(referResponse != null && "activity".equals(referResponse.getType())) {
                            ActivityWebActivity.startActivity(CommunityPostListActivity.this, referResponse.getLink());
                        }
                        break;
                    case R.id.tv_like:
                        PostLikeUserActivity.startActivity(CommunityPostListActivity.this, response.getPost_id());
                        break;
                    case R.id.tv_location:
                        // Location tap: a complex id opens that community's info screen.
                        // Otherwise, when both coordinates are present, the map opens with
                        // longitude first, then latitude, and the location text as both labels.
                        // With neither, the comment screen opens. A null locality does nothing.
                        PostLocalityResponse localityResponse = response.getPost_locality();
                        if(localityResponse != null) {
                            if (!TextUtils.isEmpty(localityResponse.getPost_complex())) {
                                CommunityInfoActivity.startActivity(CommunityPostListActivity.this, localityResponse.getPost_complex());
                            } else if (!TextUtils.isEmpty(localityResponse.getPost_long()) && !TextUtils.isEmpty(localityResponse.getPost_lat())) {
                                MapActivity.start(CommunityPostListActivity.this,
                                        Double.valueOf(localityResponse.getPost_long()),
                                        Double.valueOf(localityResponse.getPost_lat()),
                                        localityResponse.getPost_location(),
                                        localityResponse.getPost_location());
                            } else {
                                Intent intentComment = new Intent(CommunityPostListActivity.this, PostCommentActivity.class);
                                intentComment.putExtra("post_id", response.getPost_id());
                                CommunityPostListActivity.this.startActivityForResult(intentComment, REQUEST_COMMENT);
                            }
                        }
                        break;
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            // The long-click handler is set on the adapter separately from the short-tap handler
            // above; both receive the same adapter position for the row.
            @Override public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view,
                                                          final int position) {
                // Only the like button does anything on a long-click, and only there is the
                // long-click reported as consumed.
                PostMultiItem multiClass = (PostMultiItem) adapter.getItem(position);
                if (multiClass == null) {
                    return false;
                }
                final PostResponse response = multiClass.getResponse();
                switch (view.getId()) {
                    case R.id.iv_like:
                        // A new popup is built for each long-click and shown anchored at the
                        // pressed like view.
                        final PostLikePopup postLikePopup = new PostLikePopup(CommunityPostListActivity.this);
                        postLikePopup.showLikeView(new LikeView.ItemClickListener() {
                            @Override
                            public void onItemClick(LottieAnimationView view,int index) {
                                // LikeView indexes start at 0, while reaction types start at "1":
                                // index 0 sends "1", the same type a short tap sends, and index 2
                                // sends "3". An existing reaction is not removed first.
                                postPresenter.react(response.getPost_id(), String.valueOf(index+1), position);
                                postLikePopup.dismiss();
                            }
                        });
                        postLikePopup.showAtView(view);
                        return true;
                    default:
                        break;

                }
                return false;
            }
        });

        // A tap on the row itself opens the comment screen without the post_comment flag that the
        // comment button sets to true.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostMultiItem multiClass = (PostMultiItem) adapter.getItem(position);
                if (multiClass == null) {
                    return;
                }
                final PostResponse response = multiClass.getResponse();
                Intent intentComment = new Intent(CommunityPostListActivity.this, PostCommentActivity.class);
                intentComment.putExtra("post_id", response.getPost_id());
                CommunityPostListActivity.this.startActivityForResult(intentComment, REQUEST_COMMENT);
            }
        });

        // Stops playback when the row playing the current video scrolls off screen. Views without
        // a video_player, and players showing some other source, are left alone.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayer videoPlayer = (JZVideoPlayer) view.findViewById(R.id.video_player);
                if (videoPlayer != null) {
                    if (JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {

                        JZVideoPlayer currentPlayer = JZVideoPlayerManager.getCurrentJzvd();

                        // keep playing when the current player is in full screen
                        if (currentPlayer != null && (currentPlayer.currentScreen != 2)) {
                            JZVideoPlayer.releaseAllVideos();
                        }


                    }
                }

            }
        });

        // Load-more is tied to recyclerView, and its results also come back through onPostsLoaded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // offset is not advanced here. A failed request leaves it unchanged, so the retry
                // asks for the same page again.
                postPresenter.loadPosts(complexId, offset + 20);
            }
        },recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the presenter; onPostsLoaded clears the spinner on
                // every outcome.
                postPresenter.refresh(complexId);
            }
        });

        // Initial load. When the reported offset is 0, onPostsLoaded replaces the adapter's data
        // instead of appending to it.
        postPresenter.refresh(complexId);

	}

    /**
     * Sends a type "1" reaction only when the post has no reactions yet, then plays the heart
     * animation. The animation plays even when the post was already liked.
     */
    private void showLikeAnimation(int position, PostResponse response) {

        // getViewByPosition gives null when the row's heart view cannot be found, for example when
        // the row is off screen. Only the animation is skipped then; the reaction request has
        // already been made.
        final ImageView ivHeart = (ImageView) adapter.getViewByPosition(position, R.id.iv_heart);
        if (ListUtils.isEmpty(response.getReactions())) {
            postPresenter.react(response.getPost_id(), "1", position);
        }

        if (ivHeart != null) {
            Logger2.e(TAG, "ivHeart != null");
            ViewAnimUtils.scaleInImage(ivHeart);
        } else {
            Logger2.e(TAG, "ivHeart == null");
        }

    }

    @Override public void onBackPressedSupport() {
        // JZVideoPlayer.backPress returns true when the player handled the press itself. The
        // activity then stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video when the screen leaves the foreground, whether or not a row is
        // visible.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class has torn down, and lets ShareUtil release what it holds for
        // this activity.
        ShareUtil.release2(this);
    }

    /**
     * Gets the result of refresh or loadPosts. The offset reported for the page decides whether
     * data is replaced (0) or appended (anything else), and whether a failure clears the screen or
     * only marks load-more as failed.
     */
    @Override public void onPostsLoaded(boolean isSuccess, List<PostMultiItem> items,
                                            int offset, String msg) {
        refreshLayout.setRefreshing(false);

        // The offset reported by the presenter is stored only on success, so a failed page is
        // requested again on retry. Load-more requests offset + 20: after a page at offset 0
        // the next request uses 20, after 20 it uses 40.
        if (isSuccess) {
            this.offset = offset;
            if (!ListUtils.isEmpty(items)) {
                showRecyclerView();
                if (offset == 0) {
                    adapter.setNewData(items);
                } else {
                    adapter.addData(items);
                }

                // A short page means no more pages: 12 items ends load-more. Exactly 20 keeps it
                // on, and if the next page is empty the branch below ends it.
                if (items.size() < 20) {
                    Logger2.e(TAG, "loadMoreEnd");
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // An empty first page hides the list and shows the server message, or the built-in
                // text when the message is empty.
                if (offset == 0) {
                    Logger2.e(TAG, "first page empty");
                    hideRecyclerView();
                    if(TextUtils.isEmpty(msg)) {
                        emptyView.showMessage("\u8fd8\u6ca1\u6709\u5e16\u5b50~");
                    } else {
                        emptyView.showMessage(msg);
                    }
                } else {
                    Logger2.e(TAG, "other page empty");
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");
                // A failed first page hides the list and shows msg as the empty view's message.
                hideRecyclerView();
                emptyView.showMessage(msg);
            } else {
                Logger2.e(TAG, "other page failed");
                // A failed later page keeps the rows already shown and lets the adapter offer
                // another load-more attempt.
                adapter.loadMoreFail();
            }
        }
    }


    /**
     * Each visibility call is made only when the state actually changes. Showing the list also
     * hides the empty view.
     */
    protected void showRecyclerView() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.hide();
        }
    }

    /**
     * Hides only the list. Callers show the empty view's message themselves.
     */
    protected void hideRecyclerView() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * One request code for all three places that open PostCommentActivity, so each of their
     * results is handled the same way.
     */
    private static final int REQUEST_COMMENT = 10;

    /**
     * Applies what changed on the comment screen. A removal flag deletes the first row whose post
     * id matches. Otherwise that row's counts, reactions, saves and recent comments are
     * overwritten with the returned values, and the row is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e(TAG, "onActivityResult");

        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with no data changes nothing.
            if (data == null) return;

            boolean remove = data.getBooleanExtra("key_post_remove", false);
            String postID = data.getStringExtra("post_id");
            if (remove) {  //已删除
                List<PostMultiItem> multiItems = adapter.getData();

                int index = -1;
                if (!ListUtils.isEmpty(multiItems)) {
                    for (int i = 0; i < multiItems.size(); i++) {
                        PostMultiItem item = multiItems.get(i);
                        // Rows are matched by post id rather than position, because the list may
                        // have changed while the other screen was open.
                        if (postID.equals(item.getResponse().getPost_id())) {
                            index = i;
                            break;
                        }
                    }
                }

                if (index > -1) {
                    adapter.remove(index);
                }
            } else {
                // Missing count extras read as 0, and missing list extras as null. Each replaces
                // the row's value as-is.
                int reactionsCount = data.getIntExtra("key_reaction_count", 0);
                int commentCount = data.getIntExtra("key_comment_count", 0);
                ArrayList<ReactionResponse> responses = data.getParcelableArrayListExtra("key_reaction_list");
                ArrayList<PostSaveResponse> saveResponses = data.getParcelableArrayListExtra("key_save_list");
                ArrayList commentResponses = data.getParcelableArrayListExtra("key_comment_list");

                List<PostMultiItem> multiItems = adapter.getData();
                if (!ListUtils.isEmpty(multiItems)) {
                    for (int i = 0; i < multiItems.size(); i++) {
                        PostMultiItem item = multiItems.get(i);
                        PostResponse response = item.getResponse();
                        if (postID.equals(response.getPost_id())) {
                            response.setReactions_count(reactionsCount);
                            response.setComments_count(commentCount);
                            response.setReactions(responses);
                            response.setSaves(saveResponses);
                            response.setRecent_comments(commentResponses);
                            item.setResponse(response);

                            // Only the first matching row is updated and redrawn before returning.
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the adapter position at the time of a delete request to the post id sent. A second
     * delete started from the same position before the first answer overwrites the entry.
     */
    private final SparseArray<String> pendingRemovals = new SparseArray<>();

    @Override
    public void onPostRemoved(boolean isSuccess, int position, String msg) {
        // On success the row holding the post sent with the request is removed from the adapter.
        String postID = pendingRemovals.get(position);
        // The entry is dropped on success and on failure alike, so each request uses it once.
        pendingRemovals.remove(position);
        if (isSuccess) {
            List<PostMultiItem> multiItems = adapter.getData();
            for (int i = 0; i < multiItems.size(); i++) {
                // A null id, meaning no request was recorded for this position, removes nothing.
                if (postID != null && postID.equals(multiItems.get(i).getResponse().getPost_id())) {
                    adapter.remove(i);
                    break;
                }
            }
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onReactionRemoved(boolean isSuccess, int position,String msg) {
        // Clears all of the post's reactions and lowers the count by one without going below zero:
        // 3 becomes 2, and 0 stays 0.
        if (isSuccess) {
            PostMultiItem item = (PostMultiItem) adapter.getItem(position);
            if (item == null) {
                return;
            }

            PostResponse response = item.getResponse();
            response.setReactions(null);
            Integer sharedCount = response.getReactions_count();
            response.setReactions_count(sharedCount > 0 ? sharedCount - 1 : 0);
            // Redraws only the row at the position sent with the request.
            adapter.notifyItemChanged(position);
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onReactionLoaded(boolean isSuccess,ReactionResponse responses, int position, String msg) {
        Logger2.e(TAG, "updateReactionPostFinish " + isSuccess);
        if (isSuccess) {
            PostMultiItem item = (PostMultiItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            PostResponse response = item.getResponse();
            ArrayList<ReactionResponse> sharedResponses = response.getReactions();
            if (sharedResponses == null) {
                sharedResponses = new ArrayList<>();
                response.setReactions_count(response.getReactions_count() + 1);
            } else if (sharedResponses.size() == 0) {
                response.setReactions_count(response.getReactions_count() + 1);
            } else {
                // The existing list object is cleared and reused, so the post keeps one list that
                // now holds only the new reaction.
                sharedResponses.clear();
            }
            sharedResponses.add(responses);
            response.setReactions(sharedResponses);

            adapter.notifyItemChanged(position);
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onPostReported(boolean isSuccess,String msg) {
        if (isSuccess) {
            showToastSingle(getString(R.string.report_success));
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void onPostSaved(boolean isSuccess, String saveFlag, int position, String msg) {
        Logger2.e(TAG, "favouritePostFinish");
        if (isSuccess) {
            PostMultiItem item = (PostMultiItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            PostResponse response = item.getResponse();
            ArrayList<PostSaveResponse> sharedResponses
                    = response.getSaves();
            // Flag "1" marks the post as saved by adding an empty PostSaveResponse. Any other
            // flag clears the list, leaving null when there was none.
            if ("1".equals(saveFlag)) {
                if (sharedResponses == null) {
                    sharedResponses = new ArrayList<>();
                }
                sharedResponses.add(new PostSaveResponse());
            } else {
                if (sharedResponses != null) {
                    sharedResponses.clear();
                }
            }
            response.setSaves(sharedResponses);

            adapter.notifyItemChanged(position);
        } else {
            showToastSingle(msg);
        }
    }

    /**
     * Multi-type adapter: each PostMultiItem's item type picks the provider that binds its row.
     * Only the two image providers get itemListener.
     */
    class PostAdapter extends MultipleItemRvAdapter {

        private PostItemListener itemListener;

        /**
         * View type lookup goes through resolveItemType, so a subclass can change the mapping by
         * overriding that one method.
         */
        @Override protected int getViewType(Object o) {
            return resolveItemType((PostMultiItem) o);
        }

        public PostAdapter(@Nullable List<PostMultiItem> data, PostItemListener itemListener) {
            super(data);
            // itemListener is assigned before finishInitialize, which sets up the providers
            // through registerItemProvider. In the other order the image providers would receive a
            // null listener.
            this.itemListener = itemListener;
            finishInitialize();
        }

        protected int resolveItemType(PostMultiItem postItem) {
            return postItem.getItemType();
        }

        @Override public void registerItemProvider() {
            // Providers are registered once, when the adapter is built.
            mProviderDelegate.registerProvider(new ImagePostItemProvider(itemListener));
            mProviderDelegate.registerProvider(new VideoPostItemProvider());
            mProviderDelegate.registerProvider(new ImageArticleItemProvider(itemListener));
            mProviderDelegate.registerProvider(new VideoArticleItemProvider());
        }
    }

}
