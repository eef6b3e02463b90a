/*
 * Four-column grid of home-screen shortcuts, each opening a list screen or a web page for the
 * current complex. The constructor builds the fixed items, plus the password item when the user's
 * current space has a lock id of type "dding_lock". setData adds the entries the server enables,
 * appends the complaint and contract items and hands the list to the adapter. onUserLoaded
 * re-checks the lock and refreshes the grid. All three share the items list and the item fields,
 * whose null and membership checks keep repeated calls from adding duplicates.
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.logic.json.FacilityResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.community.activity.CommunityListActivity;
import cc.elnoria.app.module.complaint.activity.ComplaintAndSuggestionListActivity;
import cc.elnoria.app.module.contract.activity.ContractListActivity;
import cc.elnoria.app.module.person.activity.ChangeLockPasswordActivity;
import cc.elnoria.app.module.repair.activity.RepairListActivity;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FacilityView extends LinearLayout {
    public RecyclerView recyclerView;
    public FacilityAdapter adapter;

    /**
     * Shared by initItems, setData and onUserLoaded. Entries are only added, and duplicate checks
     * keep each item in the list at most once.
     */
    private List<FacilityItem> items = new ArrayList<>();
    private Context context;

    private static final String TAG = "FacilityView";

    public FacilityView(Context context) {
        this(context, null);
    }

    public FacilityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacilityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setOrientation(VERTICAL);
        setBackground(new ColorDrawable(Color.WHITE));

        initView();
        initItems();
    }

    /**
     * 功能项类型
     */
    private static final int TYPE_REPAIR = 0;
    private static final int TYPE_GUIDE = 1;
    private static final int TYPE_COMMUNITY = 2;
    private static final int TYPE_CONVENTION = 3;
    private static final int TYPE_PASSWORD = 4;
    private static final int TYPE_COMPLAINT = 5;
    private static final int TYPE_CONTRACT = 6;

    /**
     * Optional items are kept in fields so later calls can tell whether they already exist.
     * Convention and faqs appear only once the server enables them, and password only for a
     * "dding_lock" space.
     */
    public FacilityItem conventionItem;
    public FacilityItem faqsItem;
    public FacilityItem passwordItem;
    public FacilityItem adviceItem;
    public FacilityItem contractItem;

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_facility, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns: with the seven possible item types, the grid has at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new FacilityAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the item's type constant, not its position, so insertions such as
                // faqs at index 1 do not change what a tap opens.
                FacilityItem item = (FacilityItem) adapter.getItem(position);
                if (item != null) {
                    switch (item.type) {
                        case TYPE_REPAIR:
                            RepairListActivity.startActivity(context);
                            break;
                        case TYPE_COMMUNITY:
                            CommunityListActivity.startActivity(context);
                            break;
                        case TYPE_GUIDE:
                            // The guide and convention pages use URL templates with {complex_id}
                            // replaced by the current complex id. Without an id, no page opens and
                            // a toast is shown instead.
                            if (!TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
                                CommonWebViewActivity.startWithTitle(context, ApiPaths.faqUrl.replace("{complex_id}", AccountHelper.getCurrentComplexId()), context.getString(R.string.live_guide));
                            } else {
                                ToastUtils.show("社区id为空");
                            }
                            break;
                        case TYPE_CONVENTION:
                            if (!TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
                                CommonWebViewActivity.startWithTitle(context, ApiPaths.conventionUrl.replace("{complex_id}", AccountHelper.getCurrentComplexId()), context.getString(R.string.live_convention));
                            } else {
                                ToastUtils.show("社区id为空");
                            }
                            break;
                        case TYPE_PASSWORD:
                            ChangeLockPasswordActivity.startActivity(context);
                            break;
                        case TYPE_COMPLAINT:
                            ComplaintAndSuggestionListActivity.startActivity(context);
                            break;

                        case TYPE_CONTRACT:
                            ContractListActivity.startActivity(context,"0");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only the fixed items go into the list here; the adapter receives the list in setData. Advice
     * and contract are created now but appended later, so they end up after any server-enabled
     * items.
     */
    private void initItems() {
        FacilityItem repair = new FacilityItem(R.drawable.svg_ic_home_repair, TYPE_REPAIR, context.getString(R.string.repair_service));
        FacilityItem community = new FacilityItem(R.drawable.svg_ic_home_order, TYPE_COMMUNITY, context.getString(R.string.order_live));

        adviceItem = new FacilityItem(R.drawable.svg_ic_home_advice, TYPE_COMPLAINT, context.getString(R.string.complaint_suggest));
        contractItem = new FacilityItem(R.drawable.svg_ic_home_contract, TYPE_CONTRACT, context.getString(R.string.my_contract));

        items.add(repair);
        items.add(community);


        Space currentSpace = AccountHelper.getUserCurrentSpace();

        // The password item needs a current space with a non-empty lock id whose lock type is
        // exactly "dding_lock". The same test is repeated in setData and onUserLoaded, each
        // reading the current space afresh.
        if (currentSpace != null
                && !TextUtils.isEmpty(currentSpace.getLockId())
                && "dding_lock".equals(currentSpace.getLockAbleType())) {

            passwordItem = new FacilityItem(R.drawable.svg_ic_home_password, TYPE_PASSWORD, context.getString(R.string.setting_password));
            items.add(passwordItem);
        }
    }

    /**
     * Example: starting from [repair, community, password], JSON enabling convention and faqs with
     * value 1 appends convention and inserts faqs at index 1, giving [repair, faqs, community,
     * password, convention]. Advice and contract are then appended. A null or empty json skips
     * straight to the lock and tail checks.
     */
    public void setData(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<FacilityResponse> responses = JSONArray.parseArray(json, FacilityResponse.class);
            if (!ListUtils.isEmpty(responses)) {
                for (FacilityResponse response : responses) {
                    // An entry counts only when its value is exactly 1; the null checks make
                    // repeated setData calls add each item once.
                    if ("convention".equals(response.getTool()) && response.getValue() == 1 && conventionItem == null) {
                        conventionItem = new FacilityItem(R.drawable.svg_ic_home_convention, TYPE_CONVENTION, context.getString(R.string.live_convention));
                        items.add(conventionItem);
                    }
                    if ("faqs".equals(response.getTool()) && response.getValue() == 1 && faqsItem == null) {
                        faqsItem = new FacilityItem(R.drawable.svg_ic_home_faqs, TYPE_GUIDE, context.getString(R.string.live_guide));
                        // Faqs is placed right after repair rather than appended.
                        items.add(1, faqsItem);
                    }
                }
            }

        }

        Space currentSpace = AccountHelper.getUserCurrentSpace();
        if (currentSpace != null
                && !TextUtils.isEmpty(currentSpace.getLockId())
                && "dding_lock".equals(currentSpace.getLockAbleType())) {
            if (passwordItem == null) {
                passwordItem = new FacilityItem(R.drawable.svg_ic_home_password, TYPE_PASSWORD, context.getString(R.string.setting_password));
                items.add(passwordItem);
            } else {
                if (!items.contains(passwordItem)) {
                    items.add(passwordItem);
                }
            }
        }
        // The contains checks stop advice and contract from being re-added when setData runs
        // again, and on the first call they place them last.
        if (!items.contains(adviceItem)) {
            items.add(adviceItem);
        }
        if (!items.contains(contractItem)) {
            items.add(contractItem);
        }
        // The same items list is passed on every call; later changes from onUserLoaded are shown
        // by notifying the adapter.
        adapter.setNewData(items);
    }

    /**
     * Adds the password item if the lock test now passes and the item is missing, then redraws the
     * grid. Unlike setData, it does not pass the list to the adapter again, so it relies on the
     * list already given there.
     */
    public void onUserLoaded() {
        Logger2.log(TAG, "setLoadUserFinish");
        Space currentSpace = AccountHelper.getUserCurrentSpace();
        if (currentSpace != null
                && !TextUtils.isEmpty(currentSpace.getLockId())
                && "dding_lock".equals(currentSpace.getLockAbleType())) {
            if (passwordItem == null) {
                Logger2.log(TAG, "passwordFacility 3 " + items.size());
                passwordItem = new FacilityItem(R.drawable.svg_ic_home_password, TYPE_PASSWORD, context.getString(R.string.setting_password));
                items.add(passwordItem);
            } else {
                Logger2.log(TAG, "passwordFacility 4 " + items.size());
                if (!items.contains(passwordItem)) {
                    items.add(passwordItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each item's icon and label into item_facility; click handling lives in initView.
     */
    private class FacilityAdapter extends BaseQuickAdapter<FacilityItem, BaseViewHolder> {

        private FacilityAdapter() {
            super(R.layout.item_facility);
        }

        @Override
        protected void convert(BaseViewHolder helper, FacilityItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, FacilityItem item) {

            holder.setImageResource(R.id.iv_icon, item.iconRes);
            holder.setText(R.id.tv_name, item.text);
        }
    }

    /**
     * Plain holder for a grid entry. With no equals override, equality is identity, which is what
     * the contains checks compare.
     */
    private class FacilityItem {
        int iconRes;
        int type;
        String text;

        private FacilityItem(int iconRes, int type, String text) {
            this.iconRes = iconRes;
            this.type = type;
            this.text = text;
        }
    }
}
