/*
 * Shows one user's posts in a paged RecyclerView and turns taps on each row into presenter
 * requests or screen launches. Actions go to a PersonPostPresenter through the ReactionContract
 * presenter. Results come back through the ReactionView callbacks, which patch the matching
 * PostResponse in place and redraw only that row by adapter position. Loading starts in
 * onActivityCreated for the signed-in user, or later through updateUser, and paging moves in steps
 * of 20 from the offset reported with each loaded page. Rows opened in PostCommentActivity send
 * changed counts, reactions, saves and comments, or a removal, back through onActivityResult,
 * which finds the row by post id.
 */
package cc.elnoria.app.module.person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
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
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.PostLikeUserActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.adapter.ImagePostItemProvider;
import cc.elnoria.app.module.person.adapter.PostItemListener;
import cc.elnoria.app.module.person.adapter.VideoPostItemProvider;
import cc.elnoria.app.module.person.contract.ReactionContract;
import cc.elnoria.app.module.person.presenter.PersonPostPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ReactionView so the presenter built in createSubscription can hand each result
 * straight back to this fragment's adapter.
 */
public class PersonPostFragment extends YPFragment implements ReactionContract.ReactionView {

    private static final String TAG = "PersonPostFragment";

    /**
     * Argument key read back in onActivityCreated; keeping the flag in the arguments Bundle lets
     * it survive the fragment being recreated.
     */
    private static final String KEY_ME = "key_me";

    /**
     * One request code for every PostCommentActivity launch from this list, so results from the
     * comment button, a row tap and the location fallback are all handled the same way in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 10;

    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private EmptyView emptyView;

    /**
     * Offset of the last page that loaded successfully. It changes only when onPostsLoaded reports
     * success, so a failed load-more asks for the same next offset again on retry.
     */
    private int offset;
    /**
     * Read from the arguments; it also selects whether onActivityCreated loads at once and is
     * handed to showConditionalSheet for the more menu.
     */
    private boolean isMe;
    /**
     * User whose posts are listed. It stays null until onActivityCreated sets it for the
     * own-profile case or updateUser supplies it, and every load-more request reuses it.
     */
    private String userId;

    /**
     * Assigned in createSubscription and returned to the base class as its Subscription; every
     * load and row action below goes through it.
     */
    private ReactionContract.ReactionPresenter presenter;

    /**
     * Static factory, so the own-profile flag travels in the arguments rather than in a
     * constructor parameter, because the framework recreates fragments through the no-argument
     * constructor.
     */
    public static PersonPostFragment newInstance(boolean isMe) {
        PersonPostFragment fragment = new PersonPostFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_ME, isMe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new PersonPostPresenter(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.centerTipView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows appear only once onPostsLoaded delivers a page. itemListener
        // is set by a field initializer, so it already exists here and reaches the image provider.
        adapter = new PostAdapter(null, itemListener);
        // After the adapter is attached, change animations are turned off so the many
        // notifyItemChanged calls from reaction, save and result updates redraw a row without the
        // default cross-fade.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 是否为自己的帖子
        isMe = getArguments().getBoolean(KEY_ME);
        // When the flag is false nothing loads here, and the list stays empty until updateUser is
        // called with a non-null contact.
        if (isMe) {
            // 如果是自己的帖子，便请求自己的接口
            userId = AccountHelper.getUserId();
            presenter.refresh(userId);
        }

        // Every child-view tap inside a row arrives in this single listener and is routed by view
        // id; an id with no case is ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the current data, so a tap on a
                // stale position is dropped instead of crashing.
                PostMultiItem multiItem = (PostMultiItem) adapter.getItem(position);
                if (multiItem == null) {
                    return;
                }
                PostResponse response = multiItem.getResponse();
                Logger2.e(TAG, "onItemChildClick position = " + position);
                switch (view.getId()) {
                    case R.id.iv_avatar:
                        Logger2.e(TAG, "iv_avatar click");
                        break;
                    case R.id.tv_name:
                        Logger2.e(TAG, "tv_name click");
                        break;
                    // Sharing needs the server-supplied share block, and a post without one
                    // ignores the tap. The menu's share branch builds the same ShareContent, so
                    // the two need to stay in step.
                    case R.id.iv_share:
                        Logger2.e(TAG, "onItemChildClick  iv_share");
                        ShareResponse shareResponse = response.getPost_share();
                        if (shareResponse == null) {
                            break;
                        }
                        ShareContent shareContent = new ShareContent();
                        shareContent.setId(response.getPost_id());
                        shareContent.setTitle(shareResponse.getTitle());
                        shareContent.setContent(shareResponse.getContent());
                        shareContent.setImage(shareResponse.getImage());
                        shareContent.setLink(shareResponse.getLink());
                        shareContent.setType("post");
                        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(shareContent);
                        FragmentManager fm = getFragmentManager();
                        shareDialog.show(fm, "share");
                        break;
                    // Only this button sets post_comment to true; the row tap and the location
                    // fallback open the same screen without it.
                    case R.id.iv_comment:
                        Logger2.e(TAG, "onItemChildClick  iv_comment");
                        Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                        intent.putExtra("post_id", response.getPost_id());
                        intent.putExtra("post_comment", true);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    // Tapping like acts as a toggle. With no reaction it sends type "1"; otherwise
                    // it passes the first reaction's id to removeReaction.
                    case R.id.iv_like:
                        Logger2.e(TAG, "onItemChildClick  iv_like");
                        List<ReactionResponse> reactionResponseList = response.getReactions();
                        if (ListUtils.isEmpty(reactionResponseList)) {
                            // The adapter position travels with the request so onReactionUpdated
                            // can patch this exact row once the server answers.
                            presenter.react(response.getPost_id(), "1", position);
                        } else {
                            ReactionResponse reactionResponse = reactionResponseList.get(0);
                            // Only the first entry's id is sent, but on success onReactionRemoved
                            // clears the whole list and lowers the count by one.
                            presenter.removeReaction(reactionResponse.getReaction_id(), position);
                        }
                        break;
                    case R.id.iv_favorite:
                        // No current save state is sent from here; onPostSaved updates the row
                        // from the flag it receives.
                        presenter.savePost(response.getPost_id(), position);
                        break;
                    case R.id.iv_more:
                        Logger2.e(TAG, "onItemChildClick  iv_more");
                        // Sheet items are matched below by their exact display text, so an item
                        // whose text matches no case does nothing.
                        DialogUtils.showConditionalSheet(getActivity(), isMe, new WITHBottomSheet.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String tag, String text) {
                                switch (text) {
                                    case "删除":
                                        // The delete branch runs deletePost only after the prompt
                                        // is confirmed; on success onPostRemoved removes the row
                                        // at the position captured when the row was tapped.
                                        DialogUtils.showPromptDialog(getActivity(), getString(R.string.tip_remove_post), true, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int which) {
                                                presenter.deletePost(response.getPost_id(), position);
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    case "举报":
                                        // The report branch takes two steps: confirm the prompt,
                                        // then pick from the report sheet, and the chosen item's
                                        // text is sent as the reason.
                                        DialogUtils.showPromptDialog(getActivity(), getString(R.string.tip_report_post), true, new WITHDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(WITHDialog dialog, int which) {
                                                DialogUtils.showReportSheet(getActivity(), new WITHBottomSheet.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(String tag, String text) {
                                                        presenter.reportPost(response.getPost_id(), text);
                                                    }
                                                });
                                                dialog.dismiss();
                                            }
                                        });
                                        break;
                                    // Same behaviour as the share button above, reached through
                                    // the menu instead.
                                    case "分享":
                                        ShareResponse shareResponse = response.getPost_share();
                                        if (shareResponse == null) {
                                            break;
                                        }
                                        ShareContent shareContent = new ShareContent();
                                        shareContent.setId(response.getPost_id());
                                        shareContent.setTitle(shareResponse.getTitle());
                                        shareContent.setContent(shareResponse.getContent());
                                        shareContent.setImage(shareResponse.getImage());
                                        shareContent.setLink(shareResponse.getLink());
                                        shareContent.setType("post");
                                        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(shareContent);
                                        FragmentManager fm = getFragmentManager();
                                        shareDialog.show(fm, "share");
                                        break;
                                    // Copies the share link when the post has a share block;
                                    // otherwise it shows the copy-failed toast.
                                    case "复制链接":
                                        ShareResponse share = response.getPost_share();
                                        if (share != null) {
                                            ClipboardUtil.copyText(getActivity(), share.getLink());
                                            showToastSingle(getString(R.string.copy_success));
                                        } else {
                                            showToastSingle(getString(R.string.copy_failed));
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                    // A post with no locality ignores the tap. The coordinate strings are parsed
                    // with Double.valueOf, longitude passed before latitude, and the location text
                    // fills both of the last two arguments.
                    case R.id.tv_location:
                        PostLocalityResponse postLocality = response.getPost_locality();
                        if (postLocality != null) {
                            // 如果有 complex，则跳转到 complex 信息页
                            if (!TextUtils.isEmpty(postLocality.getPost_complex())) {
                                CommunityInfoActivity.startActivity(getActivity(), postLocality.getPost_complex());
                            } else if (!TextUtils.isEmpty(postLocality.getPost_long()) && !TextUtils.isEmpty(postLocality.getPost_lat())) {
                                // 跳转到附近
                                MapActivity.start(getActivity(),
                                        Double.valueOf(postLocality.getPost_long()),
                                        Double.valueOf(postLocality.getPost_lat()),
                                        postLocality.getPost_location(),
                                        postLocality.getPost_location());
                            } else {
                                // 跳转到评论页面
                                Intent intent1 = new Intent(getActivity(), PostCommentActivity.class);
                                intent1.putExtra("post_id", response.getPost_id());
                                startActivityForResult(intent1, REQUEST_CODE);
                            }
                        }
                        break;
                    // The like-count text opens the list of users who reacted to this post.
                    case R.id.tv_like:
                        PostLikeUserActivity.startActivity(getActivity(), response.getPost_id());
                        break;
                    // Only a refer block whose type is activity opens its link in the web screen;
                    // any other refer type ignores the tap.
                    case R.id.tv_activity:
                        ReferResponse refer = response.getPost_refer();
                        if (refer != null && "activity".equals(refer.getType())) {
                            ActivityWebActivity.startActivity(getActivity(), refer.getLink());
                        }
                        break;
                }
            }
        });

        // A long press on the like button opens a reaction picker instead of toggling. Returning
        // true consumes the press, so the short-tap toggle is not also fired.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                PostMultiItem postMultiItem = (PostMultiItem) adapter.getItem(position);
                if (postMultiItem == null) {
                    return false;
                }
                final PostResponse response = postMultiItem.getResponse();
                if (view.getId() == R.id.iv_like) {
                    final PostLikePopup likePopup = new PostLikePopup(getActivity());
                    likePopup.showLikeView(new LikeView.ItemClickListener() {
                        @Override
                        public void onItemClick(LottieAnimationView view, int type) {
                            // The popup reports a zero-based type, shifted by one: index 0 sends
                            // the same "1" as a plain tap and index 2 sends "3". This react call
                            // is sent even when a reaction already exists, and onReactionUpdated
                            // then swaps it without changing the count.
                            presenter.react(response.getPost_id(), String.valueOf(type + 1), position);
                            likePopup.dismiss();
                        }
                    });
                    likePopup.showAt(view);
                    return true;
                }
                // Long presses on any other child view are left unconsumed.
                return false;
            }
        });

        // A tap anywhere else on the row opens the post's comment screen for a result.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostMultiItem multiItem = (PostMultiItem) adapter.getItem(position);
                if (multiItem == null) {
                    return;
                }
                PostResponse response = multiItem.getResponse();
                Intent intent = new Intent(getActivity(), PostCommentActivity.class);
                intent.putExtra("post_id", response.getPost_id());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // The adapter asks for more when the list reaches its end. The next offset is the last
        // successful one plus the page size of 20, so requests go 20, then 40, and so on.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadPosts(userId, offset + 20);
            }
        }, recyclerView);
    }

    /**
     * Called from itemListener.onItemChildClick. It only ever adds the default like and never
     * removes one, and the heart animation plays whether or not a request was sent.
     */
    private void showLikeAnimation(int position, PostResponse response) {
        // getViewByPosition returns null when the row is not bound on screen, and in that case
        // only the animation is skipped.
        ImageView ivHeart = (ImageView) adapter.getViewByPosition(position, R.id.iv_heart);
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
     * Switches the list to another user's posts and stores that user for later load-more requests;
     * a null contact leaves the current userId and list unchanged.
     */
    public void updateUser(Contact user) {
        if (user == null) {
            return;
        }
        userId = user.getUserId();
        presenter.refresh(userId);
    }

    /**
     * Handed to ImagePostItemProvider through PostAdapter, so its callbacks come from inside image
     * rows rather than from the adapter's child-click wiring.
     */
    private PostItemListener itemListener = new PostItemListener() {
        @Override
        public void onItemClick(int position, PostMultiItem item) {
            PostResponse response = item.getResponse();
            // The int received is used as the starting index into the post's image list for the
            // photo viewer; a post without images ignores the tap.
            List<String> images = response.getPost_images();
            if (!ListUtils.isEmpty(images)) {
                PhotoViewActivity.startAtPosition(getActivity(), (ArrayList<String>) images, position);
            }
        }

        @Override
        public void onItemChildClick(int position, PostMultiItem item) {
            PostResponse response = item.getResponse();
            showLikeAnimation(position, response);
        }
    };

    /**
     * Applies only results from PostCommentActivity launches that ended with RESULT_OK and carry
     * data, and it matches rows by post id rather than by position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e(TAG, "onActivityResult");
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The removal flag overrides every other extra: the matching row is removed and
                // the counts and lists are not read.
                boolean hidePost = data.getBooleanExtra("key_post_remove", false);
                String postId = data.getStringExtra("post_id");
                if (hidePost) {
                    List<PostMultiItem> items = adapter.getData();
                    // Stays -1 when no row carries that id, and then nothing is removed.
                    int position = -1;
                    if (!ListUtils.isEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            PostMultiItem multiItem = items.get(i);
                            if (postId.equals(multiItem.getResponse().getPost_id())) {
                                position = i;
                                break;
                            }
                        }
                    }
                    if (position > -1) {
                        adapter.remove(position);
                    }
                } else {
                    // Missing counts default to 0 and missing lists come back null, and both
                    // overwrite the row; for example, a result without key_reaction_count sets the
                    // row's reaction count to 0.
                    int resultReactionCount = data.getIntExtra("key_reaction_count", 0);
                    int resultCommentCount = data.getIntExtra("key_comment_count", 0);
                    ArrayList<ReactionResponse> reactions = data.getParcelableArrayListExtra("key_reaction_list");
                    ArrayList<PostSaveResponse> saves = data.getParcelableArrayListExtra("key_save_list");
                    ArrayList comments = data.getParcelableArrayListExtra("key_comment_list");

                    List<PostMultiItem> items = adapter.getData();
                    if (!ListUtils.isEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            PostMultiItem multiItem = items.get(i);
                            PostResponse response = multiItem.getResponse();
                            // Only the first row with this id is updated, and then the loop stops.
                            if (postId.equals(response.getPost_id())) {
                                response.setReactions_count(resultReactionCount);
                                response.setComments_count(resultCommentCount);
                                response.setReactions(reactions);
                                response.setSaves(saves);
                                response.setRecent_comments(comments);
                                multiItem.setResponse(response);

                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Visibility changes only when it differs, so calling this for every loaded page leaves
     * already-shown views untouched.
     */
    protected void showContent() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.hide();
        }
    }

    /**
     * Hides only the list; callers then put a message in the empty view.
     */
    protected void hideContent() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The offset parameter names the page this result belongs to: 0 is a first page that replaces
     * the data, and any other value is appended. On success the field takes this offset before
     * anything else, even when the page is empty.
     */
    @Override
    public void onPostsLoaded(boolean success, List<PostMultiItem> posts, int offset, String message) {
        if (success) {
            this.offset = offset;
            if (!ListUtils.isEmpty(posts)) {
                showContent();
                // For example, offset 20 with 20 posts appends them and keeps load-more open,
                // while offset 20 with 7 posts appends them and ends paging.
                if (offset == 0) {
                    adapter.setNewData(posts);
                } else {
                    adapter.addData(posts);
                }

                // 小于 PAGE NUM，则触发加载完成事件
                if (posts.size() < 20) {
                    Logger2.e(TAG, "loadMoreEnd");
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // An empty first page hides the list and shows the server message, or a built-in
                // placeholder when that message is empty; an empty later page only ends paging.
                if (offset == 0) {
                    Logger2.e(TAG, "first page empty");
                    hideContent();
                    if (TextUtils.isEmpty(message)) {
                        emptyView.showMessage("还没有帖子~");
                    } else {
                        emptyView.showMessage(message);
                    }
                } else {
                    Logger2.e(TAG, "other page empty");
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            // A failed first page swaps the list for the error message. A failed later page marks
            // load-more as failed so it can be retried from the unchanged field offset.
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");
                hideContent();
                emptyView.showMessage(message);
            } else {
                Logger2.e(TAG, "other page failed");
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Removes the row at the position captured when the delete was confirmed.
     */
    @Override
    public void onPostRemoved(boolean success, int position, String message) {
        if (success) {
            adapter.remove(position);
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Success shows a fixed string, and failure shows the server's message.
     */
    @Override
    public void onReportPost(boolean success, String message) {
        if (success) {
            showToastSingle(getString(R.string.report_success));
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Keeps at most one reaction on the row by replacing the list's contents with the returned
     * reaction. The count rises only when there was none before, so a post with 3 and an existing
     * reaction stays at 3, while one with 3 and none becomes 4.
     */
    @Override
    public void onReactionUpdated(boolean success, ReactionResponse response, int position, String message) {
        Logger2.e(TAG, "updateReactionPostFinish " + success);
        if (success) {
            PostMultiItem multiItem = (PostMultiItem) adapter.getItem(position);
            if (multiItem != null) {
                PostResponse postResponse = multiItem.getResponse();

                ArrayList<ReactionResponse> reactions = postResponse.getReactions();
                if (reactions == null) {
                    reactions = new ArrayList<>();
                    postResponse.setReactions_count(postResponse.getReactions_count() + 1);
                } else if (reactions.size() == 0) {
                    postResponse.setReactions_count(postResponse.getReactions_count() + 1);
                } else {
                    reactions.clear();
                }
                reactions.add(response);
                postResponse.setReactions(reactions);
                adapter.notifyItemChanged(position);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Clears the row's reactions and lowers the count without going below zero: 5 becomes 4, and 0
     * stays 0.
     */
    @Override
    public void onReactionRemoved(boolean success, int position, String message) {
        if (success) {
            PostMultiItem multiItem = (PostMultiItem) adapter.getItem(position);
            if (multiItem != null) {
                PostResponse postResponse = multiItem.getResponse();
                postResponse.setReactions(null);
                Integer count = postResponse.getReactions_count();
                postResponse.setReactions_count(count > 0 ? count - 1 : 0);
                adapter.notifyItemChanged(position);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Flag "1" marks the post saved by adding a placeholder entry, so the saves list is non-empty.
     * Any other flag clears the list.
     */
    @Override
    public void onPostSaved(boolean success, String saveFlag, int position, String message) {
        Logger2.e(TAG, "favouritePostFinish");
        if (success) {
            PostMultiItem multiItem = (PostMultiItem) adapter.getItem(position);
            if (multiItem != null) {
                PostResponse postResponse = multiItem.getResponse();
                ArrayList<PostSaveResponse> saves = postResponse.getSaves();
                // The flag is compared as "1".equals(saveFlag), so a null flag takes the clearing
                // branch.
                if ("1".equals(saveFlag)) {
                    if (saves == null) {
                        saves = new ArrayList<>();
                    }
                    saves.add(new PostSaveResponse());
                } else {
                    if (saves != null) {
                        saves.clear();
                    }
                }
                postResponse.setSaves(saves);
                adapter.notifyItemChanged(position);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Multi-type adapter whose row layout comes from each item's own type. Image and video rows
     * each have a provider, and only the image provider receives the fragment's listener.
     */
    class PostAdapter extends MultipleItemRvAdapter {

        private PostItemListener itemListener;

        /**
         * The type returned here has to match a view type registered in registerItemProvider for
         * the row to have a provider.
         */
        @Override
        protected int getViewType(Object item) {
            return resolveItemType((PostMultiItem) item);
        }

        private PostAdapter(@Nullable List<PostMultiItem> data, PostItemListener itemListener) {
            super(data);
            this.itemListener = itemListener;
            // Runs after the listener field is assigned, because it sets up mProviderDelegate and
            // calls registerItemProvider, and the image provider needs the listener when it is
            // built.
            finishInitialize();
        }

        protected int resolveItemType(PostMultiItem item) {
            return item.getItemType();
        }

        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new ImagePostItemProvider(itemListener));
            mProviderDelegate.registerProvider(new VideoPostItemProvider());
        }
    }

}
