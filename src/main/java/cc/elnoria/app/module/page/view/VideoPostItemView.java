/*
 * Builds one list row for a video post. Besides the video and action bar, it shows an attention
 * label, a location, a referenced activity and expandable body text. Construction inflates the
 * layout, caches child views in public fields and wraps each tappable child in a forwarding
 * listener. That listener reads its callback field at click time and skips a null one. setData
 * binds everything from a PostResponse through PostViewHelper, and a tap on a span in the body
 * opens the publisher's person or page screen depending on the postable type. The other public
 * methods refresh like, favourite and attention state on a row that is already bound.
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
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.span.OnSpanClickListener;

import cn.jzvd.JZVideoPlayerStandard;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class VideoPostItemView extends LinearLayout {

    private static final String TAG = VideoPostItemView.class.getSimpleName();

    /**
     * Assigned in initView from the inflated layout, and public so callers can reach the child
     * views directly.
     */
    public WithTwoImageView avatarView;
    public TextView nameText;
    public TextView attentionText;
    public TextView locationText;
    public ImageView moreButton;
    public JZVideoPlayerStandard videoPlayer;

    public ImageView likeIcon;
    public ImageView commentIcon;
    public ImageView shareIcon;
    public ImageView favoriteIcon;
    public TextView likeCountText;
    public TextView activityText;
    public ReadMoreTextView contentText;
    public TextView commentCountText;
    public TextView timeText;
    public ImageView heartIcon;

    /**
     * Supplied only by the listener-taking constructor; the other constructors leave all eleven
     * null.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener locationClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener likeClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener shareClickListener;
    private View.OnClickListener favoriteClickListener;
    private View.OnClickListener attentionClickListener;
    private View.OnClickListener likeCountClickListener;
    private View.OnClickListener activityClickListener;

    /**
     * Leaves every callback null, so taps on this row reach only the analytics hook.
     */
    public VideoPostItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public VideoPostItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VideoPostItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 设置事件
     */
    public VideoPostItemView(Context context,
                             View.OnLongClickListener longClickListener,
                             View.OnClickListener itemClickListener,
                             View.OnClickListener locationClickListener,
                             View.OnClickListener moreClickListener,
                             View.OnClickListener likeClickListener,
                             View.OnClickListener commentClickListener,
                             View.OnClickListener shareClickListener,
                             View.OnClickListener favoriteClickListener,
                             View.OnClickListener attentionClickListener,
                             View.OnClickListener likeCountClick,
                             View.OnClickListener activityClickListener) {
        // Delegating first inflates the layout and installs the wrappers. The fields assigned
        // afterwards still take effect, because each wrapper reads its field on every click rather
        // than when it is installed.
        this(context);
        this.longClickListener = longClickListener;
        this.itemClickListener = itemClickListener;
        this.locationClickListener = locationClickListener;
        this.moreClickListener = moreClickListener;
        this.likeClickListener = likeClickListener;
        this.commentClickListener = commentClickListener;
        this.shareClickListener = shareClickListener;
        this.favoriteClickListener = favoriteClickListener;
        this.attentionClickListener = attentionClickListener;
        this.likeCountClickListener = likeCountClick;
        this.activityClickListener = activityClickListener;
    }


    private void initView(Context context, AttributeSet attrs){
        // Passing attachToRoot as true adds the layout's views as children of this row instead of
        // returning a detached tree.
        LayoutInflater.from(context).inflate(R.layout.item_user_video_post, this, true);

        avatarView = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        attentionText = findViewById(R.id.tv_attention);
        locationText = findViewById(R.id.tv_location);
        moreButton = findViewById(R.id.iv_more);

        videoPlayer = findViewById(R.id.video_player);

        likeIcon = findViewById(R.id.iv_like);
        commentIcon = findViewById(R.id.iv_comment);
        shareIcon = findViewById(R.id.iv_share);
        favoriteIcon = findViewById(R.id.iv_favorite);
        likeCountText = findViewById(R.id.tv_like);
        activityText = findViewById(R.id.tv_activity);
        contentText = findViewById(R.id.tv_content);
        commentCountText = findViewById(R.id.tv_comment_num);
        timeText = findViewById(R.id.tv_time);
        heartIcon = findViewById(R.id.iv_heart);

        // Avatar and name share itemClickListener, so the same callback handles a tap on either
        // one.
        avatarView.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to the GrowingIO agent before forwarding it; every wrapper here
                // except the more button does this.
                VdsAgent.onClick(this, v);
                if(itemClickListener != null){
                    itemClickListener.onClick(v);
                }
            }
        });

        nameText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(itemClickListener != null){
                    itemClickListener.onClick(v);
                }
            }
        });

        // Location taps have their own callback, separate from the publisher one.
        locationText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(locationClickListener != null){
                    locationClickListener.onClick(v);
                }
            }
        });

        // Goes through OnNoDoubleClickListener and its onNoDoubleClick hook instead of a plain
        // onClick, and makes no analytics call.
        moreButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(moreClickListener != null){
                    moreClickListener.onClick(v);
                }
            }
        });


        likeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(likeClickListener != null){
                    likeClickListener.onClick(v);
                }
            }
        });

        likeIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null){
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire likeClickListener.
                    longClickListener.onLongClick(v);
                    return true;
                }
                // With no callback set, returning false leaves the long press unconsumed, so Android
                // still delivers the click on release and the like listener runs too; the
                // long-press listener's own result is ignored.
                return false;
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(commentClickListener != null){
                    commentClickListener.onClick(v);
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(shareClickListener != null){
                    shareClickListener.onClick(v);
                }
            }
        });

        favoriteIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(favoriteClickListener != null){
                    favoriteClickListener.onClick(v);
                }
            }
        });

        likeCountText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(likeCountClickListener != null){
                    likeCountClickListener.onClick(v);
                }
            }
        });

        // attentionText has its own callback, separate from the item one. Its text and visibility
        // are changed later through setUserAttention and setUserAttentionVisibility.
        attentionText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(attentionClickListener != null){
                    attentionClickListener.onClick(v);
                }
            }
        });

        // Taps on the referenced-activity text go to activityClickListener; setData fills this
        // view from post_refer.
        activityText.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(activityClickListener != null){
                    activityClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * post is final so the span listener below can capture it and read its publisher when the span
     * is tapped, which may be long after setData has returned.
     */
    public void setData(final PostResponse post){
        PostViewHelper.bindPublisherWithLocation(avatarView, nameText, attentionText, locationText, post);
        contentText.setTrimMode(2);
        // The span callback is created anew on each bind, so a reused row always opens the
        // publisher of the post it currently shows.
        PostViewHelper.bindContent(contentText, post, new OnSpanClickListener() {
            @Override
            public void onSpanClick(View widget) {
                // A "user" type opens PersonActivity with the user publisher's id, and a "page"
                // type opens PageActivity with the page publisher's id. A missing publisher or any
                // other type makes the tap do nothing. Putting the constant first in equals makes
                // a null type simply fail to match.
                if("user".equals(post.getPostable_type())) {
                    ContactResponseJE userPublisher = post.getUser_publisher();
                    if(userPublisher != null){
                        PersonActivity.startActivity(contentText.getContext(), userPublisher.getUser_id());
                    }
                } else if("page".equals(post.getPostable_type())){
                    PageResponse pagePublisher = post.getPage_publisher();
                    if(pagePublisher != null){
                        PageActivity.startActivity(contentText.getContext(), pagePublisher.getPage_id());
                    }
                }
            }
        });
        // Fills activityText, the view whose taps go to activityClickListener, from the post's
        // referenced activity.
        PostViewHelper.bindRefer(activityText, post.getPost_refer());
        PostViewHelper.bindMeta(likeCountText,timeText, post);
        // The comment count view is hidden on every bind; bindMeta fills only the like count and
        // the time.
        PostViewHelper.hideView(commentCountText);
        PostViewHelper.bindReactionIcon(likeIcon, post);
        PostViewHelper.bindVideo(videoPlayer, post);
        setPostFavoriteImage(post);
    }

    /**
     * Rebinds only the like icon and the like count, so a changed like state shows without
     * rebinding the video or the body text.
     */
    public void updateLikeInfo(PostResponse post) {
        PostViewHelper.bindReactionIcon(likeIcon, post);
        PostViewHelper.bindReactionCount(likeCountText, post);
    }

    /**
     * Also called at the end of setData, so the favourite icon is refreshed on every full bind as
     * well.
     */
    public void setPostFavoriteImage(PostResponse post){
        PostViewHelper.bindFavorite(favoriteIcon,post);
    }

    /**
     * Changes only the attention label's text and leaves the rest of the bound post as it is.
     */
    public void setUserAttention(CharSequence attention){
        attentionText.setText(attention);
    }

    /**
     * Expects a View visibility constant. The change goes through PostViewHelper.animateHide
     * rather than a direct setVisibility on the label.
     */
    public void setUserAttentionVisibility(int visibility){
        PostViewHelper.animateHide(attentionText, visibility);
    }
}
