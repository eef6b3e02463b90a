/*
 * Shows a bottom dialog where the user picks coupons for a bill, asking the presenter for the
 * usable set each time the selection changes. The arguments are read in setupPage and the
 * presenter is created in createSubscription. onActivityCreated builds the list and sends the
 * first request. Each tap on a row edits couponIds and sends the whole selection again. The reply
 * arrives in showUsableCoupons, which replaces the adapter data, so the check marks always follow
 * the server reply. When the dialog goes away, the ids marked selected in the last shown data are
 * handed to the ListCallback.
 */
package cc.elnoria.app.module.vip.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CouponResponse;
import cc.elnoria.app.logic.json.CouponUsableResponse;
import cc.elnoria.app.module.vip.contract.CouponUsableContract;
import cc.elnoria.app.module.vip.presenter.CouponUsablePresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.RapidCallGuard;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.TextViewUtils;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.textview.MoneyTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponDialogFragment extends BaseDialogFragment implements CouponUsableContract.View
{
    private static final String TAG = "CouponDialogFragment";
    /**
     * Argument keys for the lists. The bill id uses the literal "key_bill_id" in both factories
     * and in setupPage, so all three places must change together.
     */
    private static final String KEY_COUPON_ID = "key_coupon_id";
    private static final String KEY_PAY_METHOD = "key_pay_method";
    private static final String KEY_PAYMENT_ID = "key_payment_id";
    private static final String KEY_OTHER_COUPON_ID = "key_other_coupon_id";
    private TextView selectedDescView;
    private TextView explainView;
    private RecyclerView recyclerView;
    private CouponSelectAdapter adapter;
    private CouponUsableContract.Presenter presenter;
    private EmptyView emptyView;
    /**
     * Instruction texts filled from each successful reply. The explain link does nothing while
     * either one is empty.
     */
    public String instructionTitle;
    public String instructions;
    private String billId;
    private ArrayList<String> payMethods;
    private ArrayList<String> couponIds;
    private ArrayList<String> paymentIds;
    private ArrayList<String> otherCouponIds;
    private FrameLayout couponContainer;
    private TextView okView;
    private ImageView closeView;
    private ListCallback callback;

    /**
     * Leaves out payment ids and other coupon ids, so those fields stay null after setupPage and
     * are sent as null to the presenter.
     */
    public static CouponDialogFragment newInstance(String billId,
                                                   ArrayList<String> payMethods,
                                                   ArrayList<String> couponIds)
    {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_bill_id", billId);
        args.putStringArrayList(KEY_PAY_METHOD, payMethods);
        args.putStringArrayList(KEY_COUPON_ID, couponIds);
        fragment.setArguments(args);
        return fragment;
    }

    public static CouponDialogFragment newInstanceWithPayment(String billId,
                                                              ArrayList<String> payMethods,
                                                              ArrayList<String> couponIds,
                                                              ArrayList<String> paymentIds,
                                                              ArrayList<String> otherCouponIds) {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_bill_id", billId);
        args.putStringArrayList(KEY_PAY_METHOD, payMethods);
        args.putStringArrayList(KEY_COUPON_ID, couponIds);
        args.putStringArrayList(KEY_PAYMENT_ID, paymentIds);
        args.putStringArrayList(KEY_OTHER_COUPON_ID, otherCouponIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupPage(Bundle savedInstanceState)
    {
        // Without arguments every request field stays null, and couponIds is only created later,
        // on the first tap on a row.
        if (getArguments() != null)
        {
            billId = getArguments().getString("key_bill_id");
            payMethods = getArguments().getStringArrayList(KEY_PAY_METHOD);
            couponIds = getArguments().getStringArrayList(KEY_COUPON_ID);
            paymentIds = getArguments().getStringArrayList(KEY_PAYMENT_ID);
            otherCouponIds = getArguments().getStringArrayList(KEY_OTHER_COUPON_ID);
        }
    }

    @Override
    protected Subscription createSubscription()
    {
        presenter = new CouponUsablePresenter(this);
        return presenter;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Window attributes are set here because the dialog window exists by onStart. The dialog
        // sits at the bottom at full width, and the zero color gives a fully transparent window
        // background.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(R.style.dialog_anim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The title feature has to be requested before the dialog gets its content view, which is
        // set from the view this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        return inflater.inflate(R.layout.fragment_coupon_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        explainView = (TextView) view.findViewById(R.id.tv_explain);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        selectedDescView = (TextView) view.findViewById(R.id.tv_selected_desc);
        couponContainer = (FrameLayout) view.findViewById(R.id.fl_coupon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponSelectAdapter();
        recyclerView.setAdapter(adapter);
        // Blank spacer rows: 5dp above the first coupon and 98dp below the last one.
        final LinearLayout headerLayout = new LinearLayout(getActivity());
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 5)));
        adapter.addHeaderView(headerLayout);
        LinearLayout footerLayout = new LinearLayout(getActivity());
        footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 98)));
        adapter.addFooterView(footerLayout);
        explainView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                // Both texts come only from a successful reply, so a tap before the first reply,
                // or after a reply without instructions, is ignored.
                if (!TextUtils.isEmpty(instructionTitle) && !TextUtils.isEmpty(instructions))
                {
                    DialogUtils.showWhiteWindowDialog(getContext(), instructionTitle, instructions, getString(R.string.i_got_it));
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        // OK and close both only dismiss. Either way onDismiss reports the current selection to
        // the callback, so closing does not throw away changes.
        okView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Drops taps that come too quickly, so that two reloads do not run over each
                // other.
                if (RapidCallGuard.isRapidCall())
                {
                    return;
                }
                CouponResponse response = (CouponResponse) adapter.getItem(position);
                if (response == null)
                {
                    return;
                }
                // A coupon that is neither selected nor available cannot be toggled. No loading
                // dialog is shown and no request is sent.
                if ("0".equals(response.getCoupon_selected()) && "0".equals(response.getCoupon_available()))
                {
                    return;
                }
                // The loading dialog blocks the screen until showUsableCoupons calls
                // dismissDialog.
                showLoadingDialog(getContext(), false);
                if (couponIds == null)
                {
                    couponIds = new ArrayList<>();
                }
                // The local list is changed before the server answers. For example, with couponIds
                // ["a"], tapping unselected "b" sends ["a","b"], and then tapping selected "a"
                // sends ["b"].
                if ("1".equals(response.getCoupon_selected()))
                {
                    Iterator<String> iterator = couponIds.iterator();
                    while (iterator.hasNext())
                    {
                        String id = iterator.next();
                        // Only the first id that matches is removed. Empty ids never match.
                        if (!TextUtils.isEmpty(id) && id.equals(response.getCoupon_id()))
                        {
                            iterator.remove();
                            break;
                        }
                    }
                    presenter.loadUsableCoupons(billId, payMethods, couponIds, paymentIds, otherCouponIds);
                } else
                {
                    // The contains check keeps the same id from being added twice when its row is
                    // tapped again before the reply.
                    if (!couponIds.contains(response.getCoupon_id()))
                    {
                        couponIds.add(response.getCoupon_id());
                    }
                    presenter.loadUsableCoupons(billId, payMethods, couponIds, paymentIds, otherCouponIds);
                }
            }
        });
        presenter.loadUsableCoupons(billId, payMethods, couponIds, paymentIds, otherCouponIds);
    }

    /**
     * The selection is read from the adapter data, that is from the server's "1" flags, not from
     * couponIds. No data gives an empty list. The callback runs before the dialog's own dismissal
     * handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (callback != null)
        {
            List<CouponResponse> couponResponses = adapter.getData();
            ArrayList<String> stringList = new ArrayList<>();
            if (!ListUtils.isEmpty(couponResponses))
            {
                for (CouponResponse eachResponse : couponResponses)
                {
                    if ("1".equals(eachResponse.getCoupon_selected()))
                    {
                        stringList.add(eachResponse.getCoupon_id());
                    }
                }
            }
            callback.onList(stringList);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void showUsableCoupons(boolean isSuccess, CouponUsableResponse response, String errMsg)
    {
        // Closes the loading dialog opened by a row tap. On the first load no such dialog was
        // opened by this class.
        dismissDialog();
        if (isSuccess)
        {
            if (response != null)
            {
                instructionTitle = response.getCoupon_instruction_title();
                instructions = response.getCoupon_instructions();
                // The adapter data is replaced only when the reply has coupons. An empty reply or
                // a failure keeps the earlier rows in the adapter, and onDismiss reads those rows.
                if (!ListUtils.isEmpty(response.getCoupons()))
                {
                    adapter.setNewData(response.getCoupons());
                    selectedDescView.setText(response.getSelected_desc_label());
                    selectedDescView.setVisibility(View.VISIBLE);
                    couponContainer.setVisibility(View.VISIBLE);
                    emptyView.hide();
                } else
                {
                    selectedDescView.setVisibility(View.GONE);
                    couponContainer.setVisibility(View.GONE);
                    // A null reply shows the same fixed empty message as a reply with an empty
                    // list.
                    emptyView.showMessage("暂无优享券可用");
                }
            } else
            {
                selectedDescView.setVisibility(View.GONE);
                couponContainer.setVisibility(View.GONE);
                emptyView.showMessage("暂无优享券可用");
            }
        } else
        {
            selectedDescView.setVisibility(View.GONE);
            couponContainer.setVisibility(View.GONE);
            // On failure the presenter's error text is shown in place of the list.
            emptyView.showMessage(errMsg);
        }
    }

    public void setCallback(ListCallback callback)
    {
        this.callback = callback;
    }

    private class CouponSelectAdapter extends BaseQuickAdapter<CouponResponse, BaseViewHolder>
    {
        /**
         * Divisors applied to half the screen width to size the corner badge. For example, a
         * 1080px screen gives 540, which makes a badge 67px wide (540/8 = 67.5, cut to 67) and
         * 54px high.
         */
        private static final int CORNER_WIDTH_SCALE = 8;
        private static final int CORNER_HEIGHT_SCALE = 10;
        /**
         * Worked out once, when the adapter is built in onActivityCreated, while the fragment has
         * a context.
         */
        private float halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2f;

        private CouponSelectAdapter()
        {
            super(R.layout.item_coupon_select);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponResponse item)
        {
            bindView(helper, item);
        }

        /**
         * Every branch sets the visibility of both views it touches, because row holders are
         * reused and would otherwise keep the state of an earlier coupon.
         */
        protected void bindView(BaseViewHolder viewHolder, CouponResponse response)
        {
            SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
            TextView textBenefitView = (TextView) viewHolder.getView(R.id.tv_benefit_text);
            MoneyTextView moneyBenefitView = (MoneyTextView) viewHolder.getView(R.id.tv_benefit_money);
            TextView conditionView = (TextView) viewHolder.getView(R.id.tv_condition);
            TextView limitationView = (TextView) viewHolder.getView(R.id.tv_limitation);
            TextView typeView = (TextView) viewHolder.getView(R.id.tv_name);
            TextView validityPeriodView = (TextView) viewHolder.getView(R.id.tv_duration);
            SimpleDraweeView cornerView = viewHolder.getView(R.id.iv_corner);
            ImageView selectView = (ImageView) viewHolder.getView(R.id.iv_check);
            conditionView.setText(response.getCoupon_condition_label());
            typeView.setText(response.getCoupon_name());
            validityPeriodView.setText(response.getCoupon_duration_label());
            limitationView.setText(response.getCoupon_limitation());
            if (TextUtils.isEmpty(response.getCoupon_source_icon()))
            {
                iconView.setVisibility(View.GONE);
            } else
            {
                ImageLoader2.setImageOrPlaceholder(iconView, response.getCoupon_source_icon());
                iconView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(response.getCoupon_corner_icon()))
            {
                cornerView.setVisibility(View.GONE);
            } else
            {
                ImageLoader2.setImageOrPlaceholder(cornerView, response.getCoupon_corner_icon());
                TextViewUtils.setSize(cornerView, (int) (halfScreenWidth / CORNER_WIDTH_SCALE),
                        (int) (halfScreenWidth / CORNER_HEIGHT_SCALE));
                cornerView.setVisibility(View.VISIBLE);
            }
            // Only category 1 tries the money view. Every other category shows the benefit label
            // as plain text.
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
                    // The leading "¥" is removed and the rest is parsed. For example, "¥12.5"
                    // shows 12.5 after the symbol, while "¥abc" throws and falls back to the plain
                    // label below.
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
            // Selected wins over available. Selected and available rows share the blue colours and
            // differ only in the checkbox image.
            if ("1".equals(response.getCoupon_selected()))   // 优惠券已选
            {
                selectView.setImageResource(R.drawable.svg_ic_checkbox_checked);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_4B9DFF));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_4B9DFF));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_4B9DFF));
            } else if ("1".equals(response.getCoupon_available()))  // 优惠券可用可选
            {
                selectView.setImageResource(R.drawable.svg_ic_checkbox_normal);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_4B9DFF));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_4B9DFF));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_4B9DFF));
            } else                                                  // 优惠券不可用不可选
            {
                selectView.setImageResource(R.drawable.svg_ic_checkbox_invalid);
                textBenefitView.setTextColor(ContextCompat.getColor(textBenefitView.getContext(), R.color.color_99));
                moneyBenefitView.setColor(ContextCompat.getColor(moneyBenefitView.getContext(), R.color.color_99));
                conditionView.setTextColor(ContextCompat.getColor(conditionView.getContext(), R.color.color_99));
            }
        }
    }
}
