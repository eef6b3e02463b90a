/*
 * Binds one image-article post into the item_page_image_article row of a multi-type list, as the
 * provider for view type 1. convert casts the row data to PostMultiItem and calls
 * bindImageArticle. That method reads the PostResponse once and hands each group of views to a
 * static PostViewHelper binder. It then registers child view ids with the holder so the adapter's
 * child-click handling receives their taps. Taps on the cover image go to an optional
 * PostItemListener, split into single and double clicks.
 */
package cc.elnoria.app.module.person.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.PostViewHelper;
import cc.elnoria.app.util.other.ClickCountCallback;
import cc.elnoria.app.util.other.OnMyClickListener;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageArticleItemProvider extends BaseItemProvider {

    private PostItemListener listener;

    public ImageArticleItemProvider(PostItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int viewType() {
        // Must equal the type the adapter gives PostMultiItem rows of this kind; the sibling
        // providers use 2, 3 and 4, so each type maps to one layout.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_page_image_article;
    }

    @Override
    public void convert(BaseViewHolder arg0, Object arg1, int arg2) {
        // The cast assumes only PostMultiItem rows reach this provider; any other row object
        // throws ClassCastException here.
        bindImageArticle(arg0, (PostMultiItem) arg1, arg2);
    }

    public void bindImageArticle(final BaseViewHolder helper, final PostMultiItem item, final int position) {
        PostResponse response = item.getResponse();

        // 头像、作者
        WithTwoImageView avatarImageView = helper.getView(R.id.iv_avatar);
        TextView nameTextView = helper.getView(R.id.tv_name);
        // Article rows have no location view, so null goes in its place.
        PostViewHelper.bindPublisher(avatarImageView, nameTextView, null, response);

        // 图片
        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        PostViewHelper.bindFirstImage(imageView, response);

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
        // Set on every bind because holders are recycled; setOnClickListener replaces the handler
        // left by the previous row.
        imageView.setOnClickListener(new OnMyClickListener(new ClickCountCallback() {
            @Override
            public void onSingleClick(int count) {
                // With a null listener, image taps do nothing. The first argument here is the
                // click count, while the double-click branch below passes the row position.
                if (listener != null) listener.onItemClick(count, item);
            }

            @Override
            public void onDoubleClick(int count) {
                if (listener != null) listener.onItemChildClick(position, item);
            }
        }));
    }

    @Override
    public void onClick(BaseViewHolder helper, Object data, int position) {
        // Casts the row data and hands it to the typed overload, which only defers to the base
        // class.
        onClick(helper, (PostMultiItem) data, position);
    }

    public void onClick(final BaseViewHolder helper, final PostMultiItem item, final int position) {
        super.onClick(helper, item, position);
    }

}
