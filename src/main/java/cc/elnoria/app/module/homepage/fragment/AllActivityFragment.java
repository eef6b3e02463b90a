/*
 * Shows a paged list of events for one city, with a header row that names the city and opens a
 * city picker. Each row either opens the event's link, or, when a nonzero code is set, hands the
 * chosen event back to the host activity and closes it. Loads go through the presenter, and
 * loadActivitiesFinish applies each page to the adapter. A batch shorter than 20 records counts as
 * the last page.
 */
package cc.elnoria.app.module.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ActivityAllResponseJE;
import cc.elnoria.app.logic.json.ActivityResponseJE;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.homepage.contract.ActivityContract;
import cc.elnoria.app.module.homepage.presenter.ActivityPresenter;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.SelectActivityCityActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class AllActivityFragment extends BaseListFragment<ActivityResponseJE> implements ActivityContract.ActivityView {

    private static final String TAG = "RecentActivityFragment";

    /**
     * Request code for the city picker; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_CODE_CITY = 1;
    public ActivityContract.ActivityPresenter activityPresenter;
    private TextView cityTextView;
    /**
     * Last page number that loadActivitiesFinish reported; onLoadMore asks for the one after it.
     */
    private int page;

    /**
     * 0 means browse mode, and any other value means pick mode. Set it before onActivityCreated,
     * since listType is fixed from it there; the row click handler reads it again on every tap.
     */
    private int code = 0;

    private String cityId;
    private String cityName;
    private String listType = "0";

    public static AllActivityFragment newInstance() {
        AllActivityFragment fragment = new AllActivityFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        activityPresenter = new ActivityPresenter(this);
        return activityPresenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new ActivityListAdapter();
        return adapter;
    }


    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Falls back to city id "0" when the account has no city, and to the whole-country label
        // for the name.
        cityId = TextUtils.isEmpty(AccountHelper.getUserCityId()) ? "0" : AccountHelper.getUserCityId();
        cityName = TextUtils.isEmpty(AccountHelper.getUserCityName()) ? getString(R.string.whole_country) : AccountHelper.getUserCityName();
        Logger2.e("AllActivityFragment", "cityId = " + AccountHelper.getUserCityId() + ", cityName = " + AccountHelper.getUserCityName());
        setTitle(getString(R.string.all_activity));

        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter takes ownership of it as a header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_recent_activity_header, (ViewGroup) recyclerView.getParent(), false);
        cityTextView = headerView.findViewById(R.id.tv_city);
        adapter.addHeaderView(headerView);
        cityTextView.setText(cityName);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), SelectActivityCityActivity.class);
                // Passes the current city id under "key_city_id" to the picker.
                intent.putExtra("key_city_id", cityId);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityResponseJE activityResponseJE = (ActivityResponseJE) adapter.getItem(position);
                if (activityResponseJE != null) {
                    // In browse mode the row opens the event link. Otherwise the event's id, link
                    // and name go into a ReferResponse of type "activity", which returns to the
                    // host activity as RESULT_OK under "key_choose_activity", and the host
                    // activity finishes.
                    if (code == 0) {
                        ActivityWebActivity.startActivity(getActivity(), activityResponseJE.getEvent_skip_link());
                    } else {
                        ReferResponse referResponse = new ReferResponse();
                        referResponse.setId(activityResponseJE.getEvent_id());
                        referResponse.setLink(activityResponseJE.getEvent_skip_link());
                        referResponse.setTitle(activityResponseJE.getEvent_name());
                        referResponse.setType("activity");
                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("key_choose_activity", referResponse));
                        getActivity().finish();
                    }
                }
            }
        });

        // The list type sent to the presenter is fixed once here and never changes after.
        if (code == 0) {
            listType = "0";
        } else {
            listType = "1";
        }

        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data changes the city; otherwise the current city and
        // list stay.
        if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                cityId = data.getStringExtra("key_city_id");
                cityName = data.getStringExtra("key_city_name");

                cityTextView.setText(cityName);
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; the page field is overwritten again when the callback reports what
        // it loaded.
        page = 1;
        activityPresenter.loadActivities(cityId, listType, "", page);
    }

    @Override
    protected void onLoadMore() {
        // The page field is not advanced here, only in the callback, so a failed load-more asks
        // for the same page next time.
        activityPresenter.loadActivities(cityId, listType, "", page + 1);
    }

    @Override
    public void loadActivitiesFinish(boolean isOk, String cityId, ActivityAllResponseJE data, int page, String errMsg) {
        stopRefreshing();
        this.page = page;
        // The city id echoed back replaces the chosen one, and "0" forces the header back to the
        // whole-country label.
        this.cityId = cityId;
        if ("0".equals(cityId)) {
            cityTextView.setText(getString(R.string.whole_country));
        }
        if (isOk) {
            if (data != null) {
                List<ActivityResponseJE> records = data.getData();
                if (!ListUtils.isEmpty(records)) {
                    showList();
                    // Page 1 replaces the list and later pages append. A batch of 13 ends
                    // load-more. A batch of exactly 20 keeps it on, so the following request may
                    // come back empty and end it in the branch below.
                    if (page == 1) {
                        adapter.setNewData(records);
                    } else {
                        adapter.addData(records);
                    }
                    if (records.size() < 20) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (page == 1) {
                        Logger2.e(TAG, "first page empty");
                        adapter.setNewData(null);
                        showList();
                    } else {
                        Logger2.e(TAG, "other page empty");
                        adapter.loadMoreEnd(true);
                    }
                }
            }
        } else {
            // A failed first page clears the list and shows the error as a toast; a failed later
            // page only marks the load-more footer as failed.
            if (page == 1) {
                Logger2.e(TAG, "first page failed");
                adapter.setNewData(null);
                showList();
                showToastSingle(errMsg);
            } else {
                Logger2.e(TAG, "other page failed");
                adapter.loadMoreFail();
            }

        }

    }


    /**
     * Binds one event per row: banner, name, formatted start time, signup count and address.
     */
    private class ActivityListAdapter extends BaseQuickAdapter<ActivityResponseJE, BaseViewHolder> {

        private ActivityListAdapter() {
            super(R.layout.item_all_activity);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ActivityResponseJE activityResponseJE) {
            bindItem(baseViewHolder, activityResponseJE);
        }

        protected void bindItem(BaseViewHolder helper, ActivityResponseJE activityResponseJE) {
            ImageLoader2.setImageOrPlaceholder((SimpleDraweeView) helper.getView(R.id.iv_image), activityResponseJE.getEvent_banner());
            helper.setText(R.id.tv_title, activityResponseJE.getEvent_name());
            helper.setText(R.id.tv_time, DateUtils.formatFullDateWeek(activityResponseJE.getEvent_start_time()));
            // The signup count is raw text. Numbers above 99 become "99+", zero becomes the
            // placeholder text, and other numbers stay as they are. Non-numeric text is kept
            // unless it is null or empty, which also becomes the placeholder. For example, "150"
            // shows "99+" with the suffix and "7" shows "7" with the suffix.
            String fapply = activityResponseJE.getEvent_fapply();

            try {
                int fa = Integer.parseInt(fapply);

                if (fa > 99) {
                    fapply = "99+";
                } else if (fa == 0) {
                    fapply = "等您参加";
                }
            } catch (Exception e) {
                if (TextUtils.isEmpty(fapply)) {
                    fapply = "等您参加";
                }
            }

            // The placeholder is shown alone, and every other value gets the count suffix.
            if (fapply.equals("等您参加")) {
                helper.setText(R.id.tv_join_num, fapply);
            } else {
                helper.setText(R.id.tv_join_num, fapply + "人参加");
            }
            helper.setText(R.id.tv_location, activityResponseJE.getEvent_address());


        }
    }
}
