/*
 * Shows a confirm-order screen for the bills passed in the launching Intent and takes payment by
 * wallet balance, Alipay or WeChat Pay, alone or with the wallet combined with one of the others.
 * initListeners ends with a first loadPayOrderDetail. onDetailLoaded rebuilds payDetailRequests
 * from the response and renders the unpaid or paid layout, and every method or coupon change
 * reloads that detail. The pay button goes through submitPay, and onPayLoaded either hands signed
 * data to a payment SDK or polls bill status with loadBillDetail until the screen closes with
 * RESULT_OK or opens the success page.
 */
package cc.elnoria.app.module.bill.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.BillDescResponse;
import cc.elnoria.app.logic.json.LabelValueResponse;
import cc.elnoria.app.logic.json.MerchantProductResponse;
import cc.elnoria.app.logic.json.MerchantResponse;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;
import cc.elnoria.app.logic.json.PayProductResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.contract.PayContract;
import cc.elnoria.app.module.bill.pay.PayPresenter;
import cc.elnoria.app.module.vip.activity.PayOrderSuccessActivity;
import cc.elnoria.app.module.vip.activity.SetPayPassWordActivity;
import cc.elnoria.app.module.vip.fragment.CouponDialogFragment;
import cc.elnoria.app.module.vip.fragment.ListCallback;
import cc.elnoria.app.module.vip.fragment.PayPswDialogFragment;
import cc.elnoria.app.module.vip.fragment.PayResultCallback;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.BalanceCompareUtil;
import cc.elnoria.app.util.other.ColorUtil;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.NumberUtils;
import cc.elnoria.app.util.other.RapidCallGuard;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.widget.EmptyView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.recyclerview.ItemAdapter;
import cc.elnoria.app.widget.textview.DinTypefaces;
import cc.elnoria.app.widget.textview.MoneyTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the presenter callbacks onDetailLoaded, onPayLoaded and onBillDetailLoaded, plus
 * onPaySuccess and onPayFailed from AlipayHelper.PayCallback; onWxPayError is also an override and
 * reports WeChat results.
 */
public class BillPayOrderActivity extends YPToolBarActivity implements PayContract.View2,
        com.ralnebex.redpacketui.alipay.AlipayHelper.PayCallback {
    private static final String TAG = "BillPayOrderActivity";
    /**
     * Request codes that onActivityResult tells apart; it acts only on RESULT_OK for either one.
     */
    private static final int REQUEST_SET_PASSWORD = 1;
    private static final int REQUEST_PAY_SUCCESS = 2;
    /**
     * Wait before every bill-status query, both after an SDK reports success and between polls of
     * a still-pending order.
     */
    private static final long RETRY_DELAY_MS = 500L;

    /**
     * Status strings compared with getStatus(): "1" and "2" both render the unpaid layout, "3" the
     * paid one, and only "1" makes onBillDetailLoaded poll again.
     */
    private static final String STATUS_PENDING = "1";  // 待支付
    private static final String STATUS_UNPAID = "2";
    private static final String STATUS_PAID = "3";  // 已付款

    /**
     * Cap on re-polls. Starting from 0, three "1" answers raise retryCount to 3 with a new query
     * after each; a fourth "1" answer fails the 3 < 3 check and shows the finish dialog instead,
     * so four status queries run in all.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private ScrollView scrollView;  // 内容根视图
    private EmptyView emptyView;  // 空视图

    private LinearLayout payMethodLayout;

    private RelativeLayout waitPayLayout;
    private SimpleDraweeView payIcon;  // 待支付图标
    private TextView payTitle;  // 待支付标题

    private RelativeLayout balancePayLayout;
    private TextView balancePayText;  // 余额支付文本
    private AppCompatCheckBox balancePayCheck;  // 余额支付选择框
    private AppCompatCheckBox aliPayCheck;  // 支付宝选择框
    private AppCompatCheckBox wxPayCheck;  // 微信选择框

    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;

    private LinearLayout merchantProductLayout;

    private LinearLayout payDetailLayout;  // 支付详情
    private LinearLayout billDetailLayout;  // 账单详情

    // for paid status (3)
    private LinearLayout payAmountLayout;  // 支付金额
    /**
     * Filled only by showPaidView, inside payAmountLayout, which the unpaid layout hides.
     */
    private TextView actualPayAmountText;  // 实际支付金额


    private TextView actualPayAmountLabel;  // 实际支付金额标签

    private LinearLayout payLayout;  // 支付布局
    /**
     * Amount still to pay, shown in the bottom bar; updatePayButtonStyle colours it.
     */
    private MoneyTextView payAmountText;  // 支付金额
    private TextView payButton;  // 确认支付

    /**
     * Assigned in createSubscription; every detail load, status query and payment submit goes
     * through it.
     */
    private PayContract.Presenter presenter;

    /**
     * Both detail sections use the same adapter class; the adapter compares its parent with
     * payDetailLayout to decide whether to apply the DIN typeface.
     */
    private LabelValueAdapter billDetailAdapter;
    private LabelValueAdapter payDetailAdapter;

    private MerchantProductAdapter merchantProductAdapter;

    /**
     * Loaded in initViews and shared by the actual-paid amount and the values of the pay-detail
     * rows.
     */
    private Typeface typeface;

    /**
     * Overwritten from the server on every successful detail load; getPayMethods reports a checked
     * box only when its flag here is true.
     */
    private boolean walletPayEnabled;  // 是否支持余额支付
    private boolean alipayEnabled;  // 是否支持支付宝
    private boolean wechatPayEnabled;  // 是否支持微信支付
    private boolean hasDealPassword;  // 是否有支付密码

    /**
     * Only ever set to true, so once any detail response reports a VIP bonus the gold pay style
     * stays for this screen.
     */
    private boolean hasVipBonus;  // 是否有会员权益

    /**
     * When true, the wallet may be checked together with Alipay or WeChat; when false, checking
     * the wallet clears them and checking either of them clears the wallet. The password dialog
     * also receives it.
     */
    private boolean balanceCombined;  // 是否组合支付
    /**
     * Amount passed to the password dialog: the wallet balance when Alipay or WeChat is also
     * listed, and the order amount when the wallet is the only listed method.
     */
    private String balance;  // 余额或支付金额

    /**
     * Recomputed on each detail load. When true, taps on the wallet row are ignored, the wallet is
     * left out of getPayMethods and the pay button skips the password step.
     */
    private boolean balanceZero;  // 是否余额为0

    /**
     * Passed along with every status query and read each time a delayed query runs;
     * onBillDetailLoaded is the only place that raises it.
     */
    private int retryCount;  // 重试次数

    /**
     * Seeded from the Intent and then replaced on each detail load. Coupon choices change it in
     * place, and every detail load, submit and status query sends it.
     */
    private ArrayList<PayDetailRequest> payDetailRequests = new ArrayList<>();  // 支付详情列表

    /**
     * Runs the delayed status queries; onDestroy removes anything still queued.
     */
    private SafeHandler handler = new SafeHandler();

    /**
     * The list travels as parcelable extras under "key_pay_detail", the key initData reads back.
     * The caller gets RESULT_OK when this screen closes through the success page or the finish
     * dialog.
     */
    public static void startForResult(Activity activity, ArrayList<PayDetailRequest> payDetailRequestList, int requestCode) {
        Intent intent = new Intent(activity, BillPayOrderActivity.class);
        intent.putParcelableArrayListExtra("key_pay_detail", payDetailRequestList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter receives this view and is also the Subscription handed back to the base
        // class.
        presenter = new PayPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_bill_pay_order, R.string.confirm_order);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取支付详情列表
        ArrayList<PayDetailRequest> payDetailRequestList = getIntent().getParcelableArrayListExtra("key_pay_detail");  // PayDetailRequest必须实现Parcelable接口
        // A missing or empty extra leaves payDetailRequests empty, so the first detail load sends
        // an empty bill list.
        if (!ListUtils.isEmpty(payDetailRequestList)) {
            payDetailRequests.addAll(payDetailRequestList);
            Logger2.e(TAG, "payDetailRequestList: " + payDetailRequests.toString());
        }
    }

    @Override
    protected void initViews() {
        typeface = DinTypefaces.getDinProMedium(this);

        emptyView = findViewById(R.id.empty_view);
        scrollView = findViewById(R.id.scrollView);

        payMethodLayout = findViewById(R.id.ll_pay_method);

        waitPayLayout = findViewById(R.id.rl_wait_pay);
        payIcon = findViewById(R.id.iv_pay_icon);
        payTitle = findViewById(R.id.tv_pay_title);

        balancePayLayout = findViewById(R.id.rl_balance_pay);
        balancePayText = findViewById(R.id.tv_balance_pay);
        balancePayCheck = findViewById(R.id.cb_balance_pay);

        aliPayLayout = findViewById(R.id.rl_ali_pay);
        wxPayLayout = findViewById(R.id.rl_wx_pay);
        aliPayCheck = findViewById(R.id.cb_ali_pay);
        wxPayCheck = findViewById(R.id.cb_wx_pay);

        merchantProductLayout = findViewById(R.id.ll_merchant_product);

        payDetailLayout = findViewById(R.id.ll_pay_detail);
        billDetailLayout = findViewById(R.id.ll_bill_detail);

        payAmountLayout = findViewById(R.id.ll_pay_amount);
        actualPayAmountText = findViewById(R.id.tv_actual_pay_amount);
        // DIN Pro Medium is applied once here because this view keeps its typeface across detail
        // reloads.
        actualPayAmountText.setTypeface(typeface);  // 设置字体为DIN Pro Medium

        actualPayAmountLabel = findViewById(R.id.tv_actual_pay_amount_text);

        payLayout = findViewById(R.id.ll_pay);
        payAmountText = findViewById(R.id.tv_pay_amount);
        payButton = findViewById(R.id.tv_pay);
    }

    @Override
    protected void initListeners() {
        // The adapters draw rows straight into these container layouts. They have to exist before
        // the detail load at the end of this method returns, because onDetailLoaded binds data to
        // them.
        merchantProductAdapter = new MerchantProductAdapter(merchantProductLayout);
        payDetailAdapter = new LabelValueAdapter(payDetailLayout);
        billDetailAdapter = new LabelValueAdapter(billDetailLayout);

        balancePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A zero balance also disables the wallet checkbox in updatePayMethods; this
                // return blocks taps on the surrounding row.
                if (balanceZero) {
                    return;
                }

                // Debounces taps, because each accepted tap starts a detail reload.
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }

                // At least one method must stay checked. With only the wallet checked, a tap does
                // nothing; with the wallet plus Alipay checked, the tap unchecks the wallet and
                // leaves Alipay.
                if (balancePayCheck.isChecked()) {  // 已选中，则检查支付宝和微信选择框的选中状态
                    if (!aliPayCheck.isChecked() && !wxPayCheck.isChecked()) {  // 仅剩余额支付时，不允许移除
                        return;
                    }

                    // 取消余额支付
                    balancePayCheck.setChecked(false);
                } else {
                    // In non-combined mode the wallet becomes the only method. In combined mode
                    // the Alipay or WeChat choice stays, to cover the part the balance does not.
                    balancePayCheck.setChecked(true);

                    // 非组合支付时，取消支付宝和微信支付
                    if (!balanceCombined) {
                        if (aliPayCheck.isChecked()) {
                            aliPayCheck.setChecked(false);
                        }

                        if (wxPayCheck.isChecked()) {
                            wxPayCheck.setChecked(false);
                        }
                    }
                }

                // Every selection change re-requests the detail with the new method list and with
                // all coupon ids emptied, so the server prices the order again without any coupons
                // picked earlier.
                showDefaultProgressDialog();

                presenter.loadPayOrderDetail(getPayMethods(), clearCouponIds());
            }
        });

        // A tap on an already-checked Alipay box does nothing, so Alipay can only be unchecked by
        // choosing WeChat or a non-combined wallet. Alipay and WeChat always exclude each other.
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }

                if (!aliPayCheck.isChecked()) {
                    aliPayCheck.setChecked(true);
                    if (wxPayCheck.isChecked()) {
                        wxPayCheck.setChecked(false);
                    }

                    // The wallet checkbox is touched only while its row is shown; updatePayMethods
                    // hides the row when wallet pay is disabled.
                    if (balancePayLayout.getVisibility() == View.VISIBLE) {
                        // 非组合支付时，取消余额支付
                        if (!balanceCombined && balancePayCheck.isChecked()) {
                            balancePayCheck.setChecked(false);
                        }
                    }

                    showDefaultProgressDialog();

                    presenter.loadPayOrderDetail(getPayMethods(), clearCouponIds());
                }
            }
        });

        // Mirrors the Alipay row: selecting WeChat clears Alipay, clears the wallet when not
        // combined and reloads the detail. A tap on an already-checked box is ignored.
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }

                if (!wxPayCheck.isChecked()) {
                    wxPayCheck.setChecked(true);
                    if (aliPayCheck.isChecked()) {
                        aliPayCheck.setChecked(false);
                    }

                    if (balancePayLayout.getVisibility() == View.VISIBLE) {
                        // 非组合支付时，取消余额支付
                        if (!balanceCombined && balancePayCheck.isChecked()) {
                            balancePayCheck.setChecked(false);
                        }
                    }

                    showDefaultProgressDialog();

                    presenter.loadPayOrderDetail(getPayMethods(), clearCouponIds());
                }
            }
        });

        // The password step applies only when the wallet is enabled, the balance is not zero and
        // the wallet box is checked. Without a password set, SetPayPassWordActivity opens and
        // onActivityResult then shows the password dialog. Every other case submits directly with
        // no password.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (walletPayEnabled && !balanceZero) {
                    if (balancePayCheck.isChecked()) {
                        if (hasDealPassword) {  // 有支付密码
                            showPayPasswordDialog();
                        } else {  // 没有支付密码
                            SetPayPassWordActivity.launchForResult(BillPayOrderActivity.this, REQUEST_SET_PASSWORD);
                        }
                    } else {  // 无需验证时的支付方式
                        pay();
                    }
                } else {  // 无需验证时的支付方式
                    pay();
                }
            }
        });

        merchantProductAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ItemAdapter adapter, View view, int position) {
                // A null item from the adapter ends the click without any action.
                final MerchantProductResponse merchantProductResponse = (MerchantProductResponse) adapter.getItem(position);
                if (merchantProductResponse == null) {
                    return;
                }

                // Only the coupon row is handled; MerchantProductAdapter registers that view, with
                // its position, through bindClickListener.
                switch (view.getId()) {
                    case R.id.rl_coupon:
                        // 收集其他商户已选的优惠券ID
                        List<MerchantProductResponse> merchantProductResponses = adapter.getData();
                        // Coupons already chosen on the other bills are collected so the dialog
                        // can take them into account; the tapped bill's own coupons are passed
                        // separately.
                        ArrayList<String> totalCouponIds = new ArrayList<>();
                        for (MerchantProductResponse item : merchantProductResponses) {
                            if (!merchantProductResponse.getBill_id().equals(item.getBill_id()) && item.getCoupon_ids() != null) {
                                totalCouponIds.addAll(item.getCoupon_ids());
                            }
                        }

                        // The dialog gets the bill id, the methods checked now, and this bill's
                        // coupon and payment ids, along with the coupons used elsewhere.
                        CouponDialogFragment couponDialogFragment = CouponDialogFragment.newInstanceWithPayment(merchantProductResponse.getBill_id(), getPayMethods(), merchantProductResponse.getCoupon_ids(), merchantProductResponse.getPayment_ids(), totalCouponIds);
                        couponDialogFragment.setCallback(new ListCallback() {
                            @Override
                            public void onList(ArrayList<String> couponIds) {
                                showDefaultProgressDialog();

                                // 更新优惠券ID号
                                for (PayDetailRequest payDetailRequest : payDetailRequests) {
                                    if (payDetailRequest.getBill_id().equals(merchantProductResponse.getBill_id())) {
                                        payDetailRequest.setCoupon_ids(couponIds);
                                        break;
                                    }
                                }

                                // 重新获取账单详情
                                presenter.loadPayOrderDetail(getPayMethods(), payDetailRequests);
                            }
                        });
                        // After the normal show, the VdsAgent check decides whether to also report
                        // the same fragment and tag through showDialogFragment.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        couponDialogFragment.show(fragmentManager, "coupon");
                        if (VdsAgent.isRightClass("cc/elnoria/app/module/vip/fragment/CouponDialogFragment", "show",
                                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                                "android/support/v4/app/DialogFragment")) {
                            VdsAgent.showDialogFragment((DialogFragment) couponDialogFragment, fragmentManager, "coupon");
                        }
                        break;
                }
            }
        });

        // 加载订单详情
        presenter.loadPayOrderDetail(null, payDetailRequests);  // 设置支付参数
    }

    /**
     * Builds the list in the fixed order walletPay, alipay, wechatPay. Each entry needs its
     * enabled flag and its checked box, and the wallet also needs a non-zero balance. Example:
     * wallet enabled with balance 30, wallet and Alipay checked, gives ["walletPay", "alipay"].
     * With nothing qualifying, the list is empty.
     */
    private ArrayList<String> getPayMethods() {
        ArrayList<String> payMethods = new ArrayList<>();

        if (walletPayEnabled && !balanceZero) {
            if (balancePayCheck.isChecked()) {
                payMethods.add("walletPay");
            }
        }

        if (alipayEnabled) {
            if (aliPayCheck.isChecked()) {
                payMethods.add("alipay");
            }
        }

        if (wechatPayEnabled) {
            if (wxPayCheck.isChecked()) {
                payMethods.add("wechatPay");
            }
        }

        return payMethods;
    }

    /**
     * Empties each request's coupon list in place, skipping null entries and null lists, and
     * returns the shared payDetailRequests object itself.
     */
    private ArrayList<PayDetailRequest> clearCouponIds() {
        for (PayDetailRequest payDetailRequest : payDetailRequests) {
            if (payDetailRequest != null && payDetailRequest.getCoupon_ids() != null) {
                payDetailRequest.getCoupon_ids().clear();
            }
        }

        return payDetailRequests;
    }

    /**
     * Direct submit with a null password; the result comes back through onPayLoaded.
     */
    private void pay() {
        presenter.submitPay(getPayMethods(), payDetailRequests, null);
    }

    @Override
    public void onPayLoaded(boolean result, PayOrderResponse payOrderResponse, String msg) {
        // Alipay and WeChat answers close the progress dialog and hand the signed data to their
        // SDK. A wallet answer leaves the progress dialog up and goes straight to polling the bill
        // status with the current retryCount.
        if (result) {
            if (payOrderResponse != null) {
                String type = payOrderResponse.getType();
                switch (type) {
                    case "alipay":  // 支付宝支付
                        dismissProgressDialog();
                        startUnionPay(payOrderResponse.getData());
                        break;

                    case "wechatPay":  // 微信支付
                        dismissProgressDialog();
                        startWxPay(payOrderResponse.getData());
                        break;

                    case "walletPay":  // 余额支付
                        presenter.loadBillDetail(payDetailRequests, retryCount);  // 查询账单状态
                        break;
                }
            } else {
                dismissProgressDialog();
                showToastSingle(R.string.empty_data);
            }
        } else {
            dismissProgressDialog();
            showToastSingle(msg);
        }
    }

    // 获取账单详情回调
    @Override
    public void onDetailLoaded(boolean result, PayOrderDetailResponse payOrderDetailResponse, String msg) {
        // Every detail load ends here, whether initial, after a method change or after a coupon
        // choice, so the progress dialog is closed first.
        dismissProgressDialog();

        if (result) {  // 获取账单详细信息成功
            if (payOrderDetailResponse != null) {
                scrollView.setVisibility(View.VISIBLE);
                emptyView.hide();

                if (payOrderDetailResponse.isHas_vip_bonus()) {
                    hasVipBonus = true;
                }

                // The password flag and the three enable flags are refreshed before the layout
                // code below reads them.
                hasDealPassword = payOrderDetailResponse.isHas_deal_password();

                walletPayEnabled = payOrderDetailResponse.isEnable_wallet_pay();
                alipayEnabled = payOrderDetailResponse.isEnable_alipay();
                wechatPayEnabled = payOrderDetailResponse.isEnable_wechat_pay();

                // Must be set before updatePayMethods and updateBalanceText, which branch on it.
                balanceZero = BalanceCompareUtil.isZero(payOrderDetailResponse.getBalance());

                // 使用返回的支付和优惠券ID重建请求列表
                payDetailRequests.clear();
                List<MerchantProductResponse> merchantProductResponses = payOrderDetailResponse.getMerchant_products();
                if (!ListUtils.isEmpty(merchantProductResponses)) {
                    for (MerchantProductResponse merchantProductResponse : merchantProductResponses) {
                        PayDetailRequest payDetailRequest = new PayDetailRequest();
                        payDetailRequest.setBill_id(merchantProductResponse.getBill_id());
                        payDetailRequest.setPayment_ids(merchantProductResponse.getPayment_ids());
                        payDetailRequest.setCoupon_ids(merchantProductResponse.getCoupon_ids());
                        payDetailRequests.add(payDetailRequest);
                    }
                }

                // Statuses "1" and "2" render the unpaid layout and "3" the paid one. Any other
                // status shows the scroll view without updating its contents.
                if (STATUS_PENDING.equals(payOrderDetailResponse.getStatus()) || STATUS_UNPAID.equals(payOrderDetailResponse.getStatus())) {
                    showUnpaidView(payOrderDetailResponse);
                } else if (STATUS_PAID.equals(payOrderDetailResponse.getStatus())) {
                    showPaidView(payOrderDetailResponse);
                }
            } else {  // 无记录时则显示空视图
                // With no data, the pay bar is hidden as well. That also makes back press close
                // the screen without the confirmation dialog.
                emptyView.showMessage(getString(R.string.empty_data));
                payLayout.setVisibility(View.GONE);
            }
        } else {
            emptyView.showMessage(msg);
            payLayout.setVisibility(View.GONE);
        }
    }

    // 获取账单回调
    @Override
    public void onBillDetailLoaded(boolean result, final PayOrderDetailResponse payOrderDetailResponse, String msg) {
        // Handles each bill-status query started after a wallet submit, an Alipay or WeChat
        // success, or a previous pending poll.
        dismissProgressDialog();

        if (result && payOrderDetailResponse != null) {  // 获取账单详情成功
            if (STATUS_PENDING.equals(payOrderDetailResponse.getStatus())) {  // 订单待支付
                // Trace from 0: pending sets retryCount to 1 and queries again, then 2, then 3.
                // The next pending answer goes to the finish dialog.
                if (retryCount < MAX_RETRY_COUNT) {
                    ++retryCount;

                    // 重新获取账单状态
                    showDefaultProgressDialog();

                    // retryCount is read when the runnable runs, so the query carries the
                    // already-raised value.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadBillDetail(payDetailRequests, retryCount);
                        }
                    }, RETRY_DELAY_MS);
                } else {
                    // The caller still receives RESULT_OK here even though the payment was never
                    // confirmed as paid.
                    showFinishDialog();
                }
            } else if (STATUS_PAID.equals(payOrderDetailResponse.getStatus())) {  // 订单已付款
                // 跳转支付成功页
                PayOrderSuccessActivity.launchForResult(BillPayOrderActivity.this, payDetailRequests, REQUEST_PAY_SUCCESS);
            }
        } else {
            // A failed or empty status answer ends the same way as running out of polls.
            showFinishDialog();
        }
    }

    /**
     * updatePayMethods runs first because it sets balanceCombined, balance and the checkbox
     * states. updatePayButtonStyle reads hasVipBonus, which onDetailLoaded has already updated.
     */
    private void showUnpaidView(PayOrderDetailResponse payOrderDetailResponse) {
        Logger2.e(TAG, "setOrderUnPayView");
        setMiddleTitle(R.string.confirm_order);
        updatePayMethods(payOrderDetailResponse);
        bindMerchantProducts(payOrderDetailResponse, false);

        bindDetails(payOrderDetailResponse);

        payAmountLayout.setVisibility(View.GONE);

        payLayout.setVisibility(View.VISIBLE);
        payAmountText.setAmount(NumberUtils.parseTwoDecimals(payOrderDetailResponse.getAmount()));
        updatePayButtonStyle();
    }

    /**
     * Hides the method selector, the coupon rows and the pay bar. With the pay bar gone, back
     * press closes the screen directly.
     */
    private void showPaidView(PayOrderDetailResponse payOrderDetailResponse) {
        setMiddleTitle(R.string.bill_detail);
        payMethodLayout.setVisibility(View.GONE);

        bindMerchantProducts(payOrderDetailResponse, true);

        bindDetails(payOrderDetailResponse);

        payAmountLayout.setVisibility(View.VISIBLE);
        actualPayAmountText.setText(getString(R.string.rmb_blank_space, payOrderDetailResponse.getActual_pay_amount()));
        actualPayAmountLabel.setText(getString(R.string.actual_pay_amount));

        payLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the pending-bill header, then sets method visibility and default checks. The server's
     * pay_methods is used when present; otherwise the wallet balance is compared with the order
     * amount.
     */
    private void updatePayMethods(PayOrderDetailResponse payOrderDetailResponse) {
        // 读取待支付数据
        BillDescResponse billDescResponse = payOrderDetailResponse.getBill_desc();
        if (billDescResponse != null) {
            waitPayLayout.setVisibility(View.VISIBLE);
            ImageLoader2.setImageOrPlaceholder(payIcon, billDescResponse.getIcon());
            payTitle.setText(billDescResponse.getTitle());
        } else {
            waitPayLayout.setVisibility(View.GONE);
        }

        // 读取可选、已选支付文本、可选、已选支付状态
        ArrayList<String> payMethods = payOrderDetailResponse.getPay_methods();

        if (!ListUtils.isEmpty(payMethods)) {
            // Records which methods the server listed; these flags decide the pre-checked boxes,
            // not which rows are visible.
            boolean hasBalancePay = false;
            boolean hasAliPay = false;
            boolean hasWxPay = false;

            // 遍历可选支付列表
            for (String payMethod : payMethods) {
                if ("walletPay".equals(payMethod)) {  // 余额支付
                    hasBalancePay = true;
                } else if ("alipay".equals(payMethod)) {  // 支付宝
                    hasAliPay = true;
                } else if ("wechatPay".equals(payMethod)) {  // 微信支付
                    hasWxPay = true;
                }
            }

            // 根据开关显示支付方式
            if (!alipayEnabled) {
                aliPayLayout.setVisibility(View.GONE);
            } else {
                aliPayLayout.setVisibility(View.VISIBLE);
            }

            if (!wechatPayEnabled) {
                wxPayLayout.setVisibility(View.GONE);
            } else {
                wxPayLayout.setVisibility(View.VISIBLE);
            }

            // With the wallet disabled, WeChat is checked only if the list names it; otherwise
            // Alipay is checked by default. Example: ["wechatPay"] checks WeChat and ["walletPay"]
            // checks Alipay.
            if (!walletPayEnabled) {
                balancePayLayout.setVisibility(View.GONE);

                if (hasWxPay) {
                    aliPayCheck.setChecked(false);
                    wxPayCheck.setChecked(true);
                } else {
                    aliPayCheck.setChecked(true);
                    wxPayCheck.setChecked(false);
                }
            } else {
                balancePayLayout.setVisibility(View.VISIBLE);
                // When both Alipay and WeChat are listed, Alipay wins and WeChat is left
                // unchecked.
                if (hasAliPay) {
                    Logger2.e(TAG, "enableWalletPay aliPay");
                    aliPayCheck.setChecked(true);
                    wxPayCheck.setChecked(false);

                    balance = payOrderDetailResponse.getBalance();
                    updateBalanceText(payOrderDetailResponse, hasBalancePay);
                } else if (hasWxPay) {
                    Logger2.e(TAG, "enableWalletPay wxPay");
                    aliPayCheck.setChecked(false);
                    wxPayCheck.setChecked(true);

                    balance = payOrderDetailResponse.getBalance();
                    updateBalanceText(payOrderDetailResponse, hasBalancePay);
                } else {
                    Logger2.e(TAG, "enableWalletPay else 仅钱包支付");
                    // The wallet alone was listed: it is checked, non-combined and exclusive. The
                    // order amount is what the password dialog shows, while the row label still
                    // shows the balance.
                    balanceCombined = false;

                    balancePayCheck.setChecked(true);
                    aliPayCheck.setChecked(false);
                    wxPayCheck.setChecked(false);

                    balance = payOrderDetailResponse.getAmount();
                    balancePayText.setText(SpanUtils.highlightAll(getString(R.string.bill_pay_balance, payOrderDetailResponse.getBalance()), getString(R.string.bill_bracket_balance, payOrderDetailResponse.getBalance())));
                }

                // 余额为0时不允许选择余额支付
                Logger2.e(TAG, "balanceZero = " + balanceZero);
                // A zero balance disables the checkbox in every wallet-enabled branch; the row
                // click handler also returns early.
                if (balanceZero) {
                    balancePayCheck.setEnabled(false);
                } else {
                    balancePayCheck.setEnabled(true);
                }
            }
        } else {
            // Fallback without a list. Example: balance 30 and amount 50 gives combined mode with
            // the wallet and Alipay checked. Balance 80 and amount 50 gives the wallet alone,
            // non-combined.
            if (walletPayEnabled) {  // 支持余额支付
                balancePayLayout.setVisibility(View.VISIBLE);
                balancePayCheck.setChecked(true);

                if (BalanceCompareUtil.isGreaterOrEqual(payOrderDetailResponse.getBalance(), payOrderDetailResponse.getAmount())) {  // 余额足够支付
                    balanceCombined = false;
                    aliPayCheck.setChecked(false);
                    wxPayCheck.setChecked(false);
                } else {  // 余额不足
                    balanceCombined = true;
                    aliPayCheck.setChecked(true);
                    wxPayCheck.setChecked(false);
                }

                if (balanceZero) {
                    balancePayCheck.setEnabled(false);
                } else {
                    balancePayCheck.setEnabled(true);
                }
            } else {
                // Only Alipay and WeChat remain, and Alipay is checked by default.
                balancePayLayout.setVisibility(View.GONE);
                aliPayCheck.setChecked(true);
                wxPayCheck.setChecked(false);
            }
        }
    }

    // 根据余额和支付方式更新余额支付文本
    private void updateBalanceText(PayOrderDetailResponse payOrderDetailResponse, boolean hasBalancePay) {
        // Sets balanceCombined, the wallet check state and the row label together. A zero balance
        // gives non-combined mode with the plain balance label and leaves the check state as it
        // was.
        if (balanceZero) {
            // 没有余额
            balanceCombined = false;
            balancePayText.setText(SpanUtils.highlightAll(getString(R.string.bill_pay_balance, payOrderDetailResponse.getBalance()), getString(R.string.bill_bracket_balance, payOrderDetailResponse.getBalance())));
        } else {
            // Wallet listed with a third-party method means combined payment, pre-checked.
            if (hasBalancePay) {  // 已选余额支付
                // 钱包+（支付宝或微信）组合支付，显示组合文本
                balanceCombined = true;
                balancePayCheck.setChecked(true);
                // In each label, the second string is the part highlighted inside the first.
                balancePayText.setText(SpanUtils.highlightAll(getString(R.string.bill_pay_balance_combination, payOrderDetailResponse.getBalance()), getString(R.string.bill_pay_combination, payOrderDetailResponse.getBalance())));
            } else {  // 未选余额支付
                // Wallet not listed means unchecked. Combined mode is still used when the balance
                // is below the amount: balance 30 and amount 50 give the combination label, while
                // balance 80 gives the plain balance label.
                balancePayCheck.setChecked(false);

                // 判断显示文本
                if (BalanceCompareUtil.isGreaterOrEqual(payOrderDetailResponse.getBalance(), payOrderDetailResponse.getAmount())) {  // 余额足够支付
                    // 钱包单独支付，显示钱包余额文本
                    balanceCombined = false;
                    balancePayText.setText(SpanUtils.highlightAll(getString(R.string.bill_pay_balance, payOrderDetailResponse.getBalance()), getString(R.string.bill_bracket_balance, payOrderDetailResponse.getBalance())));
                } else {  // 余额不足
                    // 钱包+（支付宝或微信）组合支付，显示组合文本
                    balanceCombined = true;
                    balancePayText.setText(SpanUtils.highlightAll(getString(R.string.bill_pay_balance_combination, payOrderDetailResponse.getBalance()), getString(R.string.bill_pay_combination, payOrderDetailResponse.getBalance())));
                }
            }
        }
    }

    /**
     * The coupon flag is set before the new data so the rows bind with it.
     */
    private void bindMerchantProducts(PayOrderDetailResponse payOrderDetailResponse, boolean hideCoupon) {
        ArrayList<MerchantProductResponse> merchantProductList = payOrderDetailResponse.getMerchant_products();
        merchantProductAdapter.setHideCoupon(hideCoupon);
        merchantProductAdapter.setNewData(merchantProductList);
    }

    /**
     * Each detail section is hidden when its list is null or empty and shown with its rows
     * otherwise.
     */
    private void bindDetails(PayOrderDetailResponse payOrderDetailResponse) {
        // 读取账单详情数据
        ArrayList<LabelValueResponse> billDetailList = payOrderDetailResponse.getBill_detail();
        if (!ListUtils.isEmpty(billDetailList)) {
            billDetailAdapter.setNewData(billDetailList);
            billDetailLayout.setVisibility(View.VISIBLE);
        } else {
            billDetailLayout.setVisibility(View.GONE);
        }

        // 读取支付详情数据
        ArrayList<LabelValueResponse> payDetailList = payOrderDetailResponse.getPay_detail();
        if (!ListUtils.isEmpty(payDetailList)) {
            payDetailLayout.setVisibility(View.VISIBLE);
            payDetailAdapter.setNewData(payDetailList);
        } else {
            payDetailLayout.setVisibility(View.GONE);
        }
    }

    private void updatePayButtonStyle() {
        // Gold styling for a VIP-card account or a bill with a VIP bonus, blue otherwise.
        if (AccountHelper.hasVipCard() || hasVipBonus) {
            payAmountText.setColor(ContextCompat.getColor(this, R.color.color_E5BF76));
            payButton.setBackgroundResource(R.drawable.shape_gradient_rectangle_gold_bg);
        } else {
            payAmountText.setColor(ContextCompat.getColor(this, R.color.color_4F9FFF));
            payButton.setBackgroundResource(R.drawable.shape_gradient_rectangle_blue_bg);
        }
    }

    // 支付结果未确认时提示并关闭页面
    private void showFinishDialog() {
        // Its only action dismisses the dialog, sets RESULT_OK and closes the screen.
        DialogUtils.showConfirmDialog(BillPayOrderActivity.this, "", getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
            @Override
            public void onClick(WITHDialog dialog, int action) {
                dialog.dismiss();

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // 微信支付监听
    @Override
    public void onWxPayError(final int errorCode) {
        // Codes follow the WeChat SDK response: 0 success, -1 error, -2 user cancel. Success is
        // not trusted as final; the bill status is queried after the usual delay. Other codes are
        // ignored.
        switch (errorCode) {
            case 0:  // 微信支付成功
                showDefaultProgressDialog();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadBillDetail(payDetailRequests, retryCount);
                    }
                }, RETRY_DELAY_MS);
                break;

            case -1:  // 微信支付失败
                showToastSingle(getString(R.string.pay_failed));
                break;

            case -2:  // 取消支付
                showToastSingle(getString(R.string.pay_cancel));
                break;

            default:
                break;
        }
    }

    // 支付宝支付成功
    @Override
    public void onPaySuccess() {
        // Like WeChat success, an Alipay success only starts a delayed status query, and the
        // server's status decides the outcome.
        Logger2.e(TAG, "AliPaySuccess");

        showDefaultProgressDialog();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadBillDetail(payDetailRequests, retryCount);
            }
        }, RETRY_DELAY_MS);
    }

    // 支付宝支付失败
    @Override
    public void onPayFailed(String status, String msg) {
        Logger2.e(TAG, "AliPayError code = " + status + ", msg = " + msg);
        // The status string "1005" gets the cancel toast and every other status gets the failure
        // toast. Neither one retries.
        if ("1005".equals(status)) {  // 支付宝支付取消
            showToastSingle(getString(R.string.pay_cancel));
        } else {  // 支付失败
            showToastSingle(getString(R.string.pay_failed));
        }
    }

    /**
     * Copies the server-signed order fields one to one into a PayReq and sends it. A null data
     * object does nothing, and the progress dialog is already closed by then.
     */
    private void startWxPay(PayOrderResponse.DataResponse dataResponse) {
        if (dataResponse != null) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "");
            PayReq request = new PayReq();
            request.appId = dataResponse.getAppid();
            request.partnerId = dataResponse.getPartnerid();
            request.prepayId = dataResponse.getPrepayid();
            request.packageValue = dataResponse.getPackageValue();
            request.nonceStr = dataResponse.getNoncestr();
            request.timeStamp = dataResponse.getTimestamp();
            request.sign = dataResponse.getSign();
            msgApi.sendReq(request);
        }
    }

    private void startUnionPay(PayOrderResponse.DataResponse dataResponse) {
        if (dataResponse != null) {
            // A new helper is built per payment with this activity as its callback, so the result
            // arrives in onPaySuccess or onPayFailed.
            com.ralnebex.redpacketui.alipay.AlipayHelper alipayHelper = new com.ralnebex.redpacketui.alipay.AlipayHelper(this);
            alipayHelper.setPayCallback(this);
            alipayHelper.pay(dataResponse.getOrder_str());
        }
    }

    private void showPayPasswordDialog() {
        // The dialog gets the amount to show, whether Alipay or WeChat is also selected, and the
        // combined flag. Its callback shows progress and submits with the entered password.
        PayPswDialogFragment payPasswordFragment = PayPswDialogFragment.newInstance(balance, alipayEnabled && aliPayCheck.isChecked(), wechatPayEnabled && wxPayCheck.isChecked(), balanceCombined);
        payPasswordFragment.setResultCallback(new PayResultCallback() {
            @Override
            public void onPaySuccess(String psw) {
                showDefaultProgressDialog();

                presenter.submitPay(getPayMethods(), payDetailRequests, psw);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        payPasswordFragment.show(fragmentManager, "pay");
        if (VdsAgent.isRightClass("cc/elnoria/app/module/vip/fragment/PayPswDialogFragment", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) payPasswordFragment, fragmentManager, "pay");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. After a password is set, the password dialog opens right away
        // so payment continues without another tap on pay.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SET_PASSWORD) {  // 设置支付密码
                hasDealPassword = true;
                showPayPasswordDialog();
            } else if (requestCode == REQUEST_PAY_SUCCESS) {  // 跳转支付成功页
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onBackClick() {
        // The toolbar back arrow goes through the same confirmation as the system back key.
        onBackPressedSupport();
    }

    @Override
    public void onBackPressedSupport() {
        // A visible pay bar means an unpaid order is on screen. The first action closes the screen
        // without setting a result, and the second keeps the user paying.
        if (payLayout.getVisibility() == View.VISIBLE) {
            DialogUtils.showTwoActionDialog(BillPayOrderActivity.this, getString(R.string.prompt), getString(R.string.tip_close_pay_order), getString(R.string.close_sure), getString(R.string.go_on_pay), true, new WITHDialogAction.ActionListener() {
                @Override
                public void onClick(WITHDialog dialog, int action) {
                    dialog.dismiss();
                    finish();
                }
            }, new WITHDialogAction.ActionListener() {
                @Override
                public void onClick(WITHDialog dialog, int action) {
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the progress dialog and drops queued status queries so none of them runs after
        // this activity is destroyed.
        dismissProgressDialog();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One class serves both detail sections. The remembered parent decides whether values get the
     * DIN typeface, which only pay-detail rows do.
     */
    private class LabelValueAdapter extends ItemAdapter<LabelValueResponse> {
        private ViewGroup parentGroup;

        private LabelValueAdapter(ViewGroup parent) {
            super(parent, R.layout.item_pay);
            parentGroup = parent;
        }

        @Override
        protected void bindItemView(View convertView, LabelValueResponse item) {
            TextView labelTv = convertView.findViewById(R.id.tv_title);
            TextView descTv = convertView.findViewById(R.id.tv_desc);

            labelTv.setText(item.getLabel());
            descTv.setText(item.getValue());
            // The value colour comes from the server string, with color_48 passed as the default.
            descTv.setTextColor(ColorUtil.parseColorOrDefault(item.getValue_color(), ContextCompat.getColor(convertView.getContext(), R.color.color_48)));

            if (parentGroup == payDetailLayout) {
                descTv.setTypeface(typeface);  // 设置字体为DIN Pro Medium
            }
        }
    }

    /**
     * Draws the product rows inside one merchant card: title, the price parsed to two decimals,
     * and a line built from quantity and description.
     */
    private class PayProductAdapter extends ItemAdapter<PayProductResponse> {
        private PayProductAdapter(ViewGroup parent) {
            super(parent, R.layout.item_bill_product);
        }

        @Override
        protected void bindItemView(View convertView, PayProductResponse item) {
            TextView titleTv = convertView.findViewById(R.id.tv_title);
            MoneyTextView priceTv = convertView.findViewById(R.id.tv_price);
            TextView descTv = convertView.findViewById(R.id.tv_desc);

            titleTv.setText(item.getTitle());
            priceTv.setAmount(NumberUtils.parseTwoDecimals(item.getPrice()));
            descTv.setText(getString(R.string.product_desc, item.getQuantity(), item.getDesc()));
        }
    }

    /**
     * Overrides bindItem instead of bindItemView because it needs the position to register the
     * coupon row click.
     */
    private class MerchantProductAdapter extends ItemAdapter<MerchantProductResponse> {
        private boolean hideCoupon;

        private MerchantProductAdapter(ViewGroup parent) {
            super(parent, R.layout.item_merchant_product);
        }

        private void setHideCoupon(boolean hideCoupon) {
            this.hideCoupon = hideCoupon;
        }

        @Override
        protected void bindItemView(View convertView, MerchantProductResponse item) {
        }

        @Override
        protected void bindItem(View convertView, MerchantProductResponse item, int position) {
            SimpleDraweeView merchantIconIv = convertView.findViewById(R.id.iv_merchant_icon);
            TextView merchantNameTv = convertView.findViewById(R.id.tv_merchant_name);
            final LinearLayout productListLayout = convertView.findViewById(R.id.ll_product_list);
            final RelativeLayout couponLayout = convertView.findViewById(R.id.rl_coupon);
            TextView couponTv = convertView.findViewById(R.id.tv_coupon);
            View divider = convertView.findViewById(R.id.view_product_divider);

            // In the paid view the coupon row is hidden and gets no click listener.
            if (hideCoupon) {
                couponLayout.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.VISIBLE);
                bindClickListener(couponLayout, position);
            }

            MerchantResponse merchantResponse = item.getMerchant();
            ImageLoader2.setImageOrPlaceholder(merchantIconIv, merchantResponse.getIcon());
            merchantNameTv.setText(merchantResponse.getName());

            // 订单列表
            PayProductAdapter payProductAdapter = new PayProductAdapter(productListLayout);
            ArrayList<PayProductResponse> productList = item.getProducts();
            if (ListUtils.isEmpty(productList)) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                payProductAdapter.setNewData(productList);
            }

            // 优惠券
            ArrayList<String> couponIdList = item.getCoupon_ids();
            // Zero available coupons or null ids show the grey "no coupon used" text. An empty
            // list shows the available count, for example 3, and a list of two ids shows a checked
            // count of 2, both in red.
            if (item.getAvailable_coupon_count() == 0 || couponIdList == null) {
                couponTv.setText(getString(R.string.no_used_coupon));
                couponTv.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.color_99));
            } else {
                if (couponIdList.size() == 0) {  // 未使用优惠券
                    couponTv.setText(getString(R.string.available_coupon_count, item.getAvailable_coupon_count()));
                } else {  // 已使用优惠券
                    couponTv.setText(getString(R.string.checked_coupon_count, couponIdList.size()));
                }
                couponTv.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.color_FF5E5E));
            }
        }
    }
}
