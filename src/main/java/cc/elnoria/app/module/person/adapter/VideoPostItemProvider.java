/*
 * Binds one video post into the item_user_video_post row, as the provider for view type 4.
 * bindVideoPost reads the PostResponse and fills publisher with location, the video player,
 * expandable content, activity and stats, reaction, favorite and two comments through
 * PostViewHelper. It then registers child click ids. It has no listener and no onClick override,
 * so taps go only through the adapter's child-click handling.
 */
package cc.elnoria.app.module.person.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.WithTwoImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class VideoPostItemProvider extends BaseItemProvider {

    @Override
    public int viewType() {
        // Must equal the type the adapter gives video-post rows; 1, 2 and 3 are taken by the other
        // providers.
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_user_video_post;
    }

    @Override
    public void convert(BaseViewHolder arg0, Object arg1, int arg2) {
        // Assumes only PostMultiItem rows reach type 4; any other object throws
        // ClassCastException.
        bindVideoPost(arg0, (PostMultiItem) arg1, arg2);
    }

    public void bindVideoPost(BaseViewHolder helper, final PostMultiItem item, int position) {
        // Logs on every bind, including each reuse of a recycled row.
        Logger2.e("VideoPostItemProvider", "VideoPostItemProvider");
        PostResponse response = item.getResponse();

        // 头像、作者、所在地区
        WithTwoImageView avatarImageView = helper.getView(R.id.iv_avatar);
        TextView nameTextView = helper.getView(R.id.tv_name);
        TextView locationTextView = helper.getView(R.id.tv_location);
        PostViewHelper.bindPublisher(avatarImageView, nameTextView, locationTextView, response);

        // 视频
        JZVideoPlayerStandard videoView = helper.getView(R.id.video_player);
        PostViewHelper.bindVideo(videoView, response);
        // Rewritten on every bind so a recycled player carries this row's position, not a stale
        // one.
        videoView.positionInList = position;

        // 内容
        ReadMoreTextView contentTextView = helper.getView(R.id.tv_content);
        PostViewHelper.bindContent(contentTextView, response, null);

        // 赞、评论、时间
        TextView likeTextView = helper.getView(R.id.tv_like);
        TextView activityTextView = helper.getView(R.id.tv_activity);
        TextView commentNumTextView = helper.getView(R.id.tv_comment_num);
        TextView timeTextView = helper.getView(R.id.tv_time);
        // The activity view goes first in the call even though the like view is fetched before it.
        PostViewHelper.bindReferAndStats(activityTextView, likeTextView, commentNumTextView, timeTextView, response);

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


}
