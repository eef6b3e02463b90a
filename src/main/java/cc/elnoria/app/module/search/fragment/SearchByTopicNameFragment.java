/*
 * Lists topics whose names match a search text and opens the topic detail screen for a tapped row.
 * The text and title come in through the arguments in onActivityCreated. Pull-to-refresh is turned
 * off, and onRefresh is called once to start the first search. Further pages go through the
 * presenter and come back in showTopics, which hands them to loadPageResult from BaseListFragment.
 * Each row shows a thumbnail, a formatted title, an optional type icon and the post count.
 */
package cc.elnoria.app.module.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TopicFlagResponse;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.search.presenter.TopicSearchPresenterImpl;
import cc.elnoria.app.module.search.mvp.contract.TopicListContract;
import cc.elnoria.app.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchByTopicNameFragment extends BaseListFragment<TopicResponse> implements TopicListContract.TopicListView {


    private static final String TAG = "SearchByTopicNameFragment";
    private static final String TEXT_KEY = "key_text";
    private static final String TITLE_KEY = "key_title";

    public String text, title;
    public TopicListContract.TopicListPresenter presenter;
    public TopicResultAdapter topicAdapter;

    public static SearchByTopicNameFragment newInstance(String text, String title) {
        SearchByTopicNameFragment fragment = new SearchByTopicNameFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        topicAdapter = new TopicResultAdapter();
        return topicAdapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, text and title stay null, and the search and title still run with
        // null.
        if (getArguments() != null) {
            text = getArguments().getString(TEXT_KEY);
            title = getArguments().getString(TITLE_KEY);
        }
        setTitle(title);
        disableRefresh();
        // Refresh is disabled, so this is the only call that starts the first search.
        onRefresh();
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicResponse item =(TopicResponse) adapter.getItem(position);
                // A tap on a position with no item does nothing.
                if(item !=null){
                    TopicDetailActivity.startActivity(getActivity(),item.getTopic_id());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.onSearch(text);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // The base class's load-more step runs first, then the next page is requested at offset
        // plus 20, e.g. 0 to 20.
        presenter.loadTopicPage(text, offset + 20);
    }

    @Override
    protected Subscription createSubscription() {
        // Assigns presenter, which onRefresh and onLoadMore call, so the base class must call this
        // before either one.
        presenter = new TopicSearchPresenterImpl(this);
        return presenter;
    }

    @Override
    public void showTopics(boolean isSuccess, int offset, List<TopicResponse> list, String info) {
        // Results and their offset go to the base class, which places them in the list.
        loadPageResult(isSuccess, offset, list, info);
    }

    private class TopicResultAdapter extends BaseQuickAdapter<TopicResponse, BaseViewHolder> {

        private TopicResultAdapter() {
            super(R.layout.item_search_topic);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicResponse item) {
            convertTopic(helper, item);
        }

        protected void convertTopic(BaseViewHolder helper, TopicResponse item) {
            ImageLoader2.loadThumbnail((SimpleDraweeView) helper.getView(R.id.iv_avatar), item.getTopic_picture());
            // The topic name is put into the topic_name_search format string rather than shown
            // bare.
            helper.setText(R.id.tv_title, getString(R.string.topic_name_search, item.getTopic_name()));
            SimpleDraweeView sdvType = helper.getView(R.id.iv_type);
            TopicFlagResponse topicFlag = item.getTopic_flag();
            // The type icon shows only when a flag exists and its icon is non-empty; in both other
            // cases it is hidden. Every case sets visibility because rows are reused, so a
            // recycled row would otherwise keep an icon from an earlier topic.
            if(topicFlag!=null){
                if(!TextUtils.isEmpty( topicFlag.getIcon())){
                    sdvType.setVisibility(View.VISIBLE);
                    ImageLoader2.setImageOrPlaceholder(sdvType, topicFlag.getIcon());
                }else{
                    sdvType.setVisibility(View.GONE);
                }


            }else{
                sdvType.setVisibility(View.GONE);
            }

            // The post count is formatted through topic_post_num, e.g. a count of 12 goes into
            // that string.
            helper.setText(R.id.tv_num, getString(R.string.topic_post_num, item.getPosts_count()));
        }
    }

}
