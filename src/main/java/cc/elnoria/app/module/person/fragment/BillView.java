/*
 * Shows up to three bills in a card, each with its title, amount and a colored status label.
 * setData parses a JSON array and hides the card when the text is empty or holds no bills.
 * Otherwise the bill count picks a layout: showSingleBill, showDoubleBills, or showThreeBills,
 * which builds on showDoubleBills. Each shown bill passes through bindStatus, which turns the
 * status code into text and color. Tapping a bill row opens BillWebActivity with that bill's
 * payment URL, and tapping elsewhere on the card opens it with no URL.
 */
package cc.elnoria.app.module.person.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.BillResponse;
import cc.elnoria.app.module.bill.activity.BillWebActivity;
import cc.elnoria.app.util.other.ListUtils;

import com.alibaba.fastjson.JSONArray;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 描述: 账单信息
 */

public class BillView extends LinearLayout {

    /**
     * Status codes arrive as strings and are matched in bindStatus's switch; codes 1, 2 and 4 get
     * the color_EF4847 color, and codes 3, 5 and 6 get color_99.
     */
    private static final String STATUS_UNPAID = "1";//未支付

    private static final String STATUS_PARTIAL_PAID = "2";//部分支付

    private static final String STATUS_PAID = "3";//已支付

    private static final String STATUS_PARTIAL_OVERDUE = "4";//部分坏账

    private static final String STATUS_OVERDUE_CLOSED = "5";//坏账

    private static final String STATUS_CANCELLED = "6";//已取消


    /**
     * Views for the one-bill layout; showSingleBill makes singleBillLayout visible and hides
     * doubleBillLayout.
     */
    public LinearLayout singleBillLayout;
    public TextView singlePayView;
    public TextView singleTitleView;
    public TextView singleStatusView;

    /**
     * The first and second rows belong to doubleBillLayout; showDoubleBills hides the third row
     * and showThreeBills shows it again.
     */
    private LinearLayout firstItemLayout;
    public LinearLayout doubleBillLayout;
    public TextView firstPayView;
    public TextView firstTitleView;
    public TextView firstStatusView;

    private LinearLayout secondItemLayout;
    public TextView secondPayView;
    public TextView secondTitleView;
    public TextView secondStatusView;

    public LinearLayout thirdItemLayout;
    public TextView thirdPayView;
    public TextView thirdTitleView;
    public TextView thirdStatusView;


    /**
     * Kept so the click listeners can launch BillWebActivity and bindStatus can resolve colors
     * after construction.
     */
    private Context context;

    public BillView(Context context) {
        this(context, null);
    }

    public BillView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated and attached to this view, and every findViewById call depends on
     * that, so inflation has to come first.
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setOrientation(VERTICAL);
        setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_item_view_bg_white));
        LayoutInflater.from(context).inflate(R.layout.view_bill, this, true);
        singleBillLayout = (LinearLayout) findViewById(R.id.ll_bill_1);
        singleTitleView = (TextView) findViewById(R.id.tv_single_title);
        singlePayView = (TextView) findViewById(R.id.tv_single_pay);
        singleStatusView = (TextView) findViewById(R.id.tv_single_status);

        firstItemLayout = (LinearLayout) findViewById(R.id.ll_item_1);
        doubleBillLayout = (LinearLayout) findViewById(R.id.ll_bill_2);
        firstPayView = (TextView) findViewById(R.id.tv_double_pay_1);
        firstTitleView = (TextView) findViewById(R.id.tv_double_title_1);
        firstStatusView = (TextView) findViewById(R.id.tv_double_status_1);


        secondItemLayout = (LinearLayout) findViewById(R.id.ll_item_2);
        secondPayView = (TextView) findViewById(R.id.tv_double_pay_2);
        secondTitleView = (TextView) findViewById(R.id.tv_double_title_2);
        secondStatusView = (TextView) findViewById(R.id.tv_double_status_2);

        thirdItemLayout = (LinearLayout) findViewById(R.id.ll_item_3);
        thirdPayView = (TextView) findViewById(R.id.tv_three_pay_3);
        thirdTitleView = (TextView) findViewById(R.id.tv_three_title_3);
        thirdStatusView = (TextView) findViewById(R.id.tv_three_status_3);

        // This card-wide listener opens the bill page without a URL. Rows that get their own
        // listener later take taps that land on them and open their own bill instead.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BillWebActivity.startActivity(context);
            }
        });
    }


    /**
     * Null or empty text hides the whole card. Otherwise the parsed list size chooses the layout:
     * 1 gives the single layout, 2 the double one, and 3 or more the three-row layout, where only
     * the first three bills appear.
     */
    public void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            //隐藏账单
            setVisibility(GONE);
            return;
        }

        // The text must be a JSON array of objects that map onto BillResponse, for example
        // "[{...},{...}]" gives a list of two.
        final List<BillResponse> bills = JSONArray.parseArray(data, BillResponse.class);

        if (ListUtils.isEmpty(bills)) {
            //隐藏账单
            setVisibility(GONE);
            return;
        }

        // Visibility is restored here because an earlier call may have hidden the card.
        setVisibility(VISIBLE);
        int size = bills.size();

        if (size == 0) {
            setVisibility(GONE);

        } else if (size == 1) {
            showSingleBill(bills);

        } else if (size == 2) {
            showDoubleBills(bills);

        } else {
            showThreeBills(bills);
        }
    }


    /**
     * A null first element changes nothing, so both layouts keep whatever state an earlier call
     * left.
     */
    private void showSingleBill(List<BillResponse> bills) {
        final BillResponse bill = bills.get(0);
        if (bill != null) {
            singleBillLayout.setVisibility(VISIBLE);
            doubleBillLayout.setVisibility(GONE);
            singleTitleView.setText(bill.getBill_title());
            // The single layout puts a currency sign before the amount; the row layouts below show
            // the amount as received.
            singlePayView.setText("¥" + bill.getBill_after_preferential_payment());
            bindStatus(singleStatusView, bill);
            // The listener captures this bill, so each call to setData replaces it with a listener
            // for the new first bill.
            singleBillLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BillWebActivity.startActivity(context, bill.getBill_payment_url());
                }
            });
        }


    }

    /**
     * Each row is filled only when its bill is non-null; a null entry leaves that row's earlier
     * text, status and listener in place.
     */
    private void showDoubleBills(List<BillResponse> bills) {
        final BillResponse firstBill = bills.get(0);
        final BillResponse secondBill = bills.get(1);
        singleBillLayout.setVisibility(GONE);
        doubleBillLayout.setVisibility(VISIBLE);
        // Hidden here so two bills never show a stale third row from an earlier three-bill call;
        // showThreeBills turns it back on afterwards.
        thirdItemLayout.setVisibility(GONE);

        if (firstBill != null) {
            firstPayView.setText(firstBill.getBill_after_preferential_payment());
            firstTitleView.setText(firstBill.getBill_title());
            bindStatus(firstStatusView, firstBill);

            firstItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BillWebActivity.startActivity(context, firstBill.getBill_payment_url());
                }
            });
        }


        if (secondBill != null) {
            secondPayView.setText(secondBill.getBill_after_preferential_payment());
            secondTitleView.setText(secondBill.getBill_title());
            bindStatus(secondStatusView, secondBill);

            secondItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BillWebActivity.startActivity(context, secondBill.getBill_payment_url());
                }
            });
        }
    }


    /**
     * The third row must be made visible after showDoubleBills, because that call hides it.
     */
    private void showThreeBills(List<BillResponse> bills) {
        showDoubleBills(bills);
        thirdItemLayout.setVisibility(VISIBLE);

        final BillResponse thirdBill = bills.get(2);
        if (thirdBill != null) {
            thirdPayView.setText(thirdBill.getBill_after_preferential_payment());
            thirdTitleView.setText(thirdBill.getBill_title());
            bindStatus(thirdStatusView, thirdBill);

            thirdItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BillWebActivity.startActivity(context, thirdBill.getBill_payment_url());
                }
            });

        }
    }

    /**
     * Sets the label text and color from the bill's status code. A code outside 1 to 6 matches no
     * case and leaves the label as it was.
     */
    private void bindStatus(TextView statusView,BillResponse bill){
        String billStatus = bill.getBill_status();
        switch (billStatus) {
            case STATUS_UNPAID: {
                String billOverdueDays = bill.getBill_overdue_days();
                // A negative value or "0" counts as not yet overdue. A value like "3" is placed
                // into the overdue template, so the label reads that the bill is 3 days unpaid.
                if (billOverdueDays.startsWith("-") || "0".equals(billOverdueDays)) {
                    statusView.setText("未支付");
                } else {
                    String content = String.format("超出%s天未支付", bill.getBill_overdue_days());
                    statusView.setText(content);
                }
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_EF4847));

            }
            break;

            case STATUS_PARTIAL_PAID: {
                statusView.setText("部分支付");
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_EF4847));
            }
            break;

            case STATUS_PAID: {
                statusView.setText("已支付");
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_99));

            }
            break;

            case STATUS_PARTIAL_OVERDUE: {
                statusView.setText("部分坏账");
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_EF4847));

            }
            break;

            case STATUS_OVERDUE_CLOSED: {
                statusView.setText("坏账");
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_99));

            }
            break;

            case STATUS_CANCELLED: {
                statusView.setText("已取消");
                statusView.setTextColor(ContextCompat.getColor(context, R.color.color_99));
            }
            break;
        }

    }


}
