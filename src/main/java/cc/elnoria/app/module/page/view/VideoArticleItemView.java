/*
 * Builds one list row for a video article. The constructors inflate the item layout into this
 * LinearLayout, cache its child views in public fields and attach click wrappers. Each wrapper
 * reads its callback field at click time and skips a null one, so only views built with the
 * listener-taking constructor react beyond the analytics hook. setData fills the whole row from a
 * PostResponse through PostViewHelper. updateLikeInfo and setPostFavoriteImage refresh just the
 * like or favourite parts of a row that is already bound.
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
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.widget.WithTwoImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class VideoArticleItemView extends LinearLayout {

    private static final String TAG = VideoArticleItemView.class.getSimpleName();

    /**
     * Assigned in initView from the inflated layout, and public so callers can reach the child
     * views directly.
     */
    public WithTwoImageView avatarView;
    public TextView nameText;
    public ImageView moreButton;
    public JZVideoPlayerStandard videoPlayer;

    public ImageView likeIcon;
    public ImageView commentIcon;
    public ImageView shareIcon;
    public ImageView favoriteIcon;
    public TextView likeCountText;
    public TextView tvTitle;
    public TextView contentText;
    public TextView commentCountText;
    public TextView timeText;

    /**
     * Supplied only by the listener-taking constructor; the other constructors leave all of them
     * null.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener likeClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener shareClickListener;
    private View.OnClickListener favoriteClickListener;
    private View.OnClickListener likeCountClickListener;

    /**
     * Leaves every callback null, so taps on this row reach only the analytics hook.
     */
    public VideoArticleItemView(Context context) {
        super(context);
        initView(context,null);
    }

    public VideoArticleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public VideoArticleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * 设置事件
     */
    public VideoArticleItemView(Context context,
                                View.OnLongClickListener longClickListener,
                                View.OnClickListener itemClickListener,
                                View.OnClickListener moreClickListener,
                                View.OnClickListener likeClickListener,
                                View.OnClickListener commentClickListener,
                                View.OnClickListener shareClickListener,
                                View.OnClickListener favoriteClickListener,
                                View.OnClickListener likeCountClick) {
        // Delegating first inflates the layout and installs the wrappers. The fields assigned
        // afterwards still take effect, because each wrapper reads its field on every click rather
        // than when it is installed.
        this(context);
        this.longClickListener = longClickListener;
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
        this.likeClickListener = likeClickListener;
        this.commentClickListener = commentClickListener;
        this.shareClickListener = shareClickListener;
        this.favoriteClickListener = favoriteClickListener;
        this.likeCountClickListener = likeCountClick;
    }


    private void initView(Context context, AttributeSet attrs){
        // Passing attachToRoot as true adds the layout's views as children of this row instead of
        // returning a detached tree.
        LayoutInflater.from(context).inflate(R.layout.item_page_video_article, this, true);

        avatarView = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        moreButton = findViewById(R.id.iv_more);

        videoPlayer = findViewById(R.id.video_player);

        likeIcon = findViewById(R.id.iv_like);
        commentIcon = findViewById(R.id.iv_comment);
        shareIcon = findViewById(R.id.iv_share);
        favoriteIcon = findViewById(R.id.iv_favorite);
        likeCountText = findViewById(R.id.tv_like);
        tvTitle = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        commentCountText = findViewById(R.id.tv_comment_num);
        timeText = findViewById(R.id.tv_time);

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
                // still delivers the click on release and the like listener runs as well; the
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
    }

    public void setData(PostResponse post){
        // The third view argument is null, so only the avatar and name are given to the publisher
        // binding.
        PostViewHelper.bindPublisher(avatarView, nameText, null, post);
        PostViewHelper.bindTitleAndDesc(tvTitle, contentText, post);
        PostViewHelper.bindVideo(videoPlayer, post);
        PostViewHelper.bindMeta(likeCountText,timeText, post);
        // The comment count view is hidden on every bind; bindMeta fills only the like count and
        // the time.
        PostViewHelper.hideView(commentCountText);
        PostViewHelper.bindReactionIcon(likeIcon, post);

        setPostFavoriteImage(post);
    }

    /**
     * Rebinds only the like icon and the like count, so a changed like state shows without
     * rebinding the video or the text.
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
        PostViewHelper.bindFavorite(favoriteIcon, post);
    }

}
