/*
 * Shows the signed-in user's contracts as a paged, pull-to-refresh list, either the current ones
 * or the history depending on a launch flag. The activity hands refresh and paging requests to the
 * presenter and gets each page back through showContracts. That method fills the adapter, switches
 * the empty view and drives the load-more footer. The inner adapter binds each row, with a switch
 * on contract status that picks the label, the action button and the countdown tip. Tapping a row
 * opens that contract's detail URL in BillWebActivity.
 */
package cc.elnoria.app.module.contract.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.ContractComplexResponse;
import cc.elnoria.app.logic.json.ContractResponse;
import cc.elnoria.app.logic.json.LogoResponse;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.module.community.activity.CityCommunityActivity;
import cc.elnoria.app.module.contract.contracts.ContractListContract;
import cc.elnoria.app.module.contract.presenter.ContractListPresenterImpl;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.TimeFormatUtils;
import cc.elnoria.app.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContractListActivity extends YPActivity implements ContractListContract.ContractListView
{
    /**
     * Intent extra key that carries the history flag as a string.
     */
    private static final String KEY_HISTORY = "key_history";
    public Toolbar toolbar;
    public TextView middleTitle;
    public SwipeRefreshLayout refreshLayout;
    protected EmptyView emptyView;
    public RecyclerView recyclerView;

    public ContractListAdapter adapter;
    public ContractListContract.ContractListPresenter presenter;
    /**
     * Offset of the last page the server answered successfully; the next load-more asks for this
     * value plus 20.
     */
    private int offset;

    /*
    history 0表示当前合同  1表示历史合同
     */
    private String historyFlag = "0";

    /**
     * Opens the list with the given flag, where "1" shows history; initData keeps the default "0"
     * when the extra is null or empty.
     */
    public static void startActivity(Context context, String history) {
        Intent intent = new Intent(context, ContractListActivity.class);
        intent.putExtra(KEY_HISTORY, history);
        context.startActivity(intent);
    }

    /**
     * Opens the current-contract list; no extra is put, so historyFlag stays "0".
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContractListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates the presenter and returns it as this screen's Subscription; it is assigned only
     * here, which is why onResume and reloadContracts check it for null.
     */
    @Override
    protected Subscription createSubscription() {
        presenter = new ContractListPresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState)
    {
        // The layout is set here so the views that initViews looks up already exist.
        setContentView(R.layout.activity_contract_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if(!TextUtils.isEmpty(getIntent().getStringExtra(KEY_HISTORY)))
        {
            historyFlag = getIntent().getStringExtra(KEY_HISTORY);
        }
    }

    @Override
    protected void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        middleTitle = (TextView) findViewById(R.id.toolbar_middle_title);
        // Only the current-contract list gets the toolbar text menu, titled with the history
        // string; initListeners attaches its click handler under the same check, so the history
        // list has neither.
        if("0".equals(historyFlag))
        {
            toolbar.inflateMenu(R.menu.toolbar_text_menu);
            toolbar.getMenu().findItem(R.id.menu_text).setTitle(getString(R.string.history));
            middleTitle.setText(R.string.my_contract);
        }
        else
        {
            middleTitle.setText(R.string.history_contract);
        }
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads from offset 0 every time the screen comes to the front, including the first
        // start and returning from a detail page, so statuses and countdowns are recomputed.
        if(presenter!=null)
        {
            presenter.refresh(historyFlag);
        }
    }

    @Override
    protected void initListeners()
    {
        // showContracts depends on this adapter existing before any page result arrives.
        adapter = new ContractListAdapter();
        recyclerView.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last successful one: offset 0 gives a request at 20,
                // then 40. Because offset only advances on success, a failed page is requested
                // again at the same offset.
                presenter.loadPage(offset+20, historyFlag);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because the adapter only holds ContractResponse items; a null
                // item is skipped.
                ContractResponse contractResponse = (ContractResponse)adapter.getItem(position);
                if(contractResponse!=null)
                {
                    BillWebActivity.startActivity(ContractListActivity.this, contractResponse.getContract_detail_url());
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                presenter.refresh(historyFlag);
            }
        });
        if("0".equals(historyFlag))
        {
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Opens a new instance of this screen in history mode; returning false leaves
                    // the menu event unconsumed.
                    ContractListActivity.startActivity(ContractListActivity.this, "1");
                    return false;
                }
            });
        }

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The empty view takes this tap whether it shows the empty message or a load
                // error, and either way opens CityCommunityActivity.
                CityCommunityActivity.start(ContractListActivity.this, true);
            }
        });
    }

    /**
     * Receives every page result. Offset 0 means a refresh: the data replaces the list, and an
     * empty or failed result goes to the empty view. A larger offset appends rows and only drives
     * the load-more footer. For example, 20 items at offset 0 give setNewData and
     * loadMoreComplete; then 7 items at offset 20 give addData and loadMoreEnd(true).
     */
    @Override
    public void showContracts(boolean success, int offset, List<ContractResponse> contracts, String error)
    {
        // Stops the pull spinner on every result, including load-more results and failures.
        refreshLayout.setRefreshing(false);
        if (success)
        {
            // Stored only on success, so it follows the last successfully answered request.
            this.offset = offset;
            if (contracts != null && contracts.size() > 0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.hide();
                if (offset == 0) {
                    adapter.setNewData(contracts);
                } else {
                    adapter.addData(contracts);
                }

                // 20 is the page size the presenter requests, so a full page is taken to mean more
                // may follow. An exactly-20 final page therefore costs one more request, which
                // comes back empty and ends paging in the else branch below.
                if (contracts.size() < 20) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }
            else
            {
                // An empty first page hides the list and shows the empty message; an empty later
                // page only ends load-more and keeps the rows already shown.
                if(offset == 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.showMessage(getString(R.string.tip_contract_empty));
                }
                else
                {
                    adapter.loadMoreEnd(true);
                }
            }
        } else
        {
            // A failed refresh puts the server error in the empty view; a failed later page marks
            // the load-more footer as failed.
            if (offset == 0) {
                emptyView.showMessage(error);
            } else {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Called by the presenter when a PingEvent arrives; reloads from offset 0 with the current
     * flag.
     */
    @Override
    public void reloadContracts()
    {
        if (presenter != null) {
            presenter.refresh(historyFlag);
        }
    }

    /**
     * Row adapter for item_contract_list; every bind goes through bindContract.
     */
    class ContractListAdapter extends BaseQuickAdapter<ContractResponse, BaseViewHolder>
    {
        private ContractListAdapter()
        {
            super(R.layout.item_contract_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContractResponse item)
        {
            bindContract(helper, item);
        }

        /**
         * Fills one row. The fields every row shares come first; then the switch on contract
         * status sets the status text, the state block, the action button and the tip. Statuses
         * outside 0 to 6 reach the default branch and leave those views as the recycled row had
         * them.
         */
        protected void bindContract(BaseViewHolder helper, ContractResponse item)
        {
            final LinearLayout lineLayout = (LinearLayout) helper.getView(R.id.line);
            final RelativeLayout layoutState = (RelativeLayout) helper.getView(R.id.rl_state);
            final String signed = item.getContract_signed_at(); // 合同签署时间
            final String beginAt = item.getContract_begin_at(); // 合同开始时间
            final String endAt = item.getContract_end_at(); // 合同结束时间
            final SimpleDraweeView ivImage = (SimpleDraweeView) helper.getView(R.id.iv_image);
            final TextView tvAction = (TextView) helper.getView(R.id.tv_action);
            final TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
            final TextView tvTip = (TextView) helper.getView(R.id.tv_tip);

            // These three values come from DateUtils and are compared with each other. Each
            // countdown below subtracts the elapsed value, pushTime or inviteTime, from
            // remindTime.
            int remindTime = DateUtils.secondsToMinutes(item.getRemind_time()); // 提醒时间
            int pushTime = DateUtils.minutesSince(DateUtils.parseDateTime(item.getContract_push_at())); // 推送时间
            int inviteTime = DateUtils.minutesSince(DateUtils.parseDateTime(item.getContract_updated_at()));// 更新时间
            int workflow = item.getContract_workflow();   // 流程节点

            helper.setText(R.id.tv_num, item.getContract_number());
            final ContractComplexResponse complex = item.getComplex();
            // The community name and the logo are both reset when data is missing; otherwise a
            // recycled row would keep the previous contract's text and image.
            if(complex!=null)
            {
                LogoResponse logo = complex.getLogo();
                helper.setText(R.id.tv_community_name, complex.getComplex_full_name());
                if(logo!=null)
                {
                    ImageLoader2.loadMediumThumbnail(ivImage, logo.getAttachment_path());
                }
                else
                {
                    ivImage.setImageURI((Uri) null);
                }
            }
            else
            {
                helper.setText(R.id.tv_community_name, "");
                ivImage.setImageURI((Uri) null);
            }
            helper.setText(R.id.tv_room_name, item.getContract_summary_space_name());
            helper.setText(R.id.tv_price, String.format("¥ %s", item.getContract_summary_rent_price()));
            // 合同开始时间 到 合同结束时间
            helper.setText(R.id.tv_time, StringUtils.getFirstWord(item.getContract_begin_at())+"到"+StringUtils.getFirstWord(item.getContract_end_at()));

            // 按合同状态设置状态文字、操作按钮和提示
            switch (item.getContract_status())
            {
                // Status 0: the action reads renew when workflow is 10 and get-contract otherwise.
                // For example, with remindTime 30 and inviteTime 12, formatRemaining gets 18 and
                // returns the tip text and the number drawn in red. Once inviteTime reaches
                // remindTime, the button turns grey with the overtime label and the tip shows a
                // zero count.
                case 0:
                    // Each case first makes the line visible. The expired branches of statuses 5,
                    // 6 and 1 hide it, and without this reset a recycled row would stay hidden.
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.be_effective);
                    layoutState.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.VISIBLE);

                    String beEffectTime = "";
                    String effectTimeNumber = "";
                    if(inviteTime < remindTime)
                    {
                        if(workflow == 10)
                        {
                            tvAction.setText(R.string.renew_contract);
                        }
                        else
                        {
                            tvAction.setText(R.string.get_contract);
                        }
                        tvAction.setBackgroundResource(R.drawable.shape_blue_4b9dff_bg);
                        String[] time = TimeFormatUtils.formatRemaining("CCA", remindTime - inviteTime);
                        beEffectTime = time[0];
                        effectTimeNumber = time[1];
                    }
                    else
                    {
                        tvAction.setText(R.string.overtime_not_signed);
                        tvAction.setBackgroundResource(R.drawable.shape_gray_color_99);
                        beEffectTime = "请在0分钟内进行签署";
                        effectTimeNumber = "0";
                    }
                    tvTip.setText(SpanUtils.highlightAllWithColor(beEffectTime, effectTimeNumber, R.color.red));
                    break;

                // Statuses 2 and 3 only set a label and hide the whole state block.
                case 2:
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.failed);
                    layoutState.setVisibility(View.GONE);
                    break;

                case 3:
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.cancels);
                    layoutState.setVisibility(View.GONE);
                    break;

                // Status 4 shows the sign date in the tip and hides the action button.
                case 4:
                    lineLayout.setVisibility(View.VISIBLE);

                    layoutState.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.GONE);
                    tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(signed)));
                    tvStatus.setText(R.string.completion_no_effective);
                    break;

                // Status 5 uses the same countdown as status 0 and shows no status text. It also
                // hides the line once the time has run out.
                case 5:
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText("");
                    layoutState.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.VISIBLE);
                    String waitLockSignTime = "";
                    String waitLockSignTimeNumber = "";
                    if(inviteTime < remindTime) {
                        tvAction.setBackgroundResource(R.drawable.shape_blue_4b9dff_bg);
                        tvAction.setText(R.string.get_contract);
                        String[] time = TimeFormatUtils.formatRemaining("CCA", remindTime - inviteTime);
                        waitLockSignTime = time[0];
                        waitLockSignTimeNumber = time[1];
                    } else {
                        lineLayout.setVisibility(View.GONE);
                        tvAction.setText(R.string.overtime_not_signed);
                        tvAction.setBackgroundResource(R.drawable.shape_gray_color_99);
                        waitLockSignTime = "请在0分钟内进行签署";
                        waitLockSignTimeNumber = "0";
                    }
                    tvTip.setText(SpanUtils.highlightAllWithColor(waitLockSignTime, waitLockSignTimeNumber, R.color.red));
                    break;

                // Status 6 counts down from pushTime instead of inviteTime and uses the payment
                // action. When time runs out, the line is hidden and the button turns grey with
                // the overdue-payment label.
                case 6:
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.be_effective);
                    layoutState.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.VISIBLE);

                    tvAction.setText(R.string.payment);
                    tvAction.setBackgroundResource(R.drawable.shape_blue_4b9dff_bg);

                    String beAnchorTime = "";
                    String anchorNumber = "";
                    if(pushTime < remindTime) {
                        String[] time = TimeFormatUtils.formatRemaining("SU", remindTime - pushTime);
                        beAnchorTime = time[0];
                        anchorNumber = time[1];
                    } else {
                        lineLayout.setVisibility(View.GONE);
                        tvAction.setText(R.string.overtime_not_payment);
                        tvAction.setBackgroundResource(R.drawable.shape_gray_color_99);
                        beAnchorTime = "请在0分钟内进行支付";
                        anchorNumber = "0";
                    }

                    tvTip.setText(SpanUtils.highlightAllWithColor(beAnchorTime, anchorNumber, R.color.red));
                    break;

                // Status 1 has no action button. Workflow 8 clears the tip, and workflows 10, 4
                // and 6 show the sign date. Any other workflow shows the sign date when the check
                // on signed and endAt passes, or when pushTime is still under remindTime;
                // otherwise the line is hidden.
                case 1:
                    lineLayout.setVisibility(View.VISIBLE);

                    tvStatus.setText(R.string.effective);
                    layoutState.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.GONE);

                    if(workflow == 8) {
                        tvTip.setText("");
                    } else if(workflow == 10) {
                        tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(item.getContract_signed_at())));
                    } else if(workflow == 4) {
                        tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(item.getContract_signed_at())));
                    } else if(workflow == 6) {
                        tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(item.getContract_signed_at())));
                    } else {
                        if (DateUtils.secondsSince(DateUtils.parseDateTime(signed)) >= 0L && DateUtils.secondsSince(DateUtils.parseDateTime(endAt)) < 0L) {
                            tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(signed)));
                        } else if (pushTime < remindTime) {
                            tvAction.setVisibility(View.GONE);
                            String[] time = TimeFormatUtils.formatRemaining("SU", remindTime - pushTime);
                            String timeTitle = time[0];
                            String timeNunmber = time[1];
                            tvTip.setText(getString(R.string.contract_sign_time, StringUtils.getFirstWord(item.getContract_signed_at())));
                        } else {
                            lineLayout.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
