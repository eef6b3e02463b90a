/*
 * Lists the user's evaluations for the current complex as a sectioned list, with a clickable
 * header row that opens the create screen. The complex and user ids from AccountHelper feed
 * presenter.loadEvaluateList. Its callback, onEvaluateListLoaded, fills the adapter, stores the id
 * the header uses and shows or hides the header. Tapping an unevaluated item opens the create
 * screen and sets needRefresh, so onResume reloads once on return; tapping any other item opens
 * the detail screen. Paging is off, so each load replaces the whole list.
 */
package cc.elnoria.app.module.evaluate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.EvaluateSection;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.EvaluateResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluationDetailActivity;
import cc.elnoria.app.module.evaluate.contract.EvaluationListContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluationListPresenterImpl;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 体验评价
 */

public class EvaluateListFragment extends BaseListFragment implements EvaluationListContract.View2 {
    /**
     * createAdapter builds this adapter and onActivityCreated configures it, so createAdapter must
     * run first.
     */
    public EvaluateListAdapter adapter;
    private EvaluationListContract.Presenter presenter;
    private View headView;
    /**
     * This status value marks an item still awaiting evaluation; any other value counts as
     * evaluated.
     */
    private static final String UNEVALUATED_STATUS = "0";
    /**
     * Set only when leaving for the create screen from an item, and cleared after the single
     * refresh in onResume.
     */
    private boolean needRefresh = false;  // 是否需要进行刷新操作
    private String userId;
    private String complexId;// 选择的小区
    /**
     * The id the header row opens, taken from the last load that returned a non-empty list.
     */
    private String evaluateId;

    public static EvaluateListFragment newInstance() {
        EvaluateListFragment fragment = new EvaluateListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new EvaluationListPresenterImpl(this);
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated without a parent, then added to the adapter as a header further down.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_evaluate_head, null);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
        setTitle(getString(R.string.live_evaluate));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows and items with an empty id are ignored, so only items that have an
                // id navigate.
                EvaluateSection item = (EvaluateSection) adapter.getItem(position);
                if (null == item) {
                    return;
                }
                if (!item.isHeader) {
                    EvaluateResponseJE.EvaluateBean evaluateBean = item.t;
                    if (null != evaluateBean) {
                        if (TextUtils.isEmpty(evaluateBean.getEvaluate_id())) {
                            return;
                        }
                        // For example, status "0" opens the create screen and sets needRefresh,
                        // while "1" opens the read-only detail.
                        if (UNEVALUATED_STATUS.equals(evaluateBean.getEvaluate_status())) {
                            needRefresh = true;
                            EvaluationCreateActivity.start(getActivity(), evaluateBean.getEvaluate_id());
                        } else {
                            EvaluationDetailActivity.start(EvaluateListFragment.this.getActivity(), evaluateBean.getEvaluate_id());
                        }
                    }
                }
            }
        });

        adapter.addHeaderView(headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses evaluateId from the latest non-empty load; before any such load has
                // happened it is null.
                EvaluationCreateActivity.start(getActivity(), evaluateId);

            }
        });

        userId = AccountHelper.getUserId();
        complexId = AccountHelper.getCurrentComplexId();
        if (TextUtils.isEmpty(complexId)) {
            getActivity().finish();
        }
        // This is the first load. Later loads come from onRefresh, onResume and onActivityResult,
        // using the same stored ids.
        presenter.loadEvaluateList(complexId, userId);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new EvaluateListAdapter();
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after returning from an item's create screen, then clears the flag so later
        // resumes do not reload.
        if (needRefresh) {
            onRefresh();// 刷新数据
            needRefresh = false;
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The list is a single page, and each load replaces the data through setNewData.
        return false;
    }

    @Override
    public void onRefresh() {
        presenter.loadEvaluateList(complexId, userId);
    }

    @Override
    public void onEvaluateListLoaded(boolean status, List<EvaluateSection> beanList, boolean show, String evaluateId, String msg) {
        // The refresh indicator stops for every outcome, before the result is examined.
        stopRefreshing();
        if (status) {
            // There are three outcomes. Data shows the list and updates the header state. Success
            // with no items shows a fixed empty message. Failure shows the server message. Header
            // visibility and evaluateId keep their old values unless items arrived.
            if (!ListUtils.isEmpty(beanList)) {
                showList();
                adapter.setNewData(beanList);
                this.evaluateId = evaluateId;
                if (show) {
                    headView.setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.GONE);
                }
            } else {
                hideList();
                emptyView.showMessage("数据为空");
            }
        } else {
            hideList();
            emptyView.showMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            presenter.loadEvaluateList(complexId, userId);
        }
    }

    /******************************* Adapter ****************************************************/
    private class EvaluateListAdapter extends BaseSectionQuickAdapter {

        private EvaluateListAdapter() {
            // Takes the item layout, the section header layout and no initial data; rows arrive
            // through setNewData.
            super(R.layout.item_evaluate, R.layout.item_category_header, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity item) {
            // Rows are cast to EvaluateSection, which is the element type this fragment passes to
            // setNewData.
            convertHeader(helper, (EvaluateSection) item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (EvaluateSection) item);
        }

        @SuppressWarnings("unchecked")
        protected void convertHeader(BaseViewHolder helper, EvaluateSection item) {
            helper.setText(R.id.tv_category, item.header);
        }

        @SuppressWarnings("unchecked")
        protected void convertItem(BaseViewHolder helper, EvaluateSection item) {
            EvaluateResponseJE.EvaluateBean bean = item.t;
            TextView statusTextView = helper.getView(R.id.tv_type);
            // TextUtils.equals accepts a null status, and a null status falls into the evaluated
            // branch.
            if (TextUtils.equals(UNEVALUATED_STATUS, bean.getEvaluate_status())) {
                statusTextView.setText(R.string.unevaluation);
                statusTextView.setTextColor(getResources().getColor(R.color.color_FF285A));
            } else {
                statusTextView.setText(R.string.evaluation);
                statusTextView.setTextColor(getResources().getColor(R.color.color_99));
            }
            // Shows the month number followed by the localized month suffix, for example "3" plus
            // the month string.
            helper.setText(R.id.tv_time, bean.getEvaluate_month() + getString(R.string.month));
            helper.setText(R.id.tv_name, bean.getEvaluate_title());
            helper.setText(R.id.tv_community, bean.getComplex().getComplex_name());
        }

    }

}
