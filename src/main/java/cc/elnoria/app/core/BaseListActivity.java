/*
 * Base for screens that show a paged list with pull-to-refresh. initViews needs the layout set in
 * parseArguments, and initListeners needs the views found in initViews before it builds the
 * adapter and wires refresh and load-more. Subclasses load data in onRefresh and onLoadMore, then
 * report each page through loadPageResult, which picks between the list and the empty view and
 * tells the adapter whether more pages exist.
 */
package cc.elnoria.app.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class BaseListActivity<T> extends YPToolBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "BaseListFragment";
    protected int offset; // 记录加载更多的页码

    protected SwipeRefreshLayout refreshLayout;

    protected EmptyView emptyView;

    protected RecyclerView recyclerView;

    protected BaseQuickAdapter adapter;

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout is set here rather than in initViews because initViews looks up views inside
        // it.
        setContentView(R.layout.activity_base_list);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
    }

    @Override
    protected void initListeners() {
        // getLayoutManager and createAdapter are hooks, so subclass overrides take effect at this
        // point.
        recyclerView.setLayoutManager(getLayoutManager());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        // Load-more is wired only while isLoadMoreEnabled returns true. Each request calls
        // onLoadMore, whose default does nothing.
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    Logger2.e("onLoadMoreRequested");
                    onLoadMore();
                }
            }, recyclerView);
        }
    }

    @Override
    public abstract void onRefresh();

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected void onLoadMore() {
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected void disableRefresh() {
        if (null != refreshLayout) {
            refreshLayout.setEnabled(false);
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected void stopRefreshing() {
        if (null != refreshLayout) refreshLayout.setRefreshing(false);
    }

    protected void showList() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Clears an empty view left behind by an earlier empty or failed first page.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.hide();
        }
    }

    protected void hideList() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Offset 0 replaces the list or shows the empty view; any other offset appends rows or ends
     * load-more. The offset is stored only when the page loaded, so a failed page is asked for
     * again on retry.
     */
    protected void loadPageResult(boolean isSucceed, int offset, List<T> data, String message) {
        if (isSucceed) {
            this.offset = offset;
            // Example: offset 0 with 20 rows replaces the list and calls loadMoreComplete, so the
            // next scroll to the end asks for another page; a later offset with 7 rows appends
            // them and ends load-more.
            if (null != data && data.size() > 0) { // 一般有数据时，调用成功, 不会再显示emptyView
                showList();

                if (offset == 0) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }

                // A page with fewer than 20 rows is treated as the last one. loadMoreEnd(true)
                // hides the load-more footer.
                if (data.size() < 20) {
                    Logger2.e(TAG, "loadMoreEnd");
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }

            } else { // 数据为空的情况下，只有当offset为0时，才把recyclerView置为不可见，显示emptyView
                // A null message or an empty one falls back to a fixed default text.
                if (offset == 0) {
                    Logger2.e(TAG, "first page empty");
                    hideList();

                    if (TextUtils.isEmpty(message)) {
                        emptyView.showMessage("空数据");
                    } else {
                        emptyView.showMessage(message);
                    }
                } else {
                    Logger2.e(TAG, "other page empty");
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            // A failed first page shows the message as given, with no default text. A failed later
            // page keeps the loaded rows and puts the footer into its failed state.
            if (offset == 0) {
                Logger2.e(TAG, "first page failed");

                hideList();
                emptyView.showMessage(message);
            } else {
                Logger2.e(TAG, "other page failed");
                adapter.loadMoreFail();
            }
        }
    }

}
