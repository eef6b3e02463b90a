/*
 * Shows the user's complaints and suggestions as a pull-to-refresh list beneath a header with
 * three entry buttons, each opening a separate create screen. ComplaintListPresenter fetches the
 * list. The activity asks for it once in initListeners, again on every swipe refresh and again on
 * every activity result, and the presenter answers through onAdvicesLoaded, which hands a
 * non-empty list to the inner adapter. The presenter field is set in createSubscription and the
 * header views in initViews, and initListeners uses both, so it relies on those having run first.
 * Tapping a row opens ComplaintDetailActivity with that row's advice id.
 */
package cc.elnoria.app.module.complaint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.module.complaint.mvp.presenter.ComplaintListPresenter;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintListContract;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 投诉建议主页
 */
public class ComplaintAndSuggestionListActivity extends YPToolBarActivity implements ComplaintListContract.View2 {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in createSubscription; every load request of this screen goes through it.
     */
    private ComplaintListContract.Presenter presenter;
    private ComplaintListAdapter listAdapter;
    /**
     * Inflated in initViews without a parent and attached only when initListeners passes it to
     * addHeaderView; the three layouts below are looked up inside it.
     */
    private View headerView;
    private LinearLayout complaintLayout;
    private LinearLayout suggestionLayout;
    private LinearLayout praiseLayout;

    /**
     * Starts the list with no extras, since the screen reads no arguments.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ComplaintAndSuggestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        // Kept in the field as well as returned, because initListeners, the refresh listener and
        // onActivityResult all call loadAdvices on it.
        presenter = new ComplaintListPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout and title are set here because initViews looks up refresh_layout and
        // recycler_view in this content view.
        setContentViewWithTitle(R.layout.activity_commplaint_and_suggestion_list, R.string.complaint_suggestion);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with a null parent because the adapter, not the activity layout, places this
        // view as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_complaint_suggestion_header, null);
        complaintLayout = (LinearLayout) headerView.findViewById(R.id.ll_complaint);
        suggestionLayout = (LinearLayout) headerView.findViewById(R.id.ll_suggestion);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.ll_praise);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        listAdapter = new ComplaintListAdapter();
        listAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(listAdapter);
        // Opens the detail screen for the tapped advice; when getItem returns null the tap does
        // nothing.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdviceResponse advice = (AdviceResponse) adapter.getItem(position);
                if (advice != null) {
                    ComplaintDetailActivity.startActivity(ComplaintAndSuggestionListActivity.this, advice.getAdvice_id());
                }
            }
        });
        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before navigating; each of the three
                // header listeners makes the same call.
                VdsAgent.onClick(this, v);
                CreateAdviceActivity.start(ComplaintAndSuggestionListActivity.this);
            }
        });
        suggestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CreateSuggestActivity.startActivity(ComplaintAndSuggestionListActivity.this);
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CreatePraiseActivity.startActivity(ComplaintAndSuggestionListActivity.this);
            }
        });
        // A swipe re-requests the whole list, and the spinner is stopped in onAdvicesLoaded
        // whatever the outcome.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadAdvices();
            }
        });
        // First load, issued after the adapter and header are in place so the result has somewhere
        // to go.
        presenter.loadAdvices();
    }

    /**
     * Always clears the refresh spinner, then replaces the rows only on a successful, non-empty
     * result; a failure or an empty list leaves the rows already shown in place.
     */
    @Override
    public void onAdvicesLoaded(boolean isSuccess, List<AdviceResponse> advices, String msg) {
        refreshLayout.setRefreshing(false);
        if (isSuccess && !ListUtils.isEmpty(advices)) {
            listAdapter.setNewData(advices);
        }
    }

    /**
     * Binds each AdviceResponse to item_complaint_suggestion; convert only delegates to bindItem.
     */
    private class ComplaintListAdapter extends BaseQuickAdapter<AdviceResponse, BaseViewHolder> {
        public ComplaintListAdapter() {
            super(R.layout.item_complaint_suggestion);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdviceResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, AdviceResponse advice) {
            TextView createTimeView = (TextView) holder.getView(R.id.tv_create_time);
            TextView statusView = (TextView) holder.getView(R.id.tv_status);
            TextView questionView = (TextView) holder.getView(R.id.tv_question);
            RelativeLayout replyLayout = (RelativeLayout) holder.getView(R.id.rl_reply);
            TextView replyView = (TextView) holder.getView(R.id.tv_reply);

            // Maps the status code to a label: "0", "1" and "2" each set their own text, and any
            // other code sets none, so the view keeps the text it last held.
            switch (advice.getAdvice_status()) {
                case "0":
                    statusView.setText("受理中");
                    break;
                case "1":
                    statusView.setText("已完成");
                    break;
                case "2":
                    statusView.setText("已无效");
                    break;
            }

            createTimeView.setText(advice.getAdvice_created_at());
            // Joins complaint and question with a hyphen, e.g. complaint "A" and question "B" give
            // "A-B".
            questionView.setText(String.format("%s-%s", advice.getComplaint(), advice.getQuestion()));
            // The reply row shows only when a last feedback exists and its description is
            // non-empty; both other paths set GONE explicitly because rows are reused and may
            // still be visible from an earlier item.
            if (advice.getLast_feedback() != null) {

                String desc = advice.getLast_feedback().getAdvice_feedback_description();
                if (!TextUtils.isEmpty(desc)) {
                    replyLayout.setVisibility(View.VISIBLE);
                    replyView.setText(desc);
                } else {
                    replyLayout.setVisibility(View.GONE);
                }
            } else {
                replyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-fetches the list whenever any activity returns a result here, whatever the request or
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.loadAdvices();
    }
}
