/*
 * Binds one image post into the item_user_image_post row, as the provider for view type 3.
 * bindImagePost reads the PostResponse and fills publisher and location, a banner plus a single
 * image view, expandable content, activity and stats, reaction, favorite and two comments through
 * PostViewHelper. It registers more clickable child ids than the article rows: avatar, name,
 * location and activity are tappable too. Single and double taps on both the banner and the image
 * go to the optional PostItemListener.
 */
package cc.elnoria.app.module.person.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.BannerClickDispatcher;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.OnMyClickListener;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

public class ImagePostItemProvider extends BaseItemProvider {

    private final static String TAG = "ImagePostItemProvider";

    private PostItemListener listener;

    public ImagePostItemProvider(PostItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int viewType() {
        // Must equal the type the adapter gives image-post rows; it differs from the 1, 2 and 4
        // used by the other providers.
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_user_image_post;
    }

    @Override
    public void convert(BaseViewHolder arg0, Object arg1, int arg2) {
        // Assumes every row routed to type 3 is a PostMultiItem; any other object throws
        // ClassCastException.
        bindImagePost(arg0, (PostMultiItem) arg1, arg2);
    }

    public void bindImagePost(final BaseViewHolder helper, final PostMultiItem item, final int position) {
        PostResponse response = item.getResponse();

        // 头像、作者、所在地区
        WithTwoImageView avatarImageView = helper.getView(R.id.iv_avatar);
        TextView nameTextView = helper.getView(R.id.tv_name);
        TextView locationTextView = helper.getView(R.id.tv_location);
        // Unlike article rows, a real location view is passed, so the publisher binder can fill
        // it.
        PostViewHelper.bindPublisher(avatarImageView, nameTextView, locationTextView, response);

        // 图片
        Banner banner = helper.getView(R.id.banner);
        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        // Both the banner and the single-image view go to one helper call, and both get tap
        // handlers below.
        PostViewHelper.bindPostImages(banner, imageView, response);

        // 内容
        ReadMoreTextView contentTextView = helper.getView(R.id.tv_content);
        PostViewHelper.bindContent(contentTextView, response, null);

        // 赞、评论、时间
        TextView activityTextView = helper.getView(R.id.tv_activity);
        TextView likeTextView = helper.getView(R.id.tv_like);
        TextView commentNumTextView = helper.getView(R.id.tv_comment_num);
        TextView timeTextView = helper.getView(R.id.tv_time);
        // The activity view is passed first, before the like view, which is not the order the
        // views are declared in above.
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
        helper.addOnClickListener(R.id.iv_avatar);
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_location);
        helper.addOnClickListener(R.id.tv_activity);
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.iv_like);
        helper.addOnLongClickListener(R.id.iv_like);
        helper.addOnClickListener(R.id.iv_comment);
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.tv_like);
        helper.addOnClickListener(R.id.iv_favorite);
        // Replaced on each bind, so a recycled holder never keeps the previous row's item or
        // position.
        imageView.setOnClickListener(new OnMyClickListener(new ClickCountCallback() {
            @Override
            public void onSingleClick(int count) {
                if (listener != null) listener.onItemClick(count, item);
            }

            @Override
            public void onDoubleClick(int count) {
                // A double tap on the image passes the row position as the first argument.
                if (listener != null) listener.onItemChildClick(position, item);
            }
        }));
        // The banner reports taps through its own listener, so it needs a separate dispatcher with
        // the same callback shape. Here a double tap passes the click count, not the row position.
        banner.setOnBannerListener(new BannerClickDispatcher(new ClickCountCallback() {
            @Override
            public void onSingleClick(int count) {
                if (listener != null) listener.onItemClick(count, item);
            }

            @Override
            public void onDoubleClick(int count) {
                if (listener != null) listener.onItemChildClick(count, item);
            }
        }));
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
