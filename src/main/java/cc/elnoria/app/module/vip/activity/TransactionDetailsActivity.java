/*
 * Shows the user's transactions in pages of 20, filtered by a month picked from
 * DateUtils.getMonthList, with pull-to-refresh and load-more. Every load goes through
 * presenter.loadTransactions(userId, chooseType, offset). Each reply returns in showTransactions,
 * which updates offset from the reported page and decides whether to replace rows, append them,
 * end paging or show the empty view. The month filter, refresh and first load all start at offset
 * 0, while load-more asks for offset plus 20.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TransactionDetailsResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.TransactionContract;
import cc.elnoria.app.module.vip.presenter.TransactionPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Objects;

/**
 * @describe 交易明细
 */

public class TransactionDetailsActivity extends YPToolBarActivity implements TransactionContract.View {
    private TextView dateChooser;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TransactionAdapter adapter;
    /**
     * Month filter sent to the presenter; an empty string means no filter, and picking the "all"
     * entry maps to it.
     */
    private String chooseType = "";
    private String userId;
    /**
     * Offset of the last page loaded, taken from the page showTransactions reports; 0 means the
     * first page.
     */
    private int offset = 0;
    private TransactionContract.Presenter presenter;
    private SwipeRefreshLayout refreshLayout;

    public static void startActivity(final Context context) {
        final Intent intent = new Intent(context, TransactionDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new TransactionPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentViewWithTitle(R.layout.activity_transaction_details, R.string.pay_details);
    }

    @Override
    protected void initData(Bundle bundle) {
        userId = AccountHelper.getUserId();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        dateChooser = (TextView) findViewById(R.id.tv_choose_date);
        emptyView = (TextView) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new TransactionAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The first load runs only after the views and adapter exist, since the reply is rendered
        // into them.
        presenter.loadTransactions(userId, chooseType, offset);
    }

    @Override
    protected void initListeners() {
        dateChooser.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                DialogUtils.showOptionsPicker(TransactionDetailsActivity.this, getString(R.string.pay_details), DateUtils.getMonthList(),
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The picked label is shown as it is, but the "all" label is sent
                                // as an empty filter. Resetting offset to 0 makes showTransactions
                                // replace the list instead of appending.
                                chooseType = (String) DateUtils.getMonthList().get(options1);
                                dateChooser.setText(chooseType);
                                if (Objects.equals(getResources().getString(R.string.all), chooseType)) {
                                    chooseType = "";
                                }
                                offset = 0;
                                presenter.loadTransactions(userId, chooseType, offset);
                            }
                        });
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more does not move offset itself; offset only changes when showTransactions
                // succeeds. Example: after page 0 this asks for 20; if that request fails, offset
                // stays 0 and the next load-more asks for 20 again.
                presenter.loadTransactions(userId, chooseType, offset + 20);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 so the reply replaces the current data.
                offset = 0;
                presenter.loadTransactions(userId, chooseType, offset);
            }
        });
    }

    /**
     * Switches between the list and the empty view; each view is changed only when it is not
     * already in the wanted state.
     */
    protected void showList() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTransactions(boolean success, List<TransactionDetailsResponse> responses, int responsePage, String msg) {
        // The refresh spinner is stopped for every reply, whether it came from a refresh, a
        // load-more or a filter change.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (success) {
            // offset follows the page the presenter reports when it succeeds, and the next
            // load-more builds on it.
            offset = responsePage;
            // Page 0 replaces the data and any other page appends. Fewer than 20 rows ends paging;
            // a full 20 keeps load-more on. Example: 20 rows on page 0 allow a request for offset
            // 20, while 7 rows stop paging.
            if (responses != null && responses.size() > 0) {
                showList();
                if (responsePage == 0) {
                    adapter.setNewData(responses);
                } else {
                    adapter.addData(responses);
                }
                if (responses.size() < 20) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // An empty first page shows the empty view; an empty later page only ends paging
                // and keeps the earlier rows.
                if (responsePage == 0) {
                    showEmpty();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            // On failure the first page falls back to the empty view, while a later page reports a
            // load-more failure and leaves offset as it was.
            if (responsePage == 0) {
                showEmpty();
            } else {
                adapter.loadMoreFail();
            }
        }
    }

    private class TransactionAdapter extends BaseQuickAdapter<TransactionDetailsResponse, BaseViewHolder> {

        private TransactionAdapter() {
            super(R.layout.item_choose_time);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransactionDetailsResponse item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_time, item.getPaid_at());
            TextView textView = helper.getView(R.id.tv_money);
            String type;
            // Type "3" is shown with a minus sign and one color; every other type gets a plus sign
            // and another color. Example: type "3" with amount "10.00" renders "-10.00".
            if (item.getType().equals("3")) {
                type = "-";
                textView.setTextColor(ContextCompat.getColor(textView.getContext(),R.color.color_99));
            } else {
                type = "+";
                textView.setTextColor(ContextCompat.getColor(textView.getContext(),R.color.color_4B9DFF));
            }
            helper.setText(R.id.tv_money, String.format("%s%s", type, item.getAmount()));
        }
    }
}
