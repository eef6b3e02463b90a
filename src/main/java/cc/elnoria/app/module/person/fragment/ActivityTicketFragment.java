/*
 * Shows a paged list of activity tickets. Each row has a banner, order number, colored status,
 * name, start time, amount and ticket count. createSubscription and createAdapter fill the
 * presenter and adapter. onActivityCreated then sets the background and title, starts the first
 * refresh and wires the click listeners. Presenter results come back through showActivities, which
 * passes them on to the inherited loadPageResult for paging. Tapping a row opens its skip link,
 * while tapping the image or title opens the event link.
 */
package cc.elnoria.app.module.person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ActivityResponseJE;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.contract.ActivityTicketContract;
import cc.elnoria.app.module.person.presenter.ActivityListPresenter;
import cc.elnoria.app.util.image.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 活动门票
 *
 */

public class ActivityTicketFragment extends BaseListFragment<ActivityResponseJE> implements ActivityTicketContract.ActivityTicketView {

    /**
     * Null until createSubscription runs; onRefresh and onLoadMore both call through it.
     */
    public ActivityTicketContract.ActivityTicketPresenter presenter;

    /**
     * The Bundle stays empty; this fragment reads no arguments.
     */
    public static ActivityTicketFragment newInstance() {
        ActivityTicketFragment fragment = new ActivityTicketFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter gets this fragment as its view and reports back through showActivities.
        presenter = new ActivityListPresenter(this);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new TicketAdapter();
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
        setTitle(getString(R.string.activity_ticket));

        // Starts the first load at once, through the same method a refresh uses.
        onRefresh();

        // 列表项点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityResponseJE data = (ActivityResponseJE) adapter.getItem(position);
                // Rows whose skip link is null or empty do nothing on tap, since TextUtils.isEmpty
                // covers both cases.
                if (data != null && !TextUtils.isEmpty(data.getEvent_skip_link())) {
                    ActivityWebActivity.startActivity(getActivity(), data.getEvent_skip_link());
                }
            }
        });
        // 子控件点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityResponseJE data = (ActivityResponseJE) adapter.getItem(position);
                // Only the image and title are registered for child clicks in bindItem, and both
                // open the event link, which is passed on as is.
                switch (view.getId()) {
                    case R.id.iv_image:
                    case R.id.tv_title:
                        if(data != null) {
                            ActivityWebActivity.startActivity(getActivity(), data.getEvent_link());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        // Requests the next page at offset + 20, so a page holds 20 items; from offset 0 the
        // request asks for 20.
        presenter.loadActivities(offset + 20);
    }

    @Override
    public void showActivities(boolean success, List<ActivityResponseJE> list, int offset, String message) {
        // On success, the incoming message is replaced by the no-joined-activity text. Server
        // messages reach loadPageResult only on failure.
        stopRefreshing();
        String s = message;
        if (success) {
            s = getString(R.string.no_joined_activity);
        }
        loadPageResult(success, offset, list, s);
    }

    /**
     * Binds ActivityResponseJE rows to item_activity_ticket; convert only delegates to bindItem.
     */
    private class TicketAdapter extends BaseQuickAdapter<ActivityResponseJE, BaseViewHolder> {

        private TicketAdapter() {
            super(R.layout.item_activity_ticket);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActivityResponseJE item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, ActivityResponseJE activity) {

            // 图片
            SimpleDraweeView ivImage = holder.getView(R.id.iv_image);
            // Passes color_F8, the same color as the list background, as the resource argument for
            // the banner.
            ImageLoader2.setImageOrResource(ivImage, activity.getEvent_banner(), R.color.color_F8);
            // Registering the image and title here is what lets onItemChildClick receive their
            // clicks.
            holder.addOnClickListener(R.id.iv_image);
            //名称
            holder.addOnClickListener(R.id.tv_title);

            // 订单号
            holder.setText(R.id.tv_order_number, getString(R.string.activity_number, activity.getBill_number()));

            TextView tvStatus = holder.getView(R.id.tv_status);
            tvStatus.setText(activity.getApply_status_chinese());
            // Status "1" gets color_4B9DFF; any other value, null included, gets color_FFCC15,
            // because "1".equals tolerates null.
            if ("1".equals(activity.getApply_status())) {
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.color_4B9DFF));
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.color_FFCC15));
            }

            // name
            holder.setText(R.id.tv_title, activity.getEvent_name());

            // time
            holder.setText(R.id.tv_time, getString(R.string.activity_start_time, activity.getEvent_start_time()));

            // price
            holder.setText(R.id.tv_price, getString(R.string.activity_amount, activity.getBill_amount()));

            // ticket count
            holder.setText(R.id.tv_count, getString(R.string.activity_ticket_count, activity.getTicket_count()));
        }
    }
}
