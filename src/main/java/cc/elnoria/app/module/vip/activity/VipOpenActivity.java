/*
 * Lists the membership types the user can buy and starts payment for the selected one.
 * initListeners wires the clicks and then calls presenter.loadVipTypes, and the presenter answers
 * through showVipTypes, which fills the adapter. Tapping a row moves the check flag to that row.
 * The open button sends the first checked type's id to presenter.loadBill. showBill then launches
 * PayOrderActivity for REQUEST_PAY. When payment returns RESULT_OK, this screen sets RESULT_OK and
 * finishes, passing the success back to its own caller.
 */
package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.VipTypeResponse;
import cc.elnoria.app.module.vip.contract.VipContract;
import cc.elnoria.app.module.vip.presenter.VipPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.NumberUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.textview.DinTypefaces;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

// 开通VIP
public class VipOpenActivity extends YPToolBarActivity implements VipContract.View {

    public static final int REQUEST_PAY = 1;

    public VipContract.Presenter presenter;

    public Toolbar toolbar;
    public FrameLayout contentLayout;
    public TextView openTextView;
    public TextView protocolTextView;

    public RecyclerView recyclerView;
    public VipTypeAdapter vipTypeAdapter;
    public EmptyView emptyView;

    /**
     * Assigned in initListeners before loadVipTypes runs, so it is already set when rows arrive
     * through showVipTypes and are bound.
     */
    public Typeface typeface;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VipOpenActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new VipPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // Sets the layout with a toolbar title. It must run before initViews looks up views.
        setContentViewWithTitle(R.layout.activity_vip_open, R.string.vip_become);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        contentLayout = (FrameLayout) findViewById(R.id.fl_vip_open);
        openTextView = (TextView) findViewById(R.id.tv_vip_open);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        vipTypeAdapter = new VipTypeAdapter();
        recyclerView.setAdapter(vipTypeAdapter);

        // The RecyclerView's parent is passed only so the inflated views get proper layout params.
        // With attachToRoot false, the views are added later as adapter header and footer.
        View header = LayoutInflater.from(this).inflate(R.layout.view_vip_open_header, (ViewGroup) recyclerView.getParent(), false);
        View footer = LayoutInflater.from(this).inflate(R.layout.view_vip_open_footer, (ViewGroup) recyclerView.getParent(), false);
        protocolTextView = (TextView) footer.findViewById(R.id.tv_vip_protocol);
        // The span is built with a null click listener. Clicks are handled by the whole-view
        // listener set in initListeners, which opens the agreement page.
        protocolTextView.setText(SpanUtils.spanClickable(getString(R.string.see_vip_protocol), getString(R.string.vip_protocol), (View.OnClickListener) null));
        vipTypeAdapter.addHeaderView(header);
        vipTypeAdapter.addFooterView(footer);
    }

    @Override
    protected void initListeners() {
        typeface = DinTypefaces.getDinAlternateBold(this);
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startActivity(VipOpenActivity.this, ApiPaths.membershipAgreementUrl);
            }
        });

        vipTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<VipTypeResponse> list = adapter.getData();
                VipTypeResponse response = (VipTypeResponse) adapter.getItem(position);
                // Clicking an unchecked row clears every checked row and then checks this one, so
                // at most one row stays checked after a click. Clicking a checked row changes
                // nothing but still redraws.
                if (response != null && !response.isCheck()) {
                    for (VipTypeResponse typeResponse : list) {
                        if (typeResponse.isCheck()) {
                            typeResponse.setCheck(false);
                        }
                    }
                    response.setCheck(true);
                }
                // A full refresh is used because the old checked row can be anywhere in the list
                // and must redraw its background too.
                adapter.notifyDataSetChanged();
            }
        });

        openTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipTypeResponse response = null;
                List<VipTypeResponse> list = vipTypeAdapter.getData();
                // Takes the first checked row. If none is checked, the button does nothing and no
                // progress dialog appears.
                for (VipTypeResponse vipTypeResponse : list) {
                    if (vipTypeResponse.isCheck()) {
                        response = vipTypeResponse;
                        break;
                    }
                }

                if (response != null) {
                    // The dialog stays up until showBill dismisses it, whatever the outcome.
                    showDefaultProgressDialog();
                    presenter.loadBill(response.getId());
                }
            }
        });

        presenter.loadVipTypes();
    }

    private void setListVisible(boolean isVisible) {
        if (isVisible) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PAY == requestCode && resultCode == RESULT_OK) {
            // Passes the payment success on to VipBenefitsActivity, which sets vipOpened when it
            // receives it.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showVipTypes(boolean isSuccess, List<VipTypeResponse> typeResponses, String message) {
        if (isSuccess) {
            // Both a null list and an empty list count as no data. Those cases, and failure, hide
            // the list and the open-button area and show a message instead.
            if (!ListUtils.isEmpty(typeResponses)) {
                setListVisible(true);
                contentLayout.setVisibility(View.VISIBLE);
                emptyView.hide();

                vipTypeAdapter.setNewData(typeResponses);
            } else {
                setListVisible(false);
                contentLayout.setVisibility(View.GONE);
                emptyView.showMessage(getString(R.string.empty_data));
            }
        } else {
            setListVisible(false);
            contentLayout.setVisibility(View.GONE);
            emptyView.showMessage(message);
        }
    }

    @Override
    public void showBill(boolean isSuccess, BillAndAmountResponse data, String message) {
        dismissProgressDialog();
        if (isSuccess) {
            if (data != null) {
                // The bill id is the only response field this screen uses. A null response shows
                // the empty-data toast instead of opening payment.
                PayOrderActivity.launchForResultWithVip(this, data.getBill_id(), true, REQUEST_PAY);
            } else {
                showToastSingle(R.string.empty_data);
            }
        } else {
            showToastSingle(message);
        }
    }

    class VipTypeAdapter extends BaseQuickAdapter<VipTypeResponse, BaseViewHolder> {

        private VipTypeAdapter() {
            super(R.layout.item_vip_open);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipTypeResponse item) {
            convertVipType(helper, item);
        }

        protected void convertVipType(BaseViewHolder helper, VipTypeResponse item) {
            RelativeLayout relativeLayout = ((RelativeLayout) helper.getView(R.id.rl_vip_open));

            TextView tipTextView = ((TextView) helper.getView(R.id.tv_vip_name));
            TextView expiredTextView = ((TextView) helper.getView(R.id.tv_vip_tip));
            TextView priceTextView = ((TextView) helper.getView(R.id.tv_vip_preferential_price));
            TextView originalPriceTextView = ((TextView) helper.getView(R.id.tv_vip_prime_price));
            SimpleDraweeView icon = helper.getView(R.id.iv_icon);

            // A null or empty brief becomes "" so the format string never shows the text "null".
            String brief = TextUtils.isEmpty(item.getBrief()) ? "" : item.getBrief();
            expiredTextView.setText(SpanUtils.highlightAllWithColor(getString(R.string.vip_type_tip, item.getExpired_value(), item.getExpired_label(), brief),
                    item.getExpired_value(), R.color.color_E5BF76));
            // Sets the typeface from initListeners on every bind, so recycled rows keep the same
            // font.
            priceTextView.setTypeface(typeface);
            priceTextView.setText(getString(R.string.rmb, NumberUtils.formatNumber(item.getPrice())));
            originalPriceTextView.setText(getString(R.string.rmb, NumberUtils.formatNumber(item.getOriginal_price())));
            // Replaces the paint flags outright with strike-through plus anti-aliasing, rather
            // than adding to the existing flags.
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tipTextView.setText(SpanUtils.highlightAllWithColor(getString(R.string.vip_card_name_space, item.getName()), item.getName(),
                    R.color.color_E5BF76));
            tipTextView.setTypeface(typeface);

            if (!TextUtils.isEmpty(item.getCorner_icon())) {
                ImageLoader2.setImageOrPlaceholder(icon, item.getCorner_icon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            // The background follows the item's check flag, which the row click listener updates
            // before it redraws.
            if (item.isCheck()) {
                relativeLayout.setBackgroundResource(R.drawable.shape_vip_select_check);
            } else {
                relativeLayout.setBackgroundResource(R.drawable.shape_vip_select_normal);
            }

            // The prices are compared as strings. Example: "99" and "199" differ, so both prices
            // show and the price sits 16dp from the top. "99" and "99" match, so the original
            // price is hidden and the price is centred vertically. "99" and "99.00" count as
            // different.
            if (!item.getPrice().equals(item.getOriginal_price())) {
                priceTextView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceTextView.getLayoutParams();
                // Each branch removes or adds the centring rule and resets the margins, because
                // recycled rows keep the layout params from their previous item.
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, ScreenUtils.dp2px(16), ScreenUtils.dp2px(20), 0);
                priceTextView.setLayoutParams(params);
                originalPriceTextView.setVisibility(View.VISIBLE);
            } else {
                priceTextView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceTextView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, ScreenUtils.dp2px(20), 0);
                priceTextView.setLayoutParams(params);
                originalPriceTextView.setVisibility(View.GONE);
            }
        }
    }
}
