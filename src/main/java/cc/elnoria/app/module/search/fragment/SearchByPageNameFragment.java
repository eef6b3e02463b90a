/*
 * Lists pages whose names match a search text and opens PageActivity for a tapped row. The text
 * and title come in through the arguments in onActivityCreated. Pull-to-refresh is turned off, and
 * onRefresh is called once to run the first search. Further pages go through the presenter and
 * come back in showPages, which hands them to loadPageResult from BaseListFragment.
 */
package cc.elnoria.app.module.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.search.presenter.PageSearchPresenterImpl;
import cc.elnoria.app.module.search.mvp.contract.PageListContract;
import cc.elnoria.app.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchByPageNameFragment extends BaseListFragment<PageResponse> implements PageListContract.PageListView {


    private static final String TAG = "SearchByTopicNameFragment";
    private static final String TEXT_KEY = "key_text";
    private static final String TITLE_KEY = "key_title";

    public String text, title;
    public PageListContract.PageListPresenter presenter;
    public PageResultAdapter pageAdapter;

    public static SearchByPageNameFragment newInstance(String text, String title) {
        SearchByPageNameFragment fragment = new SearchByPageNameFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        pageAdapter = new PageResultAdapter();
        return pageAdapter;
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
        // Pull-to-refresh is off, so this onRefresh call is the only thing that starts the first
        // search.
        setTitle(title);
        disableRefresh();
        onRefresh();
        pageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageResponse item = (PageResponse) adapter.getItem(position);
                // A position with no item is ignored, so no activity starts with a missing page.
                if(item !=null){
                    PageActivity.startActivity(getActivity(),item.getPage_id());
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
        // The base class's load-more step runs first, then the next page is requested at offset
        // plus 20, e.g. 40 to 60.
        super.onLoadMore();
        presenter.loadPageList(text, offset + 20);
    }

    /**
     * Assigns presenter, which onRefresh and onLoadMore call, so the base class must call this
     * before either one.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new PageSearchPresenterImpl(this);
        return presenter;
    }

    @Override
    public void showPages(boolean isSuccess, int offset, List<PageResponse> list, String info) {
        // The offset from the presenter goes to the base class along with the list and message.
        loadPageResult(isSuccess, offset, list, info);
    }

    private class PageResultAdapter extends BaseQuickAdapter<PageResponse, BaseViewHolder> {

        private PageResultAdapter() {
            super(R.layout.item_search_page);
        }

        @Override
        protected void convert(BaseViewHolder helper, PageResponse item) {
            convertPage(helper, item);
        }

        protected void convertPage(BaseViewHolder helper, PageResponse item) {
            // Each row shows the page's avatar thumbnail, name and description.
            ImageLoader2.loadThumbnail((SimpleDraweeView) helper.getView(R.id.iv_avatar), item.getPage_avatar());
            helper.setText(R.id.tv_name, item.getPage_name());
            helper.setText(R.id.tv_description, item.getPage_description());
        }
    }


}
