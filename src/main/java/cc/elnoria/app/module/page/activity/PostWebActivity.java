/*
 * Shows a single post inside a web view and lets the user react to it, comment on it, share it,
 * open its publishing page or report it. The post id arrives as an intent extra, and once the
 * listeners are set up the presenter loads the post. The presenter's callbacks (onPostLoaded,
 * onReactionSaved, onReactionRemoved, onPostReported) update the shared post field and redraw the
 * header, the counters and the reaction icons. The post field stays null until a load succeeds,
 * and every tap handler except the long-press picker and the report menu checks it first. Reaction
 * types are numeric strings starting at 1, mapped to drawables by subtracting one.
 */
package cc.elnoria.app.module.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.json.ShareResponse;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.page.contract.PostReactionContract;
import cc.elnoria.app.module.page.impl.PostActionPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.LikeView;
import cc.elnoria.app.widget.PileLayout;
import cc.elnoria.app.widget.PostLikePopup;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class PostWebActivity extends BaseWebViewActivity implements PostReactionContract.PostReactionView {

    private static final String TAG = "PostWebActivity";

    public LinearLayout pageLayout;

    public SimpleDraweeView avatarView;

    public TextView authorNameView;

    public TextView commentCountView;

    public TextView likeCountView;

    public RelativeLayout likeLayout;

    public ImageView likeIcon;

    public RelativeLayout commentLayout;

    public RelativeLayout shareLayout;

    /**
     * Null until onPostLoaded succeeds; its reactions list holds the user's own reaction, and the
     * reaction callbacks edit that list, the recent list and the count in place so the screen
     * matches without a reload.
     */
    public PostResponse post;

    public PileLayout pileLayout;

    /**
     * Icon per reaction type, indexed by type minus one: type 1 maps to index 0 and type 6 to
     * index 5. Used for the stacked recent-reaction icons in the pile.
     */
    int[] likeIconResIds = new int[]{R.drawable.ic_post_like_like,
            R.drawable.ic_post_like_super_like, R.drawable.ic_post_like_sad,
            R.drawable.ic_post_like_laugh, R.drawable.ic_post_like_shocked,
            R.drawable.ic_post_like_angry};

    /**
     * Same as likeIconResIds except at index 0; used only for the user's own reaction shown in
     * likeIcon.
     */
    int[] likeIconResIdsAlt = new int[]{R.drawable.svg_ic_post_like,
            R.drawable.ic_post_like_super_like, R.drawable.ic_post_like_sad,
            R.drawable.ic_post_like_laugh, R.drawable.ic_post_like_shocked,
            R.drawable.ic_post_like_angry};

    /**
     * The three pile icons are created in code and added to pileLayout in the order 1, 2, 3.
     */
    public ImageView reactionIcon1;

    public ImageView reactionIcon2;

    public ImageView reactionIcon3;

    /**
     * Holds the pile icons in reverse insertion order, so index 0 is reactionIcon3, the view added
     * last; showRecentReactions fills the icons by this index.
     */
    List<ImageView> imageViews = new ArrayList<>();

    public String postId;

    public PostReactionContract.PostReactionPresenter presenter;

    /**
     * Starting icons for the pile, applied once in initViews before any post data arrives.
     */
    List<Integer> pendingIconResIds = new ArrayList<>();

    /**
     * The two boolean extras are not read in this class; post_id is read back in initData.
     */
    public static void startActivity(Context context, String postId) {
        Intent intent = new Intent(context, PostWebActivity.class);
        intent.putExtra("web_toolbar", true);
        intent.putExtra("web_share", false);
        intent.putExtra("post_id", postId);

        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Can be null or empty when the extra is missing, in which case initListeners makes no
        // load request.
        postId = getIntent().getStringExtra("post_id");
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in a field because the tap handlers and the load in initListeners call it, and also
        // returned as this screen's Subscription.
        presenter = new PostActionPresenter(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        pageLayout = (LinearLayout) findViewById(R.id.ll_page);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        authorNameView = (TextView) findViewById(R.id.tv_name);
        commentCountView = (TextView) findViewById(R.id.tv_comment_num);
        likeCountView = (TextView) findViewById(R.id.tv_like_num);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like);

        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);

        pileLayout = (PileLayout) findViewById(R.id.pile_layout);

        // Types 1, 2 and 3, so the pile shows like, super like and sad before any recent reactions
        // are known.
        pendingIconResIds.add(likeIconResIds[0]);
        pendingIconResIds.add(likeIconResIds[1]);
        pendingIconResIds.add(likeIconResIds[2]);

        reactionIcon1 = new ImageView(this);
        pileLayout.addView(reactionIcon1);

        reactionIcon2 = new ImageView(this);
        pileLayout.addView(reactionIcon2);

        reactionIcon3 = new ImageView(this);
        pileLayout.addView(reactionIcon3);

        imageViews.add(reactionIcon3);
        imageViews.add(reactionIcon2);
        imageViews.add(reactionIcon1);

        // With the reversed list, reactionIcon3 gets the like icon, reactionIcon2 super like and
        // reactionIcon1 sad.
        for (int i = 0; i < imageViews.size(); i++) {

            ImageView imageView = imageViews.get(i);
            imageView.setImageResource(pendingIconResIds.get(i));
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The single menu item shows the report icon though its title is set to the share string;
        // the click listener ignores which item was tapped and always starts the report flow.
        toolbar.inflateMenu(R.menu.toolbar_icon_menu);
        toolbar.getMenu().findItem(R.id.menu_icon).setIcon(R.drawable.svg_ic_post_report).setTitle(getString
                (R.string.share));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The sheet of report reasons opens only after the user confirms this prompt.
                DialogUtils.showPromptDialog(PostWebActivity.this, getString(R.string.tip_report_post), true, new
                        WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(WITHDialog v, int which) {
                                v.dismiss();

                                DialogUtils.showReportSheet(PostWebActivity.this, new WITHBottomSheet
                                        .OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(String item, String tag) {

                                        // The tag of the chosen sheet item is passed on as the
                                        // report reason for this post.
                                        presenter.reportPost(postId, tag);
                                    }
                                });

                            }
                        });

                return false;
            }
        });

        pageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until both the post and its publisher page have loaded.
                if (post != null) {
                    PageResponse page = post.getPage_publisher();
                    if (page != null) {
                        PageActivity.startActivity(PostWebActivity.this, page.getPage_id());
                    }
                }
            }
        });


        likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (post != null) {
                    // With an own reaction, the tap removes that reaction by its id.
                    // Without one, it sends reaction type "1".
                    List<ReactionResponse> reactions = post.getReactions();
                    if (!ListUtils.isEmpty(reactions)) {
                        ReactionResponse reactionResponse = reactions.get(0);
                        presenter.removeReaction(reactionResponse.getReaction_id());
                    } else {
                        // Uses the loaded post's own id, while the long-press picker below uses
                        // postId from the intent.
                        presenter.react(post.getPost_id(), String.valueOf(1));
                    }
                }
            }
        });

        likeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Not guarded by post, so a reaction can be sent before the post loads; the
                // picker's zero-based index becomes the type, so index 0 sends "1" and index 2
                // sends "3".
                final PostLikePopup likePopup = new PostLikePopup(PostWebActivity.this);
                likePopup.showLikeView(new LikeView.ItemClickListener() {
                    @Override
                    public void onItemClick(final LottieAnimationView iconView, final int index) {
                        presenter.react(postId, String.valueOf(index + 1));
                        likePopup.dismiss();
                    }
                });
                likePopup.showAt(v);

                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }

        });


        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post != null) {
                    PostCommentActivity.launchWithCommentDialog(PostWebActivity.this, post
                            .getPost_id());
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the post and its share payload; without either, the tap is ignored.
                if (post == null) {
                    return;
                }
                ShareResponse share = post.getPost_share();
                if (share == null) {
                    return;
                }

                ShareContent shareContent = new ShareContent();
                // The id comes from the intent extra rather than the loaded post, and the share
                // type is fixed to "article".
                shareContent.setId(postId);
                shareContent.setTitle(share.getTitle());
                shareContent.setContent(share.getContent());
                shareContent.setImage(share.getImage());
                shareContent.setLink(share.getLink());
                shareContent.setType("article");
                ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(shareContent);
                dialogFragment.show(getSupportFragmentManager(), "share");
            }
        });


        // load post data
        if (!TextUtils.isEmpty(postId)) {
            // With an empty postId no request is made and the screen keeps its starting state.
            presenter.loadPostDetail(postId);
        }

    }


    /**
     * Fills the screen from the post field: the web view loads the post link, the header shows the
     * publisher, and the counters and icons are set. A null post, which onPostLoaded passes on
     * when a successful call carries no post, shows the not-found dialog and closes the screen
     * when it is dismissed.
     */
    private void renderPost() {
        if (post != null) {
            loadUrl(webView, post.getPost_link());

            PageResponse page = post.getPage_publisher();
            if (page != null) {
                ImageLoader2.loadThumbnail(avatarView, page.getPage_avatar());
                authorNameView.setText(getString(R.string.whose_post, page
                        .getPage_name()));
            } else {
                Logger2.e(TAG, "page null");
            }

            commentCountView.setText(String.valueOf(post.getComments_count()));

            showReactionsCount(post);

            commentCountView.setText(String.valueOf(post.getComments_count()));

            List<ReactionResponse> reactions = post.getReactions();
            // Only the first own reaction sets likeIcon; without one, likeIcon keeps the icon from
            // the layout.
            if (!ListUtils.isEmpty(reactions)) {
                showReactionIcon(reactions.get(0));
            }

            showRecentReactions(post.getRecent_reactions());
        } else {
            DialogUtils.showConfirmDialog(PostWebActivity.this, getString(R.string.post_not_found), getString(R
                    .string.ok), false, new WITHDialogAction.ActionListener() {
                @Override
                public void onClick(WITHDialog v, int which) {
                    v.dismiss();
                    finish();
                }
            });
        }

    }

    /**
     * A null count is shown as 0.
     */
    private void showReactionsCount(PostResponse post) {
        if (post.getReactions_count() != null) {
            likeCountView.setText(String.valueOf(post.getReactions_count()));
        } else {
            likeCountView.setText("0");
        }
    }

    /**
     * Picks three distinct reaction types for the pile: recent types in first-seen order, skipping
     * empty strings and values below 1, then padded. Example: types "3", "3", "5" give {3, 5}, and
     * padding adds 1, so reactionIcon3 shows sad, reactionIcon2 shocked and reactionIcon1 like. A
     * null or empty list gives 1, 2, 3.
     */
    private void showRecentReactions(List<ReactionResponse> recentReactions) {

        try {
            if (recentReactions == null) {
                recentReactions = new ArrayList<ReactionResponse>();
            }
            int count = recentReactions.size();
            // LinkedHashSet drops duplicate types while keeping the order of first appearance.
            LinkedHashSet<Integer> typeSet = new LinkedHashSet<>();

            for (int i = 0; i < count; i++) {
                ReactionResponse reaction = recentReactions.get(i);

                if (!TextUtils.isEmpty(reaction.getReaction_type())) {
                    int type = Integer.valueOf(reaction.getReaction_type());
                    if (type >= 1) {
                        typeSet.add(type);
                    }
                }
            }

            // if typeSet has less than 3 items
            if (typeSet.size() < 3) {
                int index = 1;
                // Padding values already in the set are not added twice, so the loop goes on until
                // three distinct types exist; {1, 2} becomes {1, 2, 3} and {2} becomes {2, 1, 3}.
                while (typeSet.size() < 3) {
                    typeSet.add(index);
                    index++;
                }
            }

            // convert LinkedHashSet to ArrayList
            ArrayList<Integer> types = new ArrayList<>();
            types.addAll(typeSet);

            // When recent reactions hold more than three distinct types, only the first three are
            // shown.
            for (int i = 0; i < 3; i++) {
                ImageView imageView = imageViews.get(i);
                imageView.setImageResource(likeIconResIds[types.get(i) - 1]);
            }
        } catch (NumberFormatException e) {
            // A non-numeric type ends the method during parsing, before any icon is set, so the
            // pile keeps its previous icons.
            e.printStackTrace();
        }

    }

    /**
     * On success the post is stored before renderPost reads it. A 404 shows the server message, or
     * the not-found text when that message is empty, and closes the screen once confirmed; any
     * other failure only shows a toast and leaves the screen open.
     */
    @Override public void onPostLoaded(boolean isSuccess, PostResponse post, int code, String message) {
        if (isSuccess) {
            this.post = post;
            renderPost();
        } else {
            if (code == 404) {
                DialogUtils.showConfirmDialog(PostWebActivity.this, TextUtils.isEmpty(message) ? getString
                        (R.string.post_not_found) : message, getString(R
                        .string.ok), false, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog v, int which) {
                        v.dismiss();
                        finish();
                    }
                });
            } else {
                showToastSingle(message);
            }
        }
    }

    /**
     * Mirrors a saved reaction locally. If the post had no own reaction this is a new one and the
     * count goes up by one (4 becomes 5, null becomes 1); otherwise the old reaction is replaced
     * and the count stays the same.
     */
    @Override
    public void onReactionSaved(boolean isSuccess, ReactionResponse reaction, String message) {
        if (isSuccess) {
            showReactionIcon(reaction);
            if (post != null) {
                ArrayList<ReactionResponse> reactions = post.getReactions();
                if (ListUtils.isEmpty(reactions)) {
                    reactions = new ArrayList<>();
                    post.setReactions_count(post.getReactions_count() == null ? 1 : post.getReactions_count() + 1);
                    showReactionsCount(post);
                } else {
                    reactions.clear();
                }
                reactions.add(reaction);
                post.setReactions(reactions);

                // Recent entries are matched by user id: an existing entry from the same user
                // takes the new type, otherwise the reaction goes first so it leads the pile.
                List<ReactionResponse> recentReactions = post.getRecent_reactions();
                if (!ListUtils.isEmpty(recentReactions)) {
                    boolean found = false;
                    for (ReactionResponse recentReaction : recentReactions) {
                        if (recentReaction.getReaction_user_id().equals(reaction.getReaction_user_id())) {
                            // update recent reaction
                            recentReaction.setReaction_type(reaction.getReaction_type());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        recentReactions.add(0, reaction);
                    }
                } else {
                    recentReactions = new ArrayList<>();
                    recentReactions.add(reaction);
                }
                post.setRecent_reactions(recentReactions);

                showRecentReactions(recentReactions);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * Resets likeIcon to the un-liked icon, drops the recent entry with the matching reaction id
     * and lowers the count by one, but not below zero. It also clears the own reaction, so the
     * next tap on likeLayout sends a new reaction instead of a removal.
     */
    @Override
    public void onReactionRemoved(boolean isSuccess, String reactionId, String message) {
        if (isSuccess) {
            likeIcon.setImageResource(R.drawable.svg_ic_post_un_like);
            if (post != null) {
                List<ReactionResponse> oldReactions = post.getRecent_reactions();
                if (!ListUtils.isEmpty(oldReactions)) {
                    Iterator<ReactionResponse> it = oldReactions.iterator();
                    while (it.hasNext()) {
                        ReactionResponse next = it.next();
                        // Only the first matching entry is removed.
                        if (next.getReaction_id().equals(reactionId)) {
                            it.remove();
                            break;
                        }
                    }

                }
                post.setRecent_reactions(oldReactions);
                if (post.getReactions_count() != null && post.getReactions_count() > 0) {
                    post.setReactions_count(post.getReactions_count() - 1);
                    showReactionsCount(post);
                }
                post.setReactions(null);
                // A null recent list is drawn as empty, which brings back the default types 1, 2
                // and 3.
                showRecentReactions(oldReactions);
            }
        } else {
            showToastSingle(message);
        }
    }

    /**
     * A success shows the fixed report text; a failure shows the presenter's message.
     */
    @Override public void onPostReported(boolean isSuccess, String message) {
        if (isSuccess) {

            showToastSingle(getString(R.string.report_success));
        } else {
            showToastSingle(message);
        }
    }


    /**
     * Sets likeIcon from likeIconResIdsAlt at type minus one, so type "2" picks index 1; a type
     * that fails StringUtils.isDigitsOnly leaves the icon unchanged.
     */
    public void showReactionIcon(ReactionResponse reaction) {

        if (StringUtils.isDigitsOnly(reaction.getReaction_type())) {
            int likeType = Integer.valueOf(reaction.getReaction_type());
            this.likeIcon.setImageResource(likeIconResIdsAlt[(likeType - 1)]);
        }

    }

    /**
     * Layout in which initViews looks up every view by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_post_web;
    }
}
