/*
 * Paged pull-to-refresh list shown in a fragment. onViewCreated looks up the views, and
 * onActivityCreated optionally inflates a toolbar from a ViewStub, then builds the adapter and
 * wires refresh and load-more, so the adapter is null until then. Subclasses load data in
 * onRefresh and onLoadMore and report each page through loadPageResult, which picks between the
 * list and the empty view and tells the adapter whether more pages exist.
 */
package cc.elnoria.app.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class BaseListFragment<T> extends YPFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "BaseListFragment";

    protected SwipeRefreshLayout refreshLayout;

    protected EmptyView emptyView;

    protected RecyclerView recyclerView;

    /**
     * Placeholder for the toolbar layout; it is inflated only when hasToolbar returns true.
     */
    private ViewStub viewStub;

    /**
     * This field and toolbar stay null when hasToolbar returns false, which is why setTitle checks
     * titleView.
     */
    protected TextView titleView;

    protected Toolbar toolbar;

    protected BaseQuickAdapter adapter;

    protected int offset; // 记录加载更多的页码

    protected int mode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewStub = (ViewStub) view.findViewById(R.id.vs);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so viewStub is already set. getView() finds the toolbar ids
        // only after the stub has been inflated.
        if (hasToolbar()) {
            viewStub.inflate();
            toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
            titleView = (TextView) getView().findViewById(R.id.toolbar_middle_title);

            // The back arrow finishes the whole host activity, not just this fragment.
            if (isBackEnabled()) {
                toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        getActivity().finish();
                    }
                });
            }
        }

        // The adapter is created here, so loadPageResult and other adapter calls work only after
        // onActivityCreated.
        recyclerView.setLayoutManager(getLayoutManager());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        // The load-more listener is attached only when isLoadMoreEnabled returns true. Each
        // request calls onLoadMore, which does nothing unless a subclass overrides it.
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

    protected boolean hasToolbar() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected void onLoadMore() {
    }

    protected abstract BaseQuickAdapter createAdapter();

    /**
     * Turns off the pull gesture. The null check covers calls made before onViewCreated.
     */
    protected void disableRefresh() {
        if (null != refreshLayout) {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Has no effect without a toolbar, or before onActivityCreated while titleView is still null.
     */
    protected void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity()); // 默认使用垂直方向的线性布局管理器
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
            if (!ListUtils.isEmpty(data)) { // 一般有数据时，调用成功, 不会再显示emptyView
                showList();

                if (offset == 0) { // 是第0页则替换
                    adapter.setNewData(data); // 设置第一页的数据
                } else {
                    adapter.addData(data); // 追加多页的数据
                }

                if (data.size() < 20) { // 不足一页，没有更多数据
                    Logger2.d(TAG, "loadMoreEnd");
                    // Passing true hides the load-more footer instead of showing an end-of-list
                    // row.
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }

            } else { // 数据为空的情况下，只有当offset为0时，才把recyclerView置为不可见，显示emptyView
                if (offset == 0) {
                    Logger2.d(TAG, "first page empty");
                    hideList();

                    // An empty or null message falls back to the empty_data string resource.
                    // getString needs the fragment to be attached.
                    if (TextUtils.isEmpty(message)) {
                        showEmptyMessage(getString(R.string.empty_data));
                    } else {
                        showEmptyMessage(message);
                    }
                } else {
                    Logger2.d(TAG, "other page empty");
                    adapter.loadMoreEnd(true);
                }
            }
        } else { // 请求失败
            // A failed first page shows the message as given, with no fallback text. A failed
            // later page keeps the loaded rows and puts the footer into its failed state.
            if (offset == 0) {
                Logger2.d(TAG, "first page failed");

                hideList();
                showEmptyMessage(message);
            } else {
                Logger2.d(TAG, "other page failed");
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Every empty-view message passes through here, so a subclass can override this to change how
     * the messages appear.
     */
    protected void showEmptyMessage(String message) {
        emptyView.showMessage(message);
    }
}
