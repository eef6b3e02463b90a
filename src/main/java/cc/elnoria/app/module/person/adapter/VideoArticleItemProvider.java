/*
 * Binds one video-article post into the item_page_video_article row, as the provider for view type
 * 2. bindVideoArticle reads the PostResponse, fills the publisher, video player, title and
 * description, stats, reaction, favorite and two comments through PostViewHelper, and registers
 * child click ids. The provider takes no PostItemListener, so all taps reach the adapter only
 * through those ids.
 */
package cc.elnoria.app.module.person.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.WithTwoImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class VideoArticleItemProvider extends BaseItemProvider {

    /**
     * No listener is kept; unlike the image providers, nothing is forwarded outside the adapter's
     * child-click path.
     */
    public VideoArticleItemProvider() {
    }

    @Override
    public int viewType() {
        // Must equal the type the adapter gives video-article rows; 1, 3 and 4 belong to the other
        // providers.
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_page_video_article;
    }


    @Override
    public void convert(BaseViewHolder arg0, Object arg1, int arg2) {
        // The cast assumes only PostMultiItem rows are routed to type 2; any other object throws
        // ClassCastException.
        bindVideoArticle(arg0, (PostMultiItem) arg1, arg2);
    }

    public void bindVideoArticle(BaseViewHolder helper, PostMultiItem item, int position) {
        // Writes a log line on every bind, which repeats each time a recycled row scrolls back
        // into view.
        Logger2.e("VideoArticleItemProvider", "VideoArticleItemProvider");
        PostResponse response = item.getResponse();

        // 头像、作者
        WithTwoImageView avatarImageView = helper.getView(R.id.iv_avatar);
        TextView nameTextView = helper.getView(R.id.tv_name);
        PostViewHelper.bindPublisher(avatarImageView, nameTextView, null, response);

        // 视频
        JZVideoPlayerStandard videoView = helper.getView(R.id.video_player);
        PostViewHelper.bindVideo(videoView, response);
        // Set after the player is bound and again on every bind, so a recycled player holds this
        // row's adapter position rather than the last one it showed.
        videoView.positionInList = position;

        // 标题、内容
        TextView titleTextView = helper.getView(R.id.tv_title);
        TextView contentTextView = helper.getView(R.id.tv_content);
        PostViewHelper.bindTitleAndDesc(titleTextView, contentTextView, response);

        // 赞、评论、时间
        TextView likeTextView = helper.getView(R.id.tv_like);
        TextView commentNumTextView = helper.getView(R.id.tv_comment_num);
        TextView timeTextView = helper.getView(R.id.tv_time);
        PostViewHelper.bindStats(likeTextView, commentNumTextView, timeTextView, response);

        // reaction
        ImageView reactionImageView = helper.getView(R.id.iv_like);
        PostViewHelper.bindReactionIcon(reactionImageView, response);

        // fav
        ImageView favImageView = helper.getView(R.id.iv_favorite);
        PostViewHelper.bindFavorite(favImageView, response);

        // 热点评论
        TextView hisRankComment1TextView = helper.getView(R.id.tv_comment_1);
        TextView hisRankComment2TextView = helper.getView(R.id.tv_comment_2);
        PostViewHelper.bindRecentComments(hisRankComment1TextView, hisRankComment2TextView, response);

        // 设置事件
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.iv_like);
        helper.addOnLongClickListener(R.id.iv_like);
        helper.addOnClickListener(R.id.iv_comment);
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_like);
        helper.addOnClickListener(R.id.iv_favorite);
    }


    @Override
    public void onClick(BaseViewHolder helper, Object data, int position) {
        // Casts and delegates to the typed overload, which only calls the base implementation.
        onClick(helper, (PostMultiItem) data, position);
    }

    public void onClick(final BaseViewHolder helper, final PostMultiItem item, final int position) {
        super.onClick(helper, item, position);
    }
}
