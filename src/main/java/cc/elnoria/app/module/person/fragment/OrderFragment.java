/*
 * Lists the user's appointments for one category value given to newInstance. onActivityCreated
 * reads that value, turns off pull to refresh, and calls onRefresh, which asks the presenter to
 * load. showAppointments fills the adapter or shows a message in the empty view. Load-more is off,
 * so each load replaces the whole list. Tapping a row opens its detail screen. Tapping its
 * location area opens a map, and the value also picks the colour of each row's content text.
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
import cc.elnoria.app.logic.json.AppointmentResponse;
import cc.elnoria.app.module.community.activity.MapActivity;
import cc.elnoria.app.module.person.activity.OrderDetailActivity;
import cc.elnoria.app.module.person.contract.AppointmentContract;
import cc.elnoria.app.module.person.presenter.AppointmentListPresenter;
import cc.elnoria.app.util.other.ListUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 主要用于我的订单列表
 */
public class OrderFragment extends BaseListFragment implements AppointmentContract.AppointmentView {

    /**
     * Argument key for the category value.
     */
    private static final String KEY_VALUE = "key_value";

    /**
     * Read from the arguments in onActivityCreated. It is sent to the presenter and decides the
     * content text colour in bindItem.
     */
    public String value;
    public AppointmentContract.AppointmentPresenter presenter;

    public static OrderFragment newInstance(String value) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // Field is set here; onRefresh uses it, so this must run before the first load.
        presenter = new AppointmentListPresenter(this);
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is only filled when the fragment is built through newInstance.
        value = getArguments().getString(KEY_VALUE);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
        // Pull to refresh is turned off, so the direct onRefresh call below does the first load.
        disableRefresh();
        onRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can give null for a position outside the data, hence the check.
                AppointmentResponse response = (AppointmentResponse) adapter.getItem(position);
                if (response != null) {
                    OrderDetailActivity.startActivity(getActivity(), response.getAppointment_id());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppointmentResponse response = (AppointmentResponse) adapter.getItem(position);
                if (response != null) {
                    // Both coordinates must be non-empty strings. If either fails to parse, the
                    // exception is printed and no map opens. For example, latitude "31.2" and
                    // longitude "121.5" call MapActivity.start with 121.5 first, then 31.2.
                    if (!TextUtils.isEmpty(response.getComplex_latitude()) && !TextUtils.isEmpty(response.getComplex_longtitude())) {
                        try {
                            double latitude = Double.valueOf(response.getComplex_latitude());
                            double longtitude = Double.valueOf(response.getComplex_longtitude());
                            MapActivity.start(getActivity(), longtitude, latitude, response.getComplex_name(), response.getComplex_address());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Assigns the adapter field as well as returning it, so listeners and showAppointments use
        // this same instance.
        adapter = new OrderAdapter();
        return adapter;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        presenter.loadAppointments(value);
    }

    /**
     * Success with rows shows the list. Success with a null or empty list hides it and shows the
     * no-appointment message. Failure hides it and shows the presenter's error message.
     */
    @Override
    public void showAppointments(boolean success, List<AppointmentResponse> appointmentResponses, String errorMsg) {
        if (success) {
            if (!ListUtils.isEmpty(appointmentResponses)) {
                showList();
                adapter.setNewData(appointmentResponses);
            } else {
                hideList();
                emptyView.showMessage("暂无约看");
            }
        } else {
            hideList();
            emptyView.showMessage(errorMsg);
        }
    }


    /**
     * Raw-typed adapter; convert casts each item to AppointmentResponse before binding.
     */
    private class OrderAdapter extends BaseQuickAdapter {

        private OrderAdapter() {
            super(R.layout.item_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (AppointmentResponse) item);
        }

        /**
         * Value "1" colours the content color_99 and "0" colours it color_62A9FF; any other value
         * leaves the colour already on the view.
         */
        protected void bindItem(BaseViewHolder helper, AppointmentResponse item) {
            helper.setText(R.id.tv_community, item.getComplex_name());
            TextView tvStatus = helper.getView(R.id.tv_status);
            TextView tvContent = helper.getView(R.id.tv_content);
            tvStatus.setText(item.getAppointment_app_title());
            if ("1".equals(value)) {
                tvContent.setTextColor(ContextCompat.getColor(OrderFragment.this.getContext(), R.color.color_99));
            } else if ("0".equals(value)) {
                tvContent.setTextColor(ContextCompat.getColor(OrderFragment.this.getContext(), R.color.color_62A9FF));
            }
            tvContent.setText(item.getAppointment_app_content());
            helper.setText(R.id.tv_location, item.getComplex_address());
            // Marks the location area as a child click target, which sends its taps to the child
            // click listener set in onActivityCreated.
            helper.addOnClickListener(R.id.rl_location);
        }
    }

}
