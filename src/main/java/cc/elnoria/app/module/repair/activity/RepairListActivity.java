/*
 * Shows the signed-in user's repair records as a paged list, with pull-to-refresh, load-more, a
 * call button and a fee note dialog. initData reads the user, space and complex ids from
 * AccountHelper, and initViews sends the first list request and, when a complex id exists, the fee
 * request through the presenter made in createSubscription. The presenter answers through
 * onRepairListLoaded and onRepairFeeLoaded. The page field is shared state: refresh and a
 * returning activity set it to 1, load-more raises it, and a failed later page lowers it again, so
 * the list callback knows whether to replace or append.
 */
package cc.elnoria.app.module.repair.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.RepairListResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.repair.contract.RepairListContract;
import cc.elnoria.app.module.repair.presenter.RepairListPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.CustomSwipeToRefresh;
import cc.elnoria.app.widget.with.CornerDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 维修页面的维修记录
 */
public class RepairListActivity extends YPActivity implements RepairListContract.View2 {

    private Toolbar toolbar;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private FrameLayout phoneLayout;
    private FrameLayout instructionLayout;
    private ImageView endImage;
    private CustomSwipeToRefresh refreshLayout;
    private RepairListAdapter adapter;
    /**
     * 1-based page number of the request in flight, read by onRepairListLoaded to choose between
     * setNewData and addData.
     */
    private int page = 1;
    /**
     * Read once in initData and reused unchanged for every list and fee request.
     */
    private String userId, spaceId, complexId;
    private RepairListContract.Presenter presenter;
    /**
     * Set only by a successful onRepairFeeLoaded. Until then the phone button shows a toast and
     * the instruction dialog gets a null fee note.
     */
    private String phone, feeIntro;

    /**
     * Sends no extras, because the activity reads its ids from AccountHelper rather than from the
     * intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RepairListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected Subscription createSubscription() {
        // The presenter is kept as a field because initViews and every listener call it, so it
        // must exist before they run.
        presenter = new RepairListPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here so the findViewById calls in initViews can find the views.
        setContentView(R.layout.activity_list_repair);
    }

    @Override
    protected void initData(Bundle bundle) {
        userId = AccountHelper.getUserId();
        spaceId = AccountHelper.getCurrentSpaceId();
        complexId = AccountHelper.getCurrentComplexId();
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        phoneLayout = (FrameLayout) findViewById(R.id.fl_phone_call);
        instructionLayout = (FrameLayout) findViewById(R.id.fl_instruction);
        endImage = (ImageView) findViewById(R.id.toolbar_end);
        refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RepairListAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Hidden until the first page result decides between the list and the empty state.
        emptyLayout.setVisibility(View.GONE);
        // Fee and contact data are requested only when there is a complex id. Without one, phone
        // and feeIntro stay null.
        if (!TextUtils.isEmpty(complexId)) {
            presenter.loadRepairFee(complexId);
        }
        // First list request, always page 1 here since the field starts at 1.
        presenter.loadRepairList(userId, spaceId, page);
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the result replaces the list instead of appending to it.
                page = 1;
                presenter.loadRepairList(userId, spaceId, page);
                if (!TextUtils.isEmpty(complexId)) {
                    presenter.loadRepairFee(complexId);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, and if that page fails onRepairListLoaded
                // lowers it again, so a retry asks for the same page.
                page++;
                presenter.loadRepairList(userId, spaceId, page);
            }
        }, recyclerView);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phone)) {
                    CallUtils.callPhone(RepairListActivity.this, phone);
                } else {
                    showToastSingle(getString(R.string.operation_no_phone));
                }
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty layout and the toolbar end icon open the same create screen with the
                // same argument.
                RepairCreateActivity.start(RepairListActivity.this, 1);
            }
        });
        endImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairCreateActivity.start(RepairListActivity.this, 1);
            }
        });
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // feeIntro is still null here if no fee result has arrived yet, or if there is no
                // complex id.
                DialogUtils.showWindowDialog(RepairListActivity.this, feeIntro, "");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, so the null check keeps a bad position from opening the
                // detail screen.
                RepairListResponseJE dataBean = (RepairListResponseJE) adapter.getItem(position);
                if (dataBean != null) {
                    RepairDetailActivity.start(RepairListActivity.this, dataBean.getRepair_id());
                }

            }
        });
    }

    /**
     * Handles the result for whatever page currently holds. Page 1 replaces the list and later
     * pages append. An empty or failed page 1 shows the empty layout, and a failure there also
     * shows the message. A failed later page steps the page back and marks load-more as failed.
     */
    @Override
    public void onRepairListLoaded(boolean success, List<RepairListResponseJE> list, String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (success) {
            if (list != null && list.size() > 0) {
                showList();
                if (page == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                // Treats 20 as the page size: a page of 13 items ends load-more, while exactly 20
                // keeps it open, and if the next request then returns nothing, the empty branch
                // below ends it.
                if (list.size() < 20) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                if (page == 1) {
                    showEmpty();
                    // showEmpty only hides the list, so the empty layout must be shown here as
                    // well.
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        } else {
            if (page == 1) {
                showEmpty();
                emptyLayout.setVisibility(View.VISIBLE);
                showToastSingle(msg);
            } else {
                // Undoes the increment made by the load-more listener, so the failed page number
                // is requested again.
                page--;
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onRepairFeeLoaded(boolean success, String phone, String feeIntro, String msg) {
        // On failure the earlier phone and fee note are kept.
        if (success) {
            this.phone = phone;
            this.feeIntro = feeIntro;
        }
    }

    /**
     * Changes only the views whose visibility is wrong, so calling this on each non-empty page
     * does no extra work.
     */
    protected void showList() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the list; callers show the empty layout themselves.
     */
    protected void showEmpty() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one repair record to a row: description, category, time, status text, a status color
     * and a suffix that marks an attachment.
     */
    private class RepairListAdapter extends BaseQuickAdapter<RepairListResponseJE, BaseViewHolder> {
        public RepairListAdapter() {
            super(R.layout.item_repair_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, RepairListResponseJE item) {
            holder.setText(R.id.tv_content, item.getRepair_description());
            holder.setText(R.id.tv_type_name, item.getRepair_category());
            holder.setText(R.id.tv_time, item.getRepair_apply_at());
            holder.setText(R.id.tv_status_type, item.getRepair_status_text());
            TextView typeTV = (TextView) holder.getView(R.id.tv_status_type);
            TextView contentTV = (TextView) holder.getView(R.id.tv_content);
            try {
                // The status color arrives as a string, and any exception while parsing it or
                // setting it goes to the fallback below.
                typeTV.setTextColor(Color.parseColor(item.getRepair_status_color()));
            } catch (Exception e) {
                // Falls back to the badge's fixed color, so a recycled row drops the last color.
                typeTV.setTextColor(ContextCompat.getColor(typeTV.getContext(), R.color.color_1D1D02));
            }
            View view = holder.getView(R.id.iv_status_type);
            try {
                // Rounded badge with a 4 dp corner, filled with the same status color as the text;
                // it falls back to a flat color if parsing fails.
                CornerDrawable drawable = new CornerDrawable();
                drawable.setCornerRadius(ScreenUtils.dp_2_px_int(view.getContext(), 4));
                drawable.setFillColor(ColorStateList.valueOf(Color.parseColor(item.getRepair_status_color())));
                view.setBackground(drawable);
            } catch (Exception e) {
                view.setBackground(ContextCompat.getDrawable(view.getContext(), R.color.color_1D1D02));
            }
            if (item.isRepair_has_attachment()) {
                // contentTV already holds the plain description from the setText above, so the
                // suffix is added once per bind and does not build up when rows are recycled.
                SpannableStringBuilder builder = new SpannableStringBuilder(contentTV.getText().toString() + getString(R.string.pic));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_99));
                // The grey span starts at the end of the description and covers five characters:
                // for a description of length 4 it runs from 4 to 9.
                builder.setSpan(colorSpan, contentTV.getText().toString().length(), contentTV.getText().toString().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTV.setText(builder);
            } else {
                holder.setText(R.id.tv_content, item.getRepair_description());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its result code, reloads page 1 so new or changed
        // records appear.
        page = 1;
        presenter.loadRepairList(userId, spaceId, page);
    }
}
