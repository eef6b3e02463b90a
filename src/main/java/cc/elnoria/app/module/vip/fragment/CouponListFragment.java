/*
 * Shows one page at a time of the user's coupons for a single status passed in at creation, using
 * the refresh and load-more flow of BaseListFragment. Paging uses two values. The first is a
 * cursor, the claim time of the last coupon received. The second is the inherited offset, which is
 * handed to loadPageResult. The status also picks the empty-state image and tip and the row
 * colours. Each row can expand to show its description lines when its detail area is tapped.
 */
package cc.elnoria.app.module.vip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponResponse;
import cc.elnoria.app.module.vip.contract.CouponContract;
import cc.elnoria.app.module.vip.presenter.CouponListPresenter;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.TextViewUtils;
import cc.elnoria.app.widget.recyclerview.ItemAdapter;
import cc.elnoria.app.widget.textview.MoneyTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CouponListFragment extends BaseListFragment<CouponResponse> implements CouponContract.View
{
    private static final String KEY_COUPON_STATUS = "coupon_status";
    private CouponListAdapter adapter;
    private CouponContract.Presenter presenter;
    /**
     * The paging cursor sent to the presenter. The empty string asks for the first page, and
     * onRefresh restores it.
     */
    private String lastClaimAt = "";
    private String status;

    public static CouponListFragment newInstance(String status)
    {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_COUPON_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter()
    {
        adapter = new CouponListAdapter();
        return adapter;
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    protected void onLoadMore()
    {
        super.onLoadMore();
        // The offset is raised before the request so that showCoupons reports the page number
        // being loaded. The cursor still holds the claim time from the last page received.
        offset++;
        presenter.loadCoupons(status, lastClaimAt);
    }

    @Override
    protected boolean hasToolbar()
    {
        return false;
    }

    @Override
    public void onRefresh()
    {
        // A refresh resets both the page counter and the cursor, so the list starts again from the
        // first page.
        offset = 0;
        lastClaimAt = "";
        presenter.loadCoupons(status, lastClaimAt);
    }

    @Override
    protected Subscription createSubscription()
    {
        presenter = new CouponListPresenter(this);
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // status must be set before the first loadCoupons at the end of this method.
        if (getArguments() != null)
        {
            status = getArguments().getString(KEY_COUPON_STATUS);
        }
        // The background colour and the 5dp spacer header are only added when a context is
        // available.
        if (getContext() != null)
        {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F8));
            LinearLayout headerLayout = new LinearLayout(getContext());
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 5)));
            adapter.addHeaderView(headerLayout);
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                CouponResponse response = (CouponResponse) adapter.getItem(position);
                if (response == null)
                {
                    return;
                }
                // Only R.id.rl_detail is registered for child clicks, in bindView. A tap flips the
                // expand flag stored on the item and rebinds that row, and the flag survives
                // scrolling because it lives on the model.
                switch (view.getId())
                {
                    case R.id.rl_detail:
                        response.setExpand(!response.isExpand());
                        adapter.refreshNotifyItemChanged(position);
                        break;
                    default:
                        break;
                }
            }
        });
        presenter.loadCoupons(status, lastClaimAt);
    }

    @Override
    public void showCoupons(boolean isSuccess, List<CouponResponse> responses, String errMsg)
    {
        // On success, the error text is replaced by the tip that matches the status, for statuses
        // "1", "2" and "3". That text then goes to loadPageResult, which may show it as the empty
        // message.
        if (isSuccess)
        {
            switch (status)
            {
                case "1":
                    errMsg = getString(R.string.tip_coupon_used);
                    break;
                case "2":
                    errMsg = getString(R.string.tip_coupon_unused);
                    break;
                case "3":
                    errMsg = getString(R.string.tip_coupon_invalid);
                    break;
                default:
                    break;
            }
        }
        // The cursor moves to the claim time of the last item in this page. An empty page, or a
        // null last item, leaves the cursor as it was, so a later load-more asks for the same
        // position again.
        if (!ListUtils.isEmpty(responses))
        {
            CouponResponse response = responses.get(responses.size() - 1);
            if (response != null)
            {
                lastClaimAt = response.getCoupon_claim_at();
            }
        }
        // Stops the refresh spinner first, then hands the page and its offset to the base class.
        stopRefreshing();
        loadPageResult(isSuccess, offset, responses, errMsg);
    }

    @Override
    protected void showEmptyMessage(String emptyMessage)
    {
        emptyView.setMsgTextColor(R.color.color_48);
        // Each known status shows its own image with the message. Any other non-null status shows
        // nothing here, and a null status falls back to the base empty view.
        if (status != null)
        {
            switch (status)
            {
                case "1":
                    emptyView.showTipWithImage(emptyMessage, R.drawable.icon_coupon_empty_used);
                    break;
                case "2":
                    emptyView.showTipWithImage(emptyMessage, R.drawable.icon_coupon_empty_unused);
                    break;
                case "3":
                    emptyView.showTipWithImage(emptyMessage, R.drawable.icon_coupon_empty_invalid);
                    break;
                default:
                    break;
            }
        } else
        {
            super.showEmptyMessage(emptyMessage);
        }
    }

    private class CouponListAdapter extends BaseQuickAdapter<CouponResponse, BaseViewHolder>
    {
        /**
         * Same badge sizing as the dialog list: half the screen width divided by 8 for the width
         * and by 10 for the height. The "used" stamp below uses the same size.
         */
        private static final int CORNER_WIDTH_SCALE = 8;
        private static final int CORNER_HEIGHT_SCALE = 10;
        private float halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2f;

        private CouponListAdapter()
        {
            super(R.layout.item_coupon);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponResponse item)
        {
            bindView(helper, item);
        }

        protected void bindView(BaseViewHolder viewHolder, CouponResponse response)
        {
            LinearLayout descLayout = (LinearLayout) viewHolder.getView(R.id.ll_desc);
            SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
            SimpleDraweeView cornerView = (SimpleDraweeView) viewHolder.getView(R.id.iv_corner);
            TextView textBenefitView = (TextView) viewHolder.getView(R.id.tv_benefit_text);
            MoneyTextView moneyBenefitView = (MoneyTextView) viewHolder.getView(R.id.tv_benefit_money);
            TextView conditionView = (TextView) viewHolder.getView(R.id.tv_condition);
            ImageView useView = (ImageView) viewHolder.getView(R.id.iv_use_image);
            TextView typeView = (TextView) viewHolder.getView(R.id.tv_name);
            TextView validityPeriodView = (TextView) viewHolder.getView(R.id.tv_duration);
            TextView expandDetailView = (TextView) viewHolder.getView(R.id.tv_detail);
            ImageView expandView = (ImageView) viewHolder.getView(R.id.iv_expand);
            typeView.setText(response.getCoupon_name());
            validityPeriodView.setText(response.getCoupon_duration_label());
            conditionView.setText(response.getCoupon_condition_label());
            // Category 1 labels such as "¥12.5" are shown through the money view as 12.5. Labels
            // that do not start with "¥", or that fail to parse, fall back to plain text.
            if (response.getCoupon_category() != 1)
            {
                textBenefitView.setVisibility(View.VISIBLE);
                moneyBenefitView.setVisibility(View.GONE);
                textBenefitView.setText(response.getCoupon_benefit_label());
            } else
            {
                String label = response.getCoupon_benefit_label();
                try
                {
                    if (!TextUtils.isEmpty(label) && label.startsWith("¥"))
                    {
                        String substring = label.substring(1, label.length());
                        moneyBenefitView.setSymbol("¥");
                        moneyBenefitView.setAmount(Double.valueOf(substring));
                        moneyBenefitView.setVisibility(View.VISIBLE);
                        textBenefitView.setVisibility(View.GONE);
                    } else
                    {
                        textBenefitView.setText(label);
                        moneyBenefitView.setVisibility(View.GONE);
                        textBenefitView.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e)
                {
                    textBenefitView.setText(label);
                    moneyBenefitView.setVisibility(View.GONE);
                    textBenefitView.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.isEmpty(response.getCoupon_source_icon()))
            {
                iconView.setVisibility(View.GONE);
            } else
            {
                iconView.setVisibility(View.VISIBLE);
                // Unlike the dialog adapter, icons here are loaded as thumbnails.
                ImageLoader2.loadThumbnail(iconView, response.getCoupon_source_icon());
            }
            if (TextUtils.isEmpty(response.getCoupon_corner_icon()))
            {
                cornerView.setVisibility(View.GONE);
            } else
            {
                ImageLoader2.loadThumbnail(cornerView, response.getCoupon_corner_icon());
                TextViewUtils.setSize(cornerView, (int) (halfScreenWidth / CORNER_WIDTH_SCALE),
                        (int) (halfScreenWidth / CORNER_HEIGHT_SCALE));
                cornerView.setVisibility(View.VISIBLE);
            }
            // The colours and the used stamp depend on the fragment's status, not on the coupon.
            // Every row in one tab therefore looks the same way.
            if ("1".equals(status))   // 已使用
            {
                TextViewUtils.setSize(useView, (int) (halfScreenWidth / CORNER_WIDTH_SCALE),
                        (int) (halfScreenWidth / CORNER_HEIGHT_SCALE));
                useView.setImageResource(R.drawable.svg_coupon_has_use);
                useView.setVisibility(View.VISIBLE);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_99));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_99));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_99));
            } else if ("3".equals(status))   // 已失效
            {
                useView.setVisibility(View.GONE);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_99));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_99));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_99));
            } else if ("2".equals(status))   // 可使用
            {
                useView.setVisibility(View.GONE);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_4B9DFF));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_4B9DFF));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_4B9DFF));
            }
            // Registered again on each bind so that the rebound holder reports taps on the detail
            // area to the child click listener.
            viewHolder.addOnClickListener(R.id.rl_detail);
            // The description area follows the item's expand flag, even when the coupon has no
            // description lines.
            if (response.isExpand())
            {
                descLayout.setVisibility(View.VISIBLE);
            } else
            {
                descLayout.setVisibility(View.GONE);
            }
            if (!ListUtils.isEmpty(response.getCoupon_desc()))
            {
                expandDetailView.setVisibility(View.VISIBLE);
                expandView.setVisibility(View.VISIBLE);
                // A new description adapter is built on each bind and is given the row's
                // description layout and the coupon's description strings.
                new CouponDescAdapter(descLayout).setNewData(response.getCoupon_desc());
            } else
            {
                expandDetailView.setVisibility(View.GONE);
                // With no description lines the detail label and arrow are hidden, so the user
                // cannot expand the row.
                expandView.setVisibility(View.GONE);
            }
        }
    }

    private class CouponDescAdapter extends ItemAdapter<String>
    {
        private CouponDescAdapter(ViewGroup viewGroup)
        {
            super(viewGroup, R.layout.item_coupon_desc);
        }

        /**
         * Puts one description string into the row's tv_desc text view.
         */
        @Override
        protected void bindItemView(View itemView, String content)
        {
            TextView descView = (TextView) itemView.findViewById(R.id.tv_desc);
            descView.setText(content);
        }
    }
}
