/*
 * Shows one user or page post as a feed card: publisher with location and follow text, either a
 * banner or a single cover image, read-more text, an activity link, and like, comment, share and
 * favorite controls. It is a LinearLayout that inflates item_user_image_post into itself. Every
 * constructor runs initView, which finds the child views and registers listeners that read the
 * callback fields only when a tap arrives, so the long constructor can set those fields
 * afterwards. setData binds a post through PostViewHelper; refreshLikeState, setPostFavoriteImage,
 * setUserAttention and setUserAttentionVisibility then update single parts of the card without a
 * full rebind.
 */
package cc.elnoria.app.module.page.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.other.BannerClickDispatcher;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.OnMyClickListener;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.util.other.ViewAnimUtils;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.span.OnSpanClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youth.banner.Banner;

public class ImagePostItemView extends LinearLayout {

    private static final String TAG = "ImagePostItemHeadView";

    /**
     * Child views are public and stay null until initView has run, which every constructor does
     * first.
     */
    public WithTwoImageView avatarView;
    public TextView nameText;
    public TextView locationText;
    public TextView attentionText;
    public ImageView moreButton;
    public SimpleDraweeView coverImage;

    public Banner bannerView;
    public ImageView likeButton;
    public ImageView commentButton;
    public ImageView favoriteButton;
    public ImageView shareButton;

    public TextView likeCount;


    public ReadMoreTextView contentView;
    public TextView commentCount;
    public TextView timeText;
    public ImageView heartIcon;
    public TextView activityText;
    /**
     * Tap callbacks stay null unless the long constructor supplies them; a null callback makes its
     * tap do nothing beyond the VdsAgent call.
     */
    private OnClickListener userClickListener;
    private OnClickListener locationClickListener;
    private OnClickListener moreClickListener;
    private OnClickListener likeClickListener;
    private OnClickListener commentClickListener;
    private OnClickListener favoriteClickListener;
    private OnClickListener shareClickListener;
    private OnClickListener likeCountClickListener;
    private OnClickListener attentionClickListener;
    private OnClickListener activityClickListener;

    /**
     * Shared by the cover image and the banner, so one handler gets taps from whichever image view
     * the post uses.
     */
    private ClickCountCallback imageIndexListener;
    private OnLongClickListener likeLongClickListener;

    /**
     * Used by inflation and plain code; all callbacks stay null, so the card only displays data.
     */
    public ImagePostItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ImagePostItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ImagePostItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become this card's children and the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_user_image_post, this, true);
        avatarView = (WithTwoImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        locationText = (TextView) findViewById(R.id.tv_location);
        attentionText = (TextView) findViewById(R.id.tv_attention);

        moreButton = (ImageView) findViewById(R.id.iv_more);
        // Both the banner and the single cover image are looked up; bindPostImages in setData gets
        // both and chooses what to show.
        bannerView = (Banner) findViewById(R.id.banner);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        likeButton = (ImageView) findViewById(R.id.iv_like);

        commentButton = (ImageView) findViewById(R.id.iv_comment);
        favoriteButton = (ImageView) findViewById(R.id.iv_favorite);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        activityText = (TextView) findViewById(R.id.tv_activity);

        likeCount = (TextView) findViewById(R.id.tv_like);

        contentView = (ReadMoreTextView) findViewById(R.id.tv_content);

        commentCount = (TextView) findViewById(R.id.tv_comment_num);
        timeText = (TextView) findViewById(R.id.tv_time);
        heartIcon = (ImageView) findViewById(R.id.iv_heart);

        // Avatar and name share userClickListener; the View argument is the only way the handler
        // can tell which one was tapped.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each plain listener reports the click to VdsAgent before forwarding, so the tap
                // is counted even without a callback.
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

        locationText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (locationClickListener != null) {
                    locationClickListener.onClick(v);
                }
            }
        });

        // Wired through OnNoDoubleClickListener, so moreClickListener runs from onNoDoubleClick
        // and no VdsAgent call is made for this button.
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
                    // Consuming the long press stops the plain click listener from also running on
                    // release.
                    return true;
                }
                // With no callback set, returning false leaves the long press unconsumed. Android then
                // also runs likeClickListener when the finger lifts, and plays no haptic feedback.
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

        // OnMyClickListener chooses single or double and supplies count, which is forwarded
        // unchanged to imageIndexListener.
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

        // Banner taps go through BannerClickDispatcher into the same two callbacks as the cover
        // image, so the handler receives the same single and double events whichever view shows
        // the images.
        bannerView.setOnBannerListener(new BannerClickDispatcher(new ClickCountCallback() {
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

        // The follow text forwards to attentionClickListener; setUserAttention and
        // setUserAttentionVisibility change its text and visibility afterwards.
        attentionText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (attentionClickListener != null) {
                    attentionClickListener.onClick(v);
                }
            }
        });

        activityText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (activityClickListener != null) {
                    activityClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Arguments are matched by position. Most are OnClickListener, and share comes before favorite
     * and imageIndexListener before activity, so a caller that swaps two of them still compiles
     * but routes taps wrongly. this(context) runs initView first; its listeners read these fields
     * on each tap, so setting them here still works.
     */
    public ImagePostItemView(Context context, View.OnLongClickListener likeLongClickListener,
                             OnClickListener userClickListener, OnClickListener locationClickListener,
                             OnClickListener moreClickListener, OnClickListener likeClickListener,
                             OnClickListener commentClickListener, OnClickListener shareClickListener,
                             OnClickListener favoriteClickListener, OnClickListener likeCountClickListener,
                             OnClickListener attentionClickListener, ClickCountCallback imageIndexListener,
                             OnClickListener activityClickListener) {
        this(context);
        this.likeLongClickListener = likeLongClickListener;
        this.userClickListener = userClickListener;
        this.locationClickListener = locationClickListener;
        this.moreClickListener = moreClickListener;
        this.likeClickListener = likeClickListener;
        this.favoriteClickListener = favoriteClickListener;
        this.commentClickListener = commentClickListener;
        this.shareClickListener = shareClickListener;
        this.likeCountClickListener = likeCountClickListener;
        this.attentionClickListener = attentionClickListener;
        this.imageIndexListener = imageIndexListener;
        this.activityClickListener = activityClickListener;
    }

    /**
     * Full bind for a new or reused card: every part is set again from postResponse, replacing
     * what a previous post left.
     */
    public void setData(final PostResponse postResponse) {
        //头像
        PostViewHelper.bindPublisherWithLocation(avatarView, nameText, attentionText, locationText, postResponse);
        //图片
        PostViewHelper.bindPostImages(bannerView, coverImage, postResponse);
        //文字内容
        contentView.setTrimMode(2);
        // postResponse is final so this span listener opens the publisher of the post bound in
        // this call, even after the card is reused.
        PostViewHelper.bindContent(contentView, postResponse, new OnSpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                // Opens PersonActivity for type "user" and PageActivity for type "page". Any other
                // type, a null type or a null publisher makes the span tap do nothing, because the
                // equals calls are made on the literals.
                if ("user".equals(postResponse.getPostable_type())) {
                    ContactResponseJE userResponse = postResponse.getUser_publisher();
                    if (userResponse != null) {
                        PersonActivity.startActivity(contentView.getContext(), userResponse.getUser_id());
                    }
                } else if ("page".equals(postResponse.getPostable_type())) {
                    PageResponse pageResponse = postResponse.getPage_publisher();
                    if (pageResponse != null) {
                        PageActivity.startActivity(contentView.getContext(), pageResponse.getPage_id());
                    }
                }
            }
        });
        // The activity link is bound from the post's refer object alone, not the whole response.
        PostViewHelper.bindRefer(activityText, postResponse.getPost_refer());
        PostViewHelper.bindMeta(likeCount, timeText, postResponse);
        // commentCount goes to hideView on every bind, and no method in this class shows it again.
        PostViewHelper.hideView(commentCount);
        PostViewHelper.bindReactionIcon(likeButton, postResponse);
        setPostFavoriteImage(postResponse);
    }

    /**
     * Only the like icon and count are rebound. bindReactionCount is used instead of bindMeta, so
     * timeText and the rest keep what setData set.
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

    /**
     * Sets the follow text and brings the view back only from GONE. Example: after an animated
     * hide leaves it GONE, the new text shows again; a view that is INVISIBLE gets the text but
     * stays hidden.
     */
    public void setUserAttention(CharSequence desc) {
        attentionText.setText(desc);
        if (attentionText.getVisibility() == View.GONE) {
            attentionText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The target visibility is passed to PostViewHelper.animateHide, which changes the follow
     * text's visibility; setUserAttention later reshows it only if it ended up GONE.
     */
    public void setUserAttentionVisibility(int visibility) {
        PostViewHelper.animateHide(attentionText, visibility);
    }
}
