/*
 * Shows the current user's notices in batches of 20, keyed by offset. On the first batch, a
 * leading item with a title is moved out of the list into a header showing its content and an
 * unread marker. Tapping that header opens NoticeCommunityActivity and sets shouldRefresh, so
 * onResume reloads the list on return. Row taps route by message category. The avatar opens a
 * profile, and the follow button calls presenter.favorite; its result patches that row's follow
 * status and redraws. The adapter builds each row's text, reaction mark and category-specific
 * trailing view.
 */
package cc.elnoria.app.module.homepage.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.homepage.activity.NoticeCommunityActivity;
import cc.elnoria.app.module.homepage.contract.FavoriteNoticeContract;
import cc.elnoria.app.module.homepage.presenter.MessagePresenter;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.person.activity.FansListActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class NoticeAllFragment extends BaseListFragment<NoticeListResponseJE> implements FavoriteNoticeContract.FavoriteNoticeView {
    private FavoriteNoticeContract.FavoriteNoticePresenter presenter;
    private String userId;
    private View headerView;
    private TextView noticeView;
    private TextView contentView;
    /**
     * Set when the header is tapped and cleared in onResume after one reload.
     */
    private boolean shouldRefresh = false;

    public static NoticeAllFragment newInstance() {
        NoticeAllFragment fragment = new NoticeAllFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));

        setTitle(getString(R.string.you_notice));
        userId = AccountHelper.getUserId();
        showList();

        // Inflated with no parent, so explicit layout params are set before it is added as a
        // header in loadNoticeFinish.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_notice_all_head, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NoticeCommunityActivity.startForResult(getActivity());
                shouldRefresh = true;
            }
        });
        contentView = headerView.findViewById(R.id.tv_content);
        noticeView = headerView.findViewById(R.id.tv_notice);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeListResponseJE item = (NoticeListResponseJE) adapter.getItem(position);
                if (null == item) return;
                // Category "10" opens the current user's follower list, "13" a topic, "12" a
                // post's comments, and "11" a post's comments with the comment dialog open. Other
                // categories do nothing.
                switch (item.getMessage_category()) {
                    //关注
                    case "10":
                        FansListActivity.startActivity(getActivity(), AccountHelper.getUserId());
                        break;
                    //话题
                    case "13":
                        TopicDetailActivity.startActivity(getActivity(), item.getMessage_related_id());
                        break;
                    case "12":
                        PostCommentActivity.startActivity(getActivity(), item.getMessage_related_id());
                        break;
                    //评论
                    case "11":
                        PostCommentActivity.launchWithCommentDialog(getActivity(), item.getMessage_related_id());
                        break;
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeListResponseJE messageAllJE = (NoticeListResponseJE) adapter.getItem(position);

                if (null != messageAllJE) {
                    // Only the avatar and the follow button reach here, because bindItem registers
                    // just those two ids.
                    switch (view.getId()) {
                        case R.id.iv_avatar:
                            PersonActivity.startActivity(NoticeAllFragment.this.getContext(), messageAllJE.getMessage_from_user_id());
                            break;
                        case R.id.tv_care:
                            // The row position goes along so favoriteFinish can find the same item
                            // to update.
                            presenter.favorite(messageAllJE.getMessage_from_user_id(), position);
                            break;
                    }
                }
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        presenter.loadNotices(userId, offset);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Asks for the next batch of 20 past the current offset; the offset field itself moves
        // only when loadNoticeFinish reports it.
        presenter.loadNotices(userId, offset + 20);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new NoticeListAdapter();
        return adapter;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new MessagePresenter(this);
        return presenter;
    }

    @Override
    public void messageAllReadFinish(boolean isOk, String errMsg) {
    }


    @Override
    public void favoriteFinish(boolean isOk, FavoriteResponseJE data, String msg, int position) {
        if (isOk) {
            NoticeListResponseJE messageAllJE = (NoticeListResponseJE) adapter.getItem(position);
            if (null == messageAllJE) return;

            NoticeListResponseJE.MessageExtrasBean messageExtrasBean;
            // Creates the extras holder when the item has none, so the new follow status can be
            // stored before redrawing.
            if (messageAllJE.getMessage_extras() != null) {
                messageExtrasBean = messageAllJE.getMessage_extras();
            } else {
                messageExtrasBean = new NoticeListResponseJE.MessageExtrasBean();
            }

            messageExtrasBean.setFavorite_status(data.getFavorite_status());
            messageAllJE.setMessage_extras(messageExtrasBean);

            // A full redraw lets bindItem restyle the follow button from the stored status.
            adapter.notifyDataSetChanged();
        } else {
            showToastSingle(msg);
        }
    }

    @Override
    public void loadNoticeFinish(boolean isOk, int offset, List<NoticeListResponseJE> data, String errMsg) {
        stopRefreshing();
        this.offset = offset;
        if (isOk) {
            if (data != null && data.size() > 0) {

                if (offset == 0) {

                    NoticeListResponseJE firstItem = data.get(0);
                    // On the first batch, a first item with a non-empty title becomes the header.
                    // The header is added only once, 66 dp tall, and later refreshes only update
                    // its text and unread marker.
                    if (null == firstItem || !TextUtils.isEmpty(firstItem.getMessage_title())) {
                        //添加头部通知
                        if (adapter.getHeaderLayout() == null) {
                            int statusBarHeight = (int) ScreenUtils.dp_2_px_int(66);
                            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                            adapter.addHeaderView(headerView);
                        }
                        contentView.setText(firstItem.getMessage_content());
                        // A read flag of "0" shows the unread marker; any other value hides it.
                        if (firstItem.getMessage_read().equals("0")) {
                            noticeView.setVisibility(View.VISIBLE);
                        } else {
                            noticeView.setVisibility(View.GONE);
                        }
                        // Removes the header item so it does not also appear as a row.
                        data.remove(0);
                    }
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }

                if (offset == 0) {
                    // On the first batch, one is added to the remaining count. A batch of 20 whose
                    // first item went to the header leaves 19 rows, counts as 20, and keeps
                    // load-more on. A later batch under 20 ends it.
                    if (data.size() + 1 < 20) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (data.size() < 20) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            } else {
                // An empty or failed later batch ends load-more; an empty or failed first batch
                // leaves the list as it was, with no message.
                if (offset != 0) {
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            if (offset != 0) {
                adapter.loadMoreEnd(true);
            }
        }
    }


    class NoticeListAdapter extends BaseQuickAdapter<NoticeListResponseJE, BaseViewHolder> {

        public NoticeListAdapter() {
            super(R.layout.item_all_notice);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void convert(BaseViewHolder baseViewHolder, NoticeListResponseJE noticeListResponseJE) {
            bindItem(baseViewHolder, noticeListResponseJE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void bindItem(BaseViewHolder helper, NoticeListResponseJE item) {
            // The avatar's top mark starts hidden, and later steps may set a reaction or category
            // icon on it.
            WithTwoImageView withTwoImageView = helper.getView(R.id.iv_avatar);

            withTwoImageView.setImageSmallUrl(item.getUser_avatar());

            withTwoImageView.setTopMarkHidden(true);

            helper.setText(R.id.tv_time, DateUtils.formatSmartDateTime(item.getMessage_created_at()));
            String content = item.getMessage_content();
            String name = StringUtils.truncateDefault(item.getUser_nickname());

            // The text between the first "<em>" and "</em>" is bolded after the tags are stripped.
            // Subtracting 4 accounts for the removed "<em>". Example: "a<em>bc</em>d" gives start
            // 1 and end 7-4=3, so "bc" in "abcd" is bold. shift is the length of the bold name
            // plus the space, so with "Ann " the span becomes 5 to 7.
            if (content.contains("<em>") && content.contains("</em>")) {
                int start = content.indexOf("<em>", 0);
                int end = content.indexOf("</em>", start);
                end = end - 4;

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = content.replace("<em>", "");
                content = content.replace("</em>", "");
                if (!TextUtils.isEmpty(name)) {
                    spannableStringBuilder.append(" ");
                }
                spannableStringBuilder.append(content);
                // Equal start and end means the tags wrap nothing, so no second bold span is
                // added.
                if (start != end) {
                    int shift = spannableStringBuilder.length() - content.length();
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start + shift,
                            end + shift, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_content, spannableStringBuilder);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(name)) {
                    spannableStringBuilder.append(" ");
                }
                spannableStringBuilder.append(content);
                helper.setText(R.id.tv_content, spannableStringBuilder);
            }

            // Reaction codes "1" to "6" each pick a mark icon, and any other non-empty code hides
            // the mark.
            if (item.getMessage_extras() != null && !TextUtils.isEmpty(item.getMessage_extras().getReaction_type())) {
                switch (item.getMessage_extras().getReaction_type()) {
                    case "1"://赞
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_like);
                        break;
                    case "2"://超级赞
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_super_like);
                        break;
                    case "3":
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_sad);
                        break;
                    case "4"://笑
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_laugh);
                        break;
                    case "5"://惊讶
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_shocked);
                        break;
                    case "6":
                        withTwoImageView.setMarkImageDrawable(R.drawable.ic_avatar_like_angry);
                        break;
                    default:
                        withTwoImageView.setTopMarkHidden(true);
                        break;
                }
            }

            // Reset to visible first because rows are reused, and an earlier bind may have hidden
            // this container.
            helper.getView(R.id.fl).setVisibility(View.VISIBLE);
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_icon);
            TextView textView = helper.getView(R.id.tv_care);
            // Runs after the reaction step, so categories that set their own mark icon replace any
            // reaction icon.
            switch (item.getMessage_category()) {
                case "10"://关注
                    withTwoImageView.setMarkImageDrawable(R.drawable.svg_ic_notice_care);
                    simpleDraweeView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        // Follow status "3" shows the mutual-follow style and "2" the followed
                        // style, both grey outlined. A missing or any other status shows the blue
                        // follow button.
                        if (item.getMessage_extras() == null || TextUtils.isEmpty(item.getMessage_extras().getFavorite_status())) {
                            textView.setText(getString(R.string.attention));
                            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
                            textView.setBackgroundResource(R.drawable.shape_solid_bg_blue);
                        } else {
                            //已关注
                            if ("3".equals(item.getMessage_extras().getFavorite_status())) {
                                textView.setText(getString(R.string.mutual_attention));
                                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_48));
                                textView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                            } else if ("2".equals(item.getMessage_extras().getFavorite_status())) {
                                textView.setText(getString(R.string.has_attention));
                                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_48));
                                textView.setBackgroundResource(R.drawable.shape_stroke_bg_gray);
                            } else {
                                textView.setText(getString(R.string.attention));
                                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
                                textView.setBackgroundResource(R.drawable.shape_solid_bg_blue);
                            }
                        }
                    }
                    break;
                case "13"://话题
                    withTwoImageView.setMarkImageDrawable(R.drawable.svg_ic_notice_topic);
                    // The topic thumbnail is loaded when present, but the container that holds it
                    // is hidden for this category regardless.
                    if (null != item.getMessage_extras() && !TextUtils.isEmpty(item.getMessage_extras().getPost_image())) {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadThumbnail(simpleDraweeView, item.getMessage_extras().getPost_image());
                    }
                    helper.getView(R.id.fl).setVisibility(View.GONE);
                    break;
                case "12":
                    textView.setVisibility(View.GONE);
                    if (item.getMessage_extras() == null || TextUtils.isEmpty(item.getMessage_extras().getPost_image())) {
                        helper.getView(R.id.fl).setVisibility(View.GONE);
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadThumbnail(simpleDraweeView, item.getMessage_extras().getPost_image());
                    }
                    break;
                case "11"://评论
                    if (item.getMessage_extras() == null || TextUtils.isEmpty(item.getMessage_extras().getPost_image())) {
                        helper.getView(R.id.fl).setVisibility(View.GONE);
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadThumbnail(simpleDraweeView, item.getMessage_extras().getPost_image());
                    }
                    // The comment type "comment" or "mention" picks the mark icon; other types
                    // keep whatever mark the reaction step left.
                    if (item.getMessage_extras() != null && !TextUtils.isEmpty(item.getMessage_extras().getComment_type())) {
                        if (item.getMessage_extras().getComment_type().equals("comment")) {
                            withTwoImageView.setMarkImageDrawable(R.drawable.svg_ic_notice_comment);
                        } else if (item.getMessage_extras().getComment_type().equals("mention")) {
                            withTwoImageView.setMarkImageDrawable(R.drawable.svg_ic_notice_mention);
                        }
                    }
                    textView.setVisibility(View.GONE);
                    break;
                default:
                    if (item.getMessage_extras() == null || TextUtils.isEmpty(item.getMessage_extras().getPost_image())) {
                        helper.getView(R.id.fl).setVisibility(View.GONE);
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadThumbnail(simpleDraweeView, item.getMessage_extras().getPost_image());
                    }
                    break;
            }

            // Registers these child ids so the fragment's onItemChildClick receives their taps.
            helper.addOnClickListener(R.id.tv_care);
            helper.addOnClickListener(R.id.iv_avatar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first batch once after returning from the header's activity, then
        // clears the flag so later resumes do not reload.
        if (shouldRefresh) {
            offset = 0;
            onRefresh();
            shouldRefresh = false;
        }
    }
}
