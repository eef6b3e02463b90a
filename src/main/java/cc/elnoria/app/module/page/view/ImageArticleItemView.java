/*
 * Renders one post as a card with publisher, location and follow text, an image area, read-more
 * text, an activity link, reaction controls and a heart icon, in a LinearLayout that inflates
 * item_page_image_article into itself. Each constructor runs initView, which finds the child views
 * and wires every tap to a callback field that is read when the tap happens, not when it is wired.
 * That is why the long constructor can fill the fields after initView has run. Callers fill the
 * card with setData, then use refreshLikeState and setPostFavoriteImage to update parts of it, and
 * all three delegate the actual binding to PostViewHelper.
 */
package cc.elnoria.app.module.page.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.OnMyClickListener;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImageArticleItemView extends LinearLayout {

    private static final String TAG = "ImageArticleItemView";


    /**
     * Child views are public and stay null until initView has found them, which every constructor
     * does before anything else.
     */
    public TextView nameText;
    public WithTwoImageView avatarView;
    public ImageView moreButton;

    public ImageView likeButton;
    public ImageView commentButton;
    public ImageView shareButton;
    public ImageView favoriteButton;
    public TextView likeCount;

    public TextView timeText;
    public TextView commentCount;
    //文章标识布局
    public RelativeLayout articleLayout;

    public SimpleDraweeView coverImage;
    public TextView contentText;
    public TextView tvTitle;
    //大爱心图标
    public ImageView heartIcon;


    /**
     * Tap callbacks stay null unless the long constructor is used; a null callback turns its tap
     * into a no-op apart from the VdsAgent call.
     */
    private OnClickListener userClickListener;
    private OnClickListener moreClickListener;
    private OnClickListener likeClickListener;
    private OnClickListener commentClickListener;
    private OnClickListener shareClickListener;
    private OnClickListener favoriteClickListener;
    private OnClickListener likeCountClickListener;
    private View.OnClickListener articleClickListener;

    /**
     * Gets the cover image's single and double taps, each with the count that OnMyClickListener
     * supplies.
     */
    private ClickCountCallback imageIndexListener;


    private OnLongClickListener likeLongClickListener;

    /**
     * Used by layout inflation and plain code; no callbacks are set, so the card only displays
     * data until fields are filled by the long constructor.
     */
    public ImageArticleItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ImageArticleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImageArticleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Arguments are matched by position and nearly all share the type OnClickListener, so swapping
     * two of them still compiles but sends taps to the wrong handler. this(context) runs initView
     * first, and because its listeners read these fields on every tap, assigning them afterwards
     * still takes effect.
     */
    public ImageArticleItemView(Context context, View.OnLongClickListener likeLongClickListener,
                                OnClickListener userClickListener, OnClickListener moreClickListener,
                                OnClickListener likeClickListener, OnClickListener commentClickListener,
                                OnClickListener shareClickListener, OnClickListener favoriteClickListener,
                                OnClickListener likeCountClickListener, OnClickListener articleClickListener,
                                ClickCountCallback imageIndexListener) {
        this(context);
        this.likeLongClickListener = likeLongClickListener;
        this.userClickListener = userClickListener;
        this.moreClickListener = moreClickListener;
        this.likeClickListener = likeClickListener;
        this.commentClickListener = commentClickListener;
        this.shareClickListener = shareClickListener;
        this.favoriteClickListener = favoriteClickListener;
        this.likeCountClickListener = likeCountClickListener;
        this.articleClickListener = articleClickListener;
        this.imageIndexListener = imageIndexListener;
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this card and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_page_image_article, this, true);
        avatarView = (WithTwoImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);

        moreButton = (ImageView) findViewById(R.id.iv_more);

        coverImage = (SimpleDraweeView) findViewById(R.id.iv_image);

        likeButton = (ImageView) findViewById(R.id.iv_like);
        commentButton = (ImageView) findViewById(R.id.iv_comment);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        favoriteButton = (ImageView) findViewById(R.id.iv_favorite);
        likeCount = (TextView) findViewById(R.id.tv_like);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);

        commentCount = (TextView) findViewById(R.id.tv_comment_num);
        timeText = (TextView) findViewById(R.id.tv_time);
        articleLayout = (RelativeLayout) findViewById(R.id.rl_article);
        heartIcon = (ImageView) findViewById(R.id.iv_heart);


        // Avatar and name both forward to userClickListener; the handler can only tell them apart
        // by the View it is passed.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each plain listener reports the click to VdsAgent before forwarding, so the tap
                // is recorded even when no callback is set.
                VdsAgent.onClick(this, v);
                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            }
        });

        nameText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            }
        });

        // The more button is wired through OnNoDoubleClickListener, so moreClickListener runs from
        // onNoDoubleClick rather than onClick, and no VdsAgent call is made for it.
        moreButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
            }
        });


        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (likeClickListener != null) {
                    likeClickListener.onClick(v);
                }
            }
        });

        likeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (likeLongClickListener != null) {
                    likeLongClickListener.onLongClick(v);
                    // Returning true consumes the long press, so likeClickListener does not also
                    // run when the finger lifts.
                    return true;
                }
                // With no callback set, returning false leaves the long press unconsumed. Android then
                // also delivers the ordinary click to likeClickListener when the finger lifts, and
                // plays no haptic feedback for the long press.
                return false;
            }
        });

        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (commentClickListener != null) {
                    commentClickListener.onClick(v);
                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        });

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (favoriteClickListener != null) {
                    favoriteClickListener.onClick(v);
                }
            }
        });

        likeCount.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (likeCountClickListener != null) {
                    likeCountClickListener.onClick(v);
                }
            }
        });

        // A tap anywhere on the article block goes to articleClickListener.
        articleLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (articleClickListener != null) {
                    articleClickListener.onClick(v);
                }
            }
        });

        // OnMyClickListener decides whether a tap is single or double and supplies count; both
        // paths forward count unchanged to imageIndexListener.
        coverImage.setOnClickListener(new OnMyClickListener(new ClickCountCallback() {
            @Override
            public void onSingleClick(int count) {
                if (imageIndexListener != null) {
                    imageIndexListener.onSingleClick(count);
                }
            }

            @Override
            public void onDoubleClick(int count) {
                if (imageIndexListener != null) {
                    imageIndexListener.onDoubleClick(count);
                }
            }
        }));

    }

    /**
     * Rebinds publisher, first image, title and text, like count and time, reaction icon and
     * favorite state from postResponse, so calling it again on a reused card replaces the previous
     * post's data. The third argument to bindPublisher is null here.
     */
    public void setData(PostResponse postResponse) {
        PostViewHelper.bindPublisher(avatarView, nameText, null, postResponse);
        PostViewHelper.bindFirstImage(coverImage, postResponse);
        PostViewHelper.bindTitleAndDesc(tvTitle, contentText, postResponse);
        PostViewHelper.bindMeta(likeCount, timeText, postResponse);
        PostViewHelper.bindReactionIcon(likeButton, postResponse);
        // commentCount goes to hideView on every bind, and no method in this class shows it again.
        PostViewHelper.hideView(commentCount);
        setPostFavoriteImage(postResponse);
    }

    /**
     * Lighter update after a like changes: only the icon and count are rebound. bindReactionCount
     * is used instead of bindMeta, so timeText and the rest keep what setData set.
     */
    public void refreshLikeState(PostResponse postResponse) {
        PostViewHelper.bindReactionIcon(likeButton, postResponse);
        PostViewHelper.bindReactionCount(likeCount, postResponse);
    }

    public void resetHeart() {
        // The card never calls this itself; its owner decides when the heart animation runs.
        ViewAnimUtils.scaleInImage(heartIcon);
    }


    /**
     * Also the last step of setData, so the favorite icon is right after either a full bind or a
     * lone favorite change.
     */
    public void setPostFavoriteImage(PostResponse postResponse) {
        PostViewHelper.bindFavorite(favoriteButton, postResponse);
    }
}
