/*
 * Shows the coin balance the caller passed in as a list header, above a paged list of the user's
 * coin records fetched through CoinListPresenter. onRefresh and onLoadMore both ask for the page
 * after lastId. showCoinList moves lastId to the id of the last record of each page, then hands
 * the page and offset to loadPageResult. The header is added and the first page requested in
 * initListeners.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CoinListResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.CoinListContract;
import cc.elnoria.app.module.vip.presenter.CoinListPresenter;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的金币: the coin balance the caller hands in, above the user's coin records. Pages are fetched
 * by cursor, the id of the last record received; offset only tells loadPageResult which page came.
 */
public class CoinListActivity extends BaseListActivity<CoinListResponse> implements CoinListContract.View {
    private static final String KEY_COIN = "key_coin";

    private CoinListContract.Presenter presenter;
    private String coin;
    /**
     * An empty string requests the first page.
     */
    private String lastId = "";

    /**
     * coin is a display string only; a null or empty value shows as "0" in the header.
     */
    public static void startActivity(Context context, String coin) {
        Intent intent = new Intent(context, CoinListActivity.class);
        intent.putExtra(KEY_COIN, coin);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new CoinListPresenter(this);
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        coin = getIntent().getStringExtra(KEY_COIN);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMiddleTitle(R.string.my_coin);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Inflating against recyclerView with attachToRoot false gives the header the list's
        // layout params, but it is added only through the adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.view_coin_header, recyclerView, false);
        ((TextView) header.findViewById(R.id.tv_coin)).setText(TextUtils.isEmpty(coin) ? "0" : coin);
        adapter.addHeaderView(header);
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CoinAdapter();
    }

    @Override
    public void onRefresh() {
        // Resetting both fields starts again from the first page, with offset 0 marking it as the
        // first page to loadPageResult.
        offset = 0;
        lastId = "";
        presenter.requestCoinList(AccountHelper.getUserId(), lastId);
    }

    @Override
    protected void onLoadMore() {
        // lastId was already advanced by the previous showCoinList, so if that page ended with id
        // "20", this call asks for the records after "20".
        offset++;
        presenter.requestCoinList(AccountHelper.getUserId(), lastId);
    }

    @Override
    public void showCoinList(boolean isSuccess, List<CoinListResponse> data, String error) {
        // A failed or empty page, or one whose last entry is null, leaves lastId as it was, so the
        // next load more sends the same cursor again.
        if (!ListUtils.isEmpty(data) && data.get(data.size() - 1) != null) {
            lastId = data.get(data.size() - 1).getId();
        }
        stopRefreshing();
        // On success the no-record text is passed for an empty page; on failure the server's error
        // is passed instead.
        loadPageResult(isSuccess, offset, data, isSuccess ? getString(R.string.no_coin_record) : error);
    }

    private class CoinAdapter extends BaseQuickAdapter<CoinListResponse, BaseViewHolder> {

        private CoinAdapter() {
            super(R.layout.item_choose_time);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinListResponse item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_time, item.getCreated_at());
            helper.setText(R.id.tv_money, item.getAmount());
        }
    }
}
