/*
 * Lists groups whose names match a search text and opens a detail dialog for a tapped group. The
 * text and title come in through the arguments and are read in onActivityCreated. Pull-to-refresh
 * is turned off there, and onRefresh is called once to run the first search. Pages are requested
 * through the presenter, come back in showGroups and are handed to loadPageResult from
 * BaseListFragment.
 */
package cc.elnoria.app.module.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.search.presenter.GroupPagingPresenterImpl;
import cc.elnoria.app.module.search.mvp.contract.GroupListContract;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.AppContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchByGroupNameFragment extends BaseListFragment<YPGroup> implements GroupListContract.GroupListView {

    private static final String TAG = "SearchByGroupNameFragment";
    private static final String TEXT_KEY = "key_text";
    private static final String TITLE_KEY = "key_title";

    public String text, title;
    /**
     * presenter and groupAdapter are assigned only in createSubscription and createAdapter, and
     * onActivityCreated uses both, so the base class must have called those methods first.
     */
    public GroupListContract.GroupListPresenter presenter;
    public GroupResultAdapter groupAdapter;

    public static SearchByGroupNameFragment newInstance(String text, String title) {
        SearchByGroupNameFragment fragment = new SearchByGroupNameFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new GroupPagingPresenterImpl(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        groupAdapter = new GroupResultAdapter();
        return groupAdapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        text = getArguments().getString(TEXT_KEY);
        title = getArguments().getString(TITLE_KEY);
        setTitle(title);
        // With refresh disabled, this direct onRefresh call is what starts the first search.
        disableRefresh();
        onRefresh();
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog gets the tapped row's group, so it can show name and avatar before
                // its own fetch returns.
                GroupDetailDialogFragment.newInstance((YPGroup) adapter.getItem(position)).show(getFragmentManager(), "group");
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.onSearch(text);
    }

    @Override
    protected void onLoadMore() {
        // Requests the page at the current offset plus 20; e.g. offset 0 asks from 20.
        presenter.loadGroupPage(text, offset + 20);
    }

    @Override
    public void showGroups(boolean isSuccess, int offset, List<YPGroup> list, String info) {
        // The presenter's offset goes to the base class, which decides how this page joins the
        // list.
        loadPageResult(isSuccess, offset, list, info);
    }

    class GroupResultAdapter extends BaseQuickAdapter<YPGroup, BaseViewHolder> {

        public GroupResultAdapter() {
            super(R.layout.item_search_group);
        }

        @Override
        protected void convert(BaseViewHolder helper, YPGroup item) {
            convertGroup(helper, item);
        }

        protected void convertGroup(BaseViewHolder helper, YPGroup item) {
            ImageLoader2.loadThumbnail((SimpleDraweeView) helper.getView(R.id.iv_avatar), item.getPhotoUrl());
            helper.setText(R.id.tv_name, item.getGroupName());
            helper.setText(R.id.tv_msg, AppContext.getContext().getString(R.string.group_owner_nick_name, item.getOwnerNickname()));
        }
    }

}
