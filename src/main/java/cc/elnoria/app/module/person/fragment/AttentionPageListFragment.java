/*
 * Lists the pages a user follows, with no toolbar, taking the user id from the key_user_id
 * argument. onActivityCreated reads that id, starts a refresh, and wires row taps to PageActivity
 * and load-more requests to the presenter. Every result passes through showPages into the
 * inherited loadPageResult. Rows show an avatar with a small top mark, a name and a description.
 */
package cc.elnoria.app.module.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.module.page.activity.PageActivity;
import cc.elnoria.app.module.person.contract.AttentionPageContract;
import cc.elnoria.app.module.person.presenter.SubscribedPagePresenter;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 关注个体列表
 *
 */

public class AttentionPageListFragment extends BaseListFragment<PageResponse> implements AttentionPageContract.AttentionPageView {

    /**
     * Created in createSubscription with this fragment as its view.
     */
    public AttentionPageContract.AttentionPagePresenter presenter;
    /**
     * Read from the arguments in onActivityCreated; if there are no arguments it stays null, and
     * null is what the presenter receives.
     */
    public String userId;


    /**
     * Stores the id under key_user_id, the same key onActivityCreated reads back.
     */
    public static AttentionPageListFragment newInstance(String userId) {

        AttentionPageListFragment fragment = new AttentionPageListFragment();
        Bundle args = new Bundle();
        args.putString("key_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new SubscribedPagePresenter(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new PageAdapter();
        return adapter;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public void onRefresh() {
        presenter.refresh(userId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userId must be set before the onRefresh call below, or the first request would go out
        // without it.
        if (getArguments() != null) {
            userId = getArguments().getString("key_user_id");
        }

        onRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageResponse page = (PageResponse) adapter.getItem(position);
                if (page != null) {
                    PageActivity.startActivity(getActivity(), page.getPage_id());
                }
            }
        });

        // Load-more is registered here on the adapter, bound to recyclerView. It asks for offset +
        // 20, so from offset 40 the request is for 60.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadPages(userId, offset + 20);
            }
        }, recyclerView);
    }

    @Override
    public void showPages(boolean success, int offset, List<PageResponse> serviceList, String message) {
        stopRefreshing();
        // 分页加载处理
        loadPageResult(success, offset, serviceList, message);
    }


    /**
     * 列表适配器
     */
    class PageAdapter extends BaseQuickAdapter<PageResponse, BaseViewHolder> {

        private PageAdapter() {
            super(R.layout.item_attention_page);
        }

        @Override
        protected void convert(BaseViewHolder helper, PageResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, PageResponse dataEntity) {
            WithTwoImageView avatar = holder.getView(R.id.iv_avatar);
            // The page icon is laid over the avatar as a top mark.
            avatar.setImageSmallUrl(dataEntity.getPage_avatar());
            avatar.setTopMarkImageUrl(dataEntity.getPage_icon());
            holder.setText(R.id.tv_name, dataEntity.getPage_name());
            holder.setText(R.id.tv_signature, dataEntity.getPage_description());
        }
    }

}
