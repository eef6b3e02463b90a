/*
 * Shows a bill for payment, lets the user choose wallet balance, Alipay or WeChat Pay (the wallet
 * optionally combined with one of the other two) plus coupons, then starts the payment and
 * verifies it. Loading starts at the end of initListeners with presenter.loadPayOrderDetail. The
 * presenter replies through showPayOrderDetail, which either draws an unpaid, paid or closed
 * layout or, when showOrderStatus is true, handles one verification poll. Each change of method or
 * coupons sends a new request so the order is recomputed, and every handler reads the shared check
 * box state together with combinedPay, enableWalletPay, hasDealPassword and checkedCoupons. The
 * pay button leads to createPayOrder, whose showPayOrder reply opens the Alipay or WeChat SDK or,
 * for wallet payment, polls checkPayOrder at once; SDK results return through onPaySuccess,
 * onPayFailed and showPayCountdown, and their success paths end in checkPayOrder.
 */
package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.BillDescResponse;
import cc.elnoria.app.logic.json.LabelValueResponse;
import cc.elnoria.app.logic.json.MerchantResponse;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;
import cc.elnoria.app.logic.json.PayProductResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.PayOrderContract;
import cc.elnoria.app.module.vip.fragment.CouponDialogFragment;
import cc.elnoria.app.module.vip.fragment.ListCallback;
import cc.elnoria.app.module.vip.fragment.PayPswDialogFragment;
import cc.elnoria.app.module.vip.fragment.PayResultCallback;
import cc.elnoria.app.module.vip.presenter.PayPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.BalanceCompareUtil;
import cc.elnoria.app.util.other.ColorUtil;
import cc.elnoria.app.util.other.DateUtils;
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
import com.ralnebex.redpacketui.alipay.AlipayHelper;

import java.util.ArrayList;

public class PayOrderActivity extends YPToolBarActivity implements PayOrderContract.View, PayResultCallback, AlipayHelper.PayCallback {
    private static final String TAG = "PayOrderActivity";
    /**
     * Intent extra for the VIP grant flag; showPayOrderDetail also sets the flag to true when the
     * loaded order reports a VIP bonus.
     */
    private static final String KEY_GIVE_VIP = "key_give_vip";
    /**
     * Compared with the response type: a verified paid order of this type, like any order with
     * giveVip set, goes to presenter.refreshPayOrder instead of the success page.
     */
    private static final String TYPE_VIP = "17";
    /**
     * Status codes compared with getStatus in showPayOrderDetail; a status that matches none of
     * the three leaves the layout as it was.
     */
    private static final String STATUS_UNPAID = "1";
    private static final String STATUS_PAID = "3";
    private static final String STATUS_CLOSED = "6";
    /**
     * Request codes handled in onActivityResult: REQUEST_PAY_PSW comes back from
     * SetPayPassWordActivity, REQUEST_PAY_SUCCESS from PayOrderSuccessActivity.
     */
    private static final int REQUEST_PAY_PSW = 1;
    private static final int REQUEST_PAY_SUCCESS = 2;
    /**
     * Limit on verification polls: a still-unpaid reply whose count is below 3 triggers another
     * checkPayOrder, and at 3 or more the error dialog closes the page.
     */
    private static final int MAX_VERIFY_RETRY = 3;
    private String billId;

    private PayOrderContract.Presenter presenter;

    /**
     * Drives the remaining-time label; showUnpaidView cancels any previous timer before making a
     * new one, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set from the unpaid response before showUnpaidView runs, so bindPayMethods and the pay
     * button both read the value for the current order.
     */
    private boolean enableWalletPay;
    /**
     * Decides whether the pay button opens the password dialog or SetPayPassWordActivity; becomes
     * true once that activity returns RESULT_OK.
     */
    private boolean hasDealPassword;
    /**
     * Passed to PayPswDialogFragment: the wallet balance when Alipay or WeChat is preselected, but
     * the order amount in the wallet-only case.
     */
    private String balance;
    /**
     * True when the wallet pays together with Alipay or WeChat. When false, selecting the wallet
     * clears the other two and selecting either of them clears the wallet.
     */
    private boolean combinedPay;
    /**
     * Set to false when the countdown ends; it keeps onFinish from reloading twice and makes a
     * back press set result 1114.
     */
    private boolean orderActive = true;
    private boolean giveVip;
    /**
     * Number of verification polls made so far, sent with each checkPayOrder; only
     * showPayOrderDetail increases it.
     */
    private int retryCount;
    /**
     * The three adapters are created in initListeners and refilled by setNewData on every reload.
     */
    private ProductAdapter productAdapter;
    private LabelValueAdapter payDetailAdapter;
    private LabelValueAdapter billDetailAdapter;

    // 提交参数coupon
    private ArrayList<String> checkedCoupons = new ArrayList<>();

    /**
     * Runs the delayed polls, reloads and dialog dismissal; onDestroy removes every pending post
     * so none runs after the activity is gone.
     */
    private SafeHandler handler = new SafeHandler();
    private EmptyView emptyView;
    private ScrollView scrollView;
    private LinearLayout llPayMethod;
    private RelativeLayout rlWaitPay;
    private SimpleDraweeView ivPayIcon;
    private TextView tvPayTitle;
    private TextView tvPayTime;
    private RelativeLayout rlBalancePay;
    private TextView tvBalancePay;
    private AppCompatCheckBox cbBalancePay;
    private RelativeLayout rlAliPay;
    private RelativeLayout rlWxPay;
    private AppCompatCheckBox cbAliPay;
    private AppCompatCheckBox cbWxPay;
    private LinearLayout llBillDesc;
    private SimpleDraweeView ivBillIcon;
    private TextView tvBillTitle;
    private TextView tvBillSubtitle;
    private View viewProductDivider;
    private LinearLayout llProductList;
    private SimpleDraweeView ivMerchantIcon;
    private TextView tvMerchantName;
    private RelativeLayout rlCoupon;
    private TextView tvCoupon;
    private LinearLayout llPayDetail;
    private LinearLayout llBillDetail;
    private LinearLayout llPayAmount;
    private TextView tvActualPayAmount;
    private TextView tvActualPayAmountText;
    private LinearLayout llPay;
    private MoneyTextView tvPayAmount;
    private TextView tvPay;
    /**
     * DIN medium face, loaded in initViews, used for the actual amount and for values in the
     * pay-detail rows.
     */
    private Typeface typeface;

    /**
     * Opens the page for a bill when the caller does not need a result.
     */
    public static void startActivity(Context context, String billId) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("key_bill_id", billId);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK after a verified payment, a success page or the error dialog, and
     * 1114 when backing out after the countdown ended.
     */
    public static void launchForResult(Activity context, String billId, int requestCode) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("key_bill_id", billId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchForResult plus the VIP grant flag, which selects the refreshPayOrder path
     * after payment and the gold pay button style.
     */
    public static void launchForResultWithVip(Activity context, String billId, boolean giveVip, int requestCode) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("key_bill_id", billId);
        intent.putExtra(KEY_GIVE_VIP, giveVip);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is stored here and used by every handler below, so it has to exist before
        // initListeners runs.
        presenter = new PayPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // initViews looks up its views in this layout, so it depends on this call having run
        // first.
        setContentView(R.layout.activity_pay_order);
        setDividerVisible(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every presenter call on this page uses this bill id.
        billId = getIntent().getStringExtra("key_bill_id");
        giveVip = getIntent().getBooleanExtra(KEY_GIVE_VIP, false);
    }

    @Override
    protected void initViews() {
        // Loaded before the views so tvActualPayAmount can get it right away; LabelValueAdapter
        // also reads it when binding rows.
        typeface = DinTypefaces.getDinProMedium(this);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llPayMethod = (LinearLayout) findViewById(R.id.ll_pay_method);
        rlWaitPay = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        ivPayIcon = (SimpleDraweeView) findViewById(R.id.iv_pay_icon);
        tvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        rlBalancePay = (RelativeLayout) findViewById(R.id.rl_balance_pay);
        tvBalancePay = (TextView) findViewById(R.id.tv_balance_pay);
        cbBalancePay = (AppCompatCheckBox) findViewById(R.id.cb_balance_pay);
        rlAliPay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        rlWxPay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        cbAliPay = (AppCompatCheckBox) findViewById(R.id.cb_ali_pay);
        cbWxPay = (AppCompatCheckBox) findViewById(R.id.cb_wx_pay);
        llBillDesc = (LinearLayout) findViewById(R.id.ll_bill_desc);
        ivBillIcon = (SimpleDraweeView) findViewById(R.id.iv_bill_icon);
        tvBillTitle = (TextView) findViewById(R.id.tv_bill_title);
        tvBillSubtitle = (TextView) findViewById(R.id.tv_bill_subtitle);
        viewProductDivider = findViewById(R.id.view_product_divider);
        llProductList = (LinearLayout) findViewById(R.id.ll_product_list);
        ivMerchantIcon = (SimpleDraweeView) findViewById(R.id.iv_merchant_icon);
        tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        llPayDetail = (LinearLayout) findViewById(R.id.ll_pay_detail);
        llBillDetail = (LinearLayout) findViewById(R.id.ll_bill_detail);
        llPayAmount = (LinearLayout) findViewById(R.id.ll_pay_amount);
        tvActualPayAmount = (TextView) findViewById(R.id.tv_actual_pay_amount);
        tvActualPayAmount.setTypeface(typeface);
        tvActualPayAmountText = (TextView) findViewById(R.id.tv_actual_pay_amount_text);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        tvPayAmount = (MoneyTextView) findViewById(R.id.tv_pay_amount);
        tvPay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    protected void initListeners() {
        // The adapters need llProductList, llPayDetail and llBillDetail from initViews, so this
        // method relies on initViews having run first.
        productAdapter = new ProductAdapter();
        payDetailAdapter = new LabelValueAdapter(llPayDetail);
        billDetailAdapter = new LabelValueAdapter(llBillDetail);

        rlBalancePay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each accepted tap starts a network request, so taps arriving too close together
                // are ignored.
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }
                // A checked wallet is cleared only when Alipay or WeChat is also checked, so one
                // method always stays selected; tapping a lone wallet returns with no request.
                if (cbBalancePay.isChecked()) {
                    if (cbAliPay.isChecked() || cbWxPay.isChecked()) {
                        cbBalancePay.setChecked(false);
                    } else {
                        return;
                    }
                } else {
                    // Outside combined mode the wallet pays alone, so the other two are cleared;
                    // in combined mode they stay checked beside it.
                    cbBalancePay.setChecked(true);
                    // 非组合支付
                    if (!combinedPay) {
                        if (cbAliPay.isChecked()) {
                            cbAliPay.setChecked(false);
                        }
                        if (cbWxPay.isChecked()) {
                            cbWxPay.setChecked(false);
                        }
                    }
                }
                showDefaultProgressDialog();
                // The coupon choice depends on the methods, so it is reset and the order is
                // re-requested with no coupons.
                checkedCoupons.clear();
                // Example: wallet and Alipay checked sends ("walletPay", "alipay"); wallet alone
                // sends ("walletPay", null); WeChat alone sends (null, "wechatPay").
                String wallPayBalance = cbBalancePay.isChecked() ? "walletPay" : null;
                String payType = null;
                if (cbAliPay.isChecked()) {
                    payType = "alipay";
                } else if (cbWxPay.isChecked()) {
                    payType = "wechatPay";
                }
                presenter.createPayOrderSimple(billId, wallPayBalance, payType, checkedCoupons);
            }
        });

        rlAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }
                // Only an unchecked Alipay reacts; tapping it while checked does nothing, so it
                // cannot be cleared from here.
                if (!cbAliPay.isChecked()) {
                    cbAliPay.setChecked(true);
                    if (cbWxPay.isChecked()) {
                        cbWxPay.setChecked(false);
                    }
                    // 钱包支付 && 非组合支付 && 选择了钱包除，进行处理
                    if (rlBalancePay.getVisibility() == View.VISIBLE && !combinedPay && cbBalancePay.isChecked()) {
                        cbBalancePay.setChecked(false);
                    }
                    // The wallet is sent only if its row is visible, so a checked box in a hidden
                    // row is not counted.
                    showDefaultProgressDialog();
                    // 是否选择了钱包支付
                    String walletPay = null;
                    if (rlBalancePay.getVisibility() == View.VISIBLE && cbBalancePay.isChecked()) {
                        walletPay = "walletPay";
                    }
                    checkedCoupons.clear();
                    // Coupons are reset for the same reason as in the wallet handler.
                    presenter.createPayOrderSimple(billId, walletPay, "alipay", checkedCoupons);
                }
            }
        });

        rlWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (RapidCallGuard.isRapidCall()) {
                    return;
                }
                // Mirrors the Alipay handler with the two external methods swapped; tapping a
                // checked WeChat does nothing.
                if (!cbWxPay.isChecked()) {
                    cbWxPay.setChecked(true);
                    if (cbAliPay.isChecked()) {
                        cbAliPay.setChecked(false);
                    }
                    // 钱包支付 && 非组合支付 && 选择了钱包除，进行处理
                    if (rlBalancePay.getVisibility() == View.VISIBLE && !combinedPay && cbBalancePay.isChecked()) {
                        cbBalancePay.setChecked(false);
                    }
                    showDefaultProgressDialog();
                    // 是否选择了钱包支付
                    String walletPay = null;
                    if (rlBalancePay.getVisibility() == View.VISIBLE && cbBalancePay.isChecked()) {
                        walletPay = "walletPay";
                    }
                    checkedCoupons.clear();
                    // Wallet is kept only in combined mode, because outside it the step above has
                    // just cleared the box.
                    presenter.createPayOrderSimple(billId, walletPay, "wechatPay", checkedCoupons);
                }
            }
        });

        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The methods are read once; the callback uses this same list even if the boxes
                // change while the dialog is open.
                final ArrayList<String> selectedPayMethods = getSelectedPayMethods();
                // The current selection is handed to the dialog together with the bill and the
                // methods.
                CouponDialogFragment couponDialogFragment = CouponDialogFragment.newInstance(billId, selectedPayMethods, checkedCoupons);
                couponDialogFragment.setCallback(new ListCallback() {
                    @Override
                    public void onList(ArrayList<String> couponList) {
                        showDefaultProgressDialog();
                        // The dialog's list replaces the old selection entirely instead of being
                        // merged into it.
                        checkedCoupons.clear();
                        checkedCoupons.addAll(couponList);
                        // Recomputes the order with the new coupons; the result comes back as a
                        // new detail, which rewrites the coupon label.
                        presenter.loadPayOrderCoupons(billId, selectedPayMethods, checkedCoupons);
                    }
                });
                FragmentManager fragmentManager = getSupportFragmentManager();
                couponDialogFragment.show(fragmentManager, "coupon");
                // GrowingIO tracking of the shown dialog
                if (VdsAgent.isRightClass("cc/elnoria/app/module/vip/fragment/CouponDialogFragment", "show",
                        "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                        "android/support/v4/app/DialogFragment")) {
                    // Reports the dialog to the GrowingIO agent after showing it, only when the
                    // agent's class check passes.
                    VdsAgent.showDialogFragment((DialogFragment) couponDialogFragment, fragmentManager, "coupon");
                }
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Example: wallet enabled and checked with a password set opens the password
                // dialog; with no password it opens SetPayPassWordActivity first; otherwise only
                // Alipay or WeChat is used.
                if (enableWalletPay) {
                    if (cbBalancePay.isChecked()) {
                        if (hasDealPassword) {
                            showPayPasswordDialog();
                        } else {
                            SetPayPassWordActivity.launchForResult(PayOrderActivity.this, REQUEST_PAY_PSW);
                        }
                    } else {
                        payWithSelectedMethod();
                    }
                } else {
                    payWithSelectedMethod();
                }
            }
        });
        // First load of the bill; its reply arrives in showPayOrderDetail.
        presenter.loadPayOrderDetail(billId);
    }

    @Override
    protected void onBackClick() {
        onBackPressedSupport();
    }

    @Override
    public void onBackPressedSupport() {
        // llPay is visible only in the unpaid layout, so leaving an unpaid bill asks for
        // confirmation first; confirming finishes without setting a result.
        if (llPay.getVisibility() == View.VISIBLE) {
            DialogUtils.showTwoActionDialog(this, getString(R.string.prompt), getString(R.string.tip_close_pay_order), getString(R.string.close_sure), getString(R.string.go_on_pay), true, new WITHDialogAction.ActionListener() {
                @Override
                public void onClick(WITHDialog dv, int which) {
                    dv.dismiss();
                    finish();
                }
            }, new WITHDialogAction.ActionListener() {
                @Override
                public void onClick(WITHDialog dv, int which) {
                    dv.dismiss();
                }
            });
        } else {
            if (!orderActive) {
                // Result 1114 is set only when orderActive is false, that is after the countdown's
                // onFinish has run.
                setResult(1114);
            }
            super.onBackPressedSupport();
        }
    }

    private void payWithSelectedMethod() {
        // Alipay wins if both boxes are checked; this path sends no wallet part and no password
        // ticket.
        if (cbAliPay.isChecked()) {
            presenter.createPayOrder(billId, "alipay", null, null, checkedCoupons);
        } else if (cbWxPay.isChecked()) {
            presenter.createPayOrder(billId, "wechatPay", null, null, checkedCoupons);
        } else {
            showToastSingle(R.string.please_choose_one_pay_method);
        }
    }

    @Override
    public void onPaySuccess(String ticketPayPwd) {
        showDefaultProgressDialog();
        if (cbAliPay.isChecked()) {
            presenter.createPayOrder(billId, "walletPay", "alipay", ticketPayPwd, checkedCoupons);
        } else if (cbWxPay.isChecked()) {
            presenter.createPayOrder(billId, "walletPay", "wechatPay", ticketPayPwd, checkedCoupons);
        } else {
            presenter.createPayOrder(billId, "walletPay", null, ticketPayPwd, checkedCoupons);
        }
    }

    @Override
    public void onPaySuccess() {
        Logger2.e(TAG, "AliPaySuccess");
        showDefaultProgressDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkPayOrder(billId, true, retryCount);
            }
        }, 200);
    }

    @Override
    public void onPayFailed(String resultCode, String msg) {
        Logger2.e(TAG, "AliPayError code = " + resultCode + ", msg = " + msg);
        // The code "1005" is shown as a cancellation and any other code as a failure; neither case
        // polls the order.
        if ("1005".equals(resultCode)) {
            showToastSingle(getString(R.string.pay_cancel));
        } else {
            showToastSingle(getString(R.string.pay_failed));
        }
    }

    @Override
    public void showPayCountdown(int wxPayResult) {
        switch (wxPayResult) {
            case 0:
                showDefaultProgressDialog();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.checkPayOrder(billId, true, retryCount);
                    }
                }, 200);
                break;
            case -2:
                showToastSingle(getString(R.string.pay_cancel));
                break;
            case -1:
                showToastSingle(getString(R.string.pay_failed));
                break;
        }
    }

    @Override
    public void showPayOrderDetail(boolean success, PayOrderDetailResponse response, boolean showOrderStatus, int maxVerifyRetry, String msg) {
        // The dialog is dismissed before every branch; branches that keep waiting open it again
        // themselves.
        Logger2.e(TAG, "loadPayOrderDetailFinish success = " + success + ", verifyPaySuccess = " + showOrderStatus + ", retryCount = " + maxVerifyRetry);
        dismissProgressDialog();
        if (success) {
            if (response != null) {
                // Verification mode: the reply only decides whether to poll again, refresh or
                // leave, and the layout is not redrawn.
                if (showOrderStatus) {
                    // 下单成功 && 是核验状态
                    if (STATUS_UNPAID.equals(response.getStatus())) {
                        // Example: with maxVerifyRetry 0, 1 or 2 another poll is sent with
                        // retryCount plus one; with 3 or more the error dialog ends the page.
                        if (maxVerifyRetry < MAX_VERIFY_RETRY) {
                            retryCount++;
                            showDefaultProgressDialog();
                            presenter.checkPayOrder(response.getBill_id(), true, retryCount);
                        } else {
                            showOrderErrorDialog();
                        }
                    } else if (STATUS_PAID.equals(response.getStatus())) {
                        // 核验支付成功后的处理
                        if (TYPE_VIP.equals(response.getType()) || giveVip) {
                            showDefaultProgressDialog();
                            presenter.refreshPayOrder();
                        } else {
                            openPaySuccessPage();
                        }
                    }
                } else {
                    // Detail mode: shows the content and picks the layout from the status.
                    scrollView.setVisibility(View.VISIBLE);
                    emptyView.hide();
                    // 是否赠送VIP
                    if (response.isHas_vip_bonus()) {
                        // Only ever set to true here, so a bonus seen once keeps the gold style
                        // and VIP handling for the rest of the page.
                        giveVip = true;
                    }
                    // 获取到账单详情
                    if (STATUS_UNPAID.equals(response.getStatus())) {
                        hasDealPassword = response.isHas_deal_password();
                        enableWalletPay = response.isEnable_wallet_pay();
                        // Example: closing at 10:30:00 against a server time of 10:15:00 gives
                        // 900000 ms, a 15-minute timer. The device clock is used only when the
                        // timestamp parses to 0.
                        long deadline = DateUtils.stringToLong(response.getPay_closed_at());
                        long time = DateUtils.stringToLong(response.getTimestamp());
                        time = time == 0 ? System.currentTimeMillis() : time;
                        long countdown = deadline - time;
                        // A negative remainder shows the closed layout even though the status is
                        // unpaid; exactly 0 still builds the unpaid view with an immediate finish.
                        if (countdown < 0) {
                            showClosedView(response);
                        } else {
                            showUnpaidView(countdown, response);
                        }
                    } else if (STATUS_PAID.equals(response.getStatus())) {
                        showPaidView(response);
                    } else if (STATUS_CLOSED.equals(response.getStatus())) {
                        showClosedView(response);
                    }
                }
            } else {
                // A successful call with no body ends the page during verification, or shows the
                // empty message and hides the pay bar during a detail load.
                if (showOrderStatus) {
                    showOrderErrorDialog();
                } else {
                    emptyView.showMessage(getString(R.string.empty_data));
                    llPay.setVisibility(View.GONE);
                }
            }
        } else {
            // On failure the server message goes into the empty view; during verification the
            // error dialog is shown instead.
            if (showOrderStatus) {
                showOrderErrorDialog();
            } else {
                emptyView.showMessage(msg);
                llPay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: wallet row visible and checked plus WeChat checked gives ["walletPay",
     * "wechatPay"]; if Alipay is checked it is listed and WeChat is not.
     */
    private ArrayList<String> getSelectedPayMethods() {
        ArrayList<String> payMethods = new ArrayList<>();
        if (rlBalancePay.getVisibility() == View.VISIBLE && cbBalancePay.isChecked()) {
            payMethods.add("walletPay");
        }
        if (cbAliPay.isChecked()) {
            payMethods.add("alipay");
        } else if (cbWxPay.isChecked()) {
            payMethods.add("wechatPay");
        }
        return payMethods;
    }

    /**
     * Builds the payable layout: methods, merchant and products, coupon row, details, pay bar and
     * the countdown.
     */
    private void showUnpaidView(long countdown, PayOrderDetailResponse response) {
        Logger2.e(TAG, "setOrderUnPayView");
        setMiddleTitle(R.string.pay_order);
        llBillDesc.setVisibility(View.GONE);
        bindPayMethods(response);
        bindMerchantAndProducts(response);
        rlCoupon.setVisibility(View.VISIBLE);

        // Three coupon labels: none usable (grey), usable but none chosen (count of usable, red),
        // or some chosen (count of chosen, red).
        if (response.getAvailable_coupon_count() == 0) {
            tvCoupon.setText(getString(R.string.no_used_coupon));
            tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.color_99));
        } else {
            if (checkedCoupons.size() == 0) {
                tvCoupon.setText(getString(R.string.available_coupon_count, response.getAvailable_coupon_count()));
            } else {
                tvCoupon.setText(getString(R.string.checked_coupon_count, checkedCoupons.size()));
            }
            tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.color_FF5E5E));
        }

        bindDetailLists(response);
        llPayAmount.setVisibility(View.GONE);
        llPay.setVisibility(View.VISIBLE);
        // The pay bar shows the order amount parsed to two decimals; the unpaid layout hides the
        // actual-amount row.
        tvPayAmount.setAmount(NumberUtils.parseTwoDecimals(response.getAmount()));
        updatePayButtonStyle();

        // Cancelling first keeps a reload from leaving two timers running at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        orderActive = true;
        // Ticks once a second. When it finishes, the bill is reloaded after 1 s; a negative
        // remainder on that reload leads to showClosedView.
        countDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvPayTime.setText(getString(R.string.pay_remaining_time, DateUtils.formatTime(millisUntilFinished, "")));
            }

            @Override
            public void onFinish() {
                // The guard makes sure the expiry reload runs only once, and orderActive stays
                // false until the next showUnpaidView.
                if (orderActive) {
                    orderActive = false;
                    showDefaultProgressDialog();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadPayOrderDetail(billId);
                        }
                    }, 1000);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Paid layout: no methods, coupons or pay bar; the bottom row shows the amount actually paid.
     */
    private void showPaidView(PayOrderDetailResponse response) {
        setMiddleTitle(R.string.bill_detail);
        llPayMethod.setVisibility(View.GONE);
        bindBillDesc(response);
        bindMerchantAndProducts(response);
        rlCoupon.setVisibility(View.GONE);
        bindDetailLists(response);
        llPayAmount.setVisibility(View.VISIBLE);
        tvActualPayAmount.setText(getString(R.string.rmb_blank_space, response.getActual_pay_amount()));
        tvActualPayAmountText.setText(getString(R.string.actual_pay_amount));
        llPay.setVisibility(View.GONE);
    }

    /**
     * Closed layout matches the paid one, except that the bottom row shows the order amount under
     * the order-amount label.
     */
    private void showClosedView(PayOrderDetailResponse response) {
        setMiddleTitle(R.string.bill_detail);
        llPayMethod.setVisibility(View.GONE);
        bindBillDesc(response);
        bindMerchantAndProducts(response);
        rlCoupon.setVisibility(View.GONE);
        bindDetailLists(response);
        llPayAmount.setVisibility(View.VISIBLE);
        tvActualPayAmount.setText(getString(R.string.rmb_blank_space, response.getAmount()));
        tvActualPayAmountText.setText(getString(R.string.order_amount));
        llPay.setVisibility(View.GONE);
    }

    /**
     * Without a bill description the header block is hidden; the unpaid view hides it anyway and
     * uses the same data in bindPayMethods.
     */
    private void bindBillDesc(PayOrderDetailResponse response) {
        BillDescResponse billDescResponse = response.getBill_desc();
        if (billDescResponse != null) {
            llBillDesc.setVisibility(View.VISIBLE);
            ImageLoader2.setImageOrPlaceholder(ivBillIcon, billDescResponse.getIcon());
            tvBillTitle.setText(billDescResponse.getTitle());
            tvBillSubtitle.setText(billDescResponse.getSubtitle());
        } else {
            llBillDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Each list block is shown only when its list is non-empty; an empty or missing list hides it
     * without clearing the old rows.
     */
    private void bindDetailLists(PayOrderDetailResponse response) {
        ArrayList<LabelValueResponse> billDetail = response.getBill_detail();
        if (!ListUtils.isEmpty(billDetail)) {
            billDetailAdapter.setNewData(billDetail);
            llBillDetail.setVisibility(View.VISIBLE);
        } else {
            llBillDetail.setVisibility(View.GONE);
        }

        ArrayList<LabelValueResponse> payDetails = response.getPay_detail();
        if (!ListUtils.isEmpty(payDetails)) {
            llPayDetail.setVisibility(View.VISIBLE);
            payDetailAdapter.setNewData(payDetails);
        } else {
            llPayDetail.setVisibility(View.GONE);
        }
    }

    /**
     * A missing merchant leaves the previous icon and name in place; the product block and its
     * divider appear only when products exist.
     */
    private void bindMerchantAndProducts(PayOrderDetailResponse response) {
        MerchantResponse merchantResponse = response.getMerchant();
        if (merchantResponse != null) {
            ImageLoader2.setImageOrPlaceholder(ivMerchantIcon, merchantResponse.getIcon());
            tvMerchantName.setText(merchantResponse.getName());
        }
        ArrayList<PayProductResponse> products = response.getProducts();
        if (!ListUtils.isEmpty(products)) {
            viewProductDivider.setVisibility(View.VISIBLE);
            llProductList.setVisibility(View.VISIBLE);
            productAdapter.setNewData(products);
        } else {
            viewProductDivider.setVisibility(View.GONE);
            llProductList.setVisibility(View.GONE);
        }
    }

    /**
     * Picks initial check box states from the server's pay_methods list, falling back to defaults
     * when the list is empty or missing.
     */
    private void bindPayMethods(PayOrderDetailResponse response) {
        llPayMethod.setVisibility(View.VISIBLE);
        BillDescResponse billDescResponse = response.getBill_desc();
        if (billDescResponse != null) {
            rlWaitPay.setVisibility(View.VISIBLE);
            ImageLoader2.setImageOrPlaceholder(ivPayIcon, billDescResponse.getIcon());
            tvPayTitle.setText(billDescResponse.getTitle());
        } else {
            rlWaitPay.setVisibility(View.GONE);
        }

        // Each flag records whether the method appears in the list; values other than the three
        // known names are ignored.
        boolean selectWallet = false;
        boolean selectAli = false;
        boolean selectWx = false;
        ArrayList<String> payMethods = response.getPay_methods();
        if (!ListUtils.isEmpty(payMethods)) {
            for (String payMethod : payMethods) {
                if ("walletPay".equals(payMethod)) {
                    selectWallet = true;
                } else if ("alipay".equals(payMethod)) {
                    selectAli = true;
                } else if ("wechatPay".equals(payMethod)) {
                    selectWx = true;
                }
            }
            // With the wallet enabled, a listed Alipay comes before WeChat, and bindWalletState
            // decides whether the wallet is checked too.
            if (response.isEnable_wallet_pay()) {
                rlBalancePay.setVisibility(View.VISIBLE);
                if (selectAli) {
                    Logger2.e(TAG, "enableWalletPay aliPay");
                    cbAliPay.setChecked(true);
                    cbWxPay.setChecked(false);
                    balance = response.getBalance();
                    bindWalletState(response, selectWallet);
                } else if (selectWx) {
                    Logger2.e(TAG, "enableWalletPay wxPay");
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(true);
                    balance = response.getBalance();
                    bindWalletState(response, selectWallet);
                } else {
                    // 3、没有选中任何支付方式 ---> 仅钱包支付
                    Logger2.e(TAG, "enableWalletPay else 仅钱包支付");
                    // Neither external method listed means the wallet pays alone, so combined mode
                    // is off and the order amount is what goes to the password dialog.
                    combinedPay = false;
                    cbBalancePay.setChecked(true);
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(false);
                    balance = response.getAmount();
                    tvBalancePay.setText(SpanUtils.highlightAll(getString(R.string.pay_balance, response.getBalance()),
                            getString(R.string.bracket_balance, response.getBalance())));
                }
            } else {
                // Wallet disabled: WeChat is chosen only if listed; otherwise Alipay is the
                // default, even if the list named neither.
                rlBalancePay.setVisibility(View.GONE);
                if (selectWx) {
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(true);
                } else {
                    cbAliPay.setChecked(true);
                    cbWxPay.setChecked(false);
                }
            }
        } else {
            // 未提供支付渠道，退默认
            if (enableWalletPay) {
                // enableWalletPay was set from this same response just before showUnpaidView.
                // Example: balance 50.00 against amount 30.00 checks the wallet alone; balance
                // 20.00 adds Alipay in combined mode.
                rlBalancePay.setVisibility(View.VISIBLE);
                cbBalancePay.setChecked(true);
                if (BalanceCompareUtil.isGreaterOrEqual(response.getBalance(), response.getAmount())) {
                    // 非组合支付
                    combinedPay = false;
                    cbAliPay.setChecked(false);
                    cbWxPay.setChecked(false);
                } else {
                    // 组合支付
                    combinedPay = true;
                    cbAliPay.setChecked(true);
                    cbWxPay.setChecked(false);
                }
            } else {
                rlBalancePay.setVisibility(View.GONE);
                cbAliPay.setChecked(true);
                cbWxPay.setChecked(false);
            }
        }
    }

    /**
     * Sets combined mode and the wallet label; a listed wallet always means combined payment, and
     * an unlisted one leaves the box cleared.
     */
    private void bindWalletState(PayOrderDetailResponse response, boolean selectWallet) {
        // 钱包是否勾选
        if (selectWallet) {
            // 组合支付
            combinedPay = true;
            cbBalancePay.setChecked(true);
            tvBalancePay.setText(SpanUtils.highlightAll(getString(R.string.pay_balance_combination, response.getBalance()),
                    getString(R.string.pay_combination, response.getBalance())));
        } else {
            // 钱包是否够本次支付
            cbBalancePay.setChecked(false);
            // Example: balance 50.00 for an amount of 30.00 gives a plain balance label and
            // non-combined mode; balance 20.00 gives the combined label, so checking the wallet
            // later keeps the external method.
            if (BalanceCompareUtil.isGreaterOrEqual(response.getBalance(), response.getAmount())) {
                // 非组合
                combinedPay = false;
                tvBalancePay.setText(SpanUtils.highlightAll(getString(R.string.pay_balance, response.getBalance()),
                        getString(R.string.bracket_balance, response.getBalance())));
            } else {
                // 组合
                combinedPay = true;
                tvBalancePay.setText(SpanUtils.highlightAll(getString(R.string.pay_balance_combination, response.getBalance()),
                        getString(R.string.pay_combination, response.getBalance())));
            }
        }
    }

    private void updatePayButtonStyle() {
        // Gold style when the account has a VIP card or this order grants VIP, blue otherwise.
        if (AccountHelper.hasVipCard() || giveVip) {
            tvPayAmount.setColor(ContextCompat.getColor(this, R.color.color_E5BF76));
            tvPay.setBackgroundResource(R.drawable.shape_gradient_rectangle_gold_bg);
        } else {
            tvPayAmount.setColor(ContextCompat.getColor(this, R.color.color_4F9FFF));
            tvPay.setBackgroundResource(R.drawable.shape_gradient_rectangle_blue_bg);
        }
    }

    @Override
    public void showPayCheck(boolean success) {
        dismissProgressDialog();
        if (success) {
            EventPoster.postRefreshEvent();
        }
        final Dialog tipDialog = DialogUtils.showCenterTipDialog(this, getString(R.string.open_vip_success));
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
            }
        }, 2000);
    }

    @Override
    public void showPayOrder(boolean success, PayOrderResponse response, String msg) {
        if (success) {
            if (response != null) {
                String type = response.getType();
                // Only these three types are handled; any other type leaves the progress dialog
                // showing.
                switch (type) {
                    case "alipay":
                        dismissProgressDialog();
                        payByAlipay(response.getData());
                        break;
                    case "wechatPay":
                        dismissProgressDialog();
                        payByWechat(response.getData());
                        break;
                    case "walletPay":
                        presenter.checkPayOrder(billId, true, retryCount);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PAY_PSW:
                    // Set locally so the next pay tap skips SetPayPassWordActivity, and the
                    // password dialog opens straight away.
                    hasDealPassword = true;
                    showPayPasswordDialog();
                    break;
                case REQUEST_PAY_SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Copies the server's prepay fields into a PayReq and hands it to the WeChat SDK; null data
     * does nothing.
     */
    private void payByWechat(PayOrderResponse.DataResponse dataResponse) {
        if (dataResponse != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "");
            PayReq request = new PayReq();
            request.appId = dataResponse.getAppid();
            request.partnerId = dataResponse.getPartnerid();
            request.prepayId = dataResponse.getPrepayid();
            request.packageValue = dataResponse.getPackageValue();
            request.nonceStr = dataResponse.getNoncestr();
            request.timeStamp = dataResponse.getTimestamp();
            request.sign = dataResponse.getSign();
            api.sendReq(request);
        }
    }

    /**
     * Starts Alipay with the server's order string; the result comes back to onPaySuccess() or
     * onPayFailed of this activity.
     */
    private void payByAlipay(PayOrderResponse.DataResponse dataResponse) {
        if (dataResponse != null) {
            AlipayHelper alipayHelper = new AlipayHelper(this);
            alipayHelper.setPayCallback(this);
            alipayHelper.pay(dataResponse.getOrder_str());
        }
    }

    /**
     * Confirming sets RESULT_OK and finishes, so the caller treats the page as done even though
     * verification failed.
     */
    private void showOrderErrorDialog() {
        DialogUtils.showConfirmDialog(this, "", getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
            @Override
            public void onClick(WITHDialog dv, int which) {
                dv.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The success page's RESULT_OK comes back as REQUEST_PAY_SUCCESS and finishes this page.
     */
    private void openPaySuccessPage() {
        PayOrderSuccessActivity.launchForResult(this, billId, REQUEST_PAY_SUCCESS);
    }

    /**
     * The dialog gets the balance value and combinedPay from bindPayMethods plus the current
     * external choice; its ticket returns in onPaySuccess(String).
     */
    private void showPayPasswordDialog() {
        boolean selectAli = cbAliPay.isChecked();
        boolean selectWx = cbWxPay.isChecked();
        PayPswDialogFragment payPswDialogFragment = PayPswDialogFragment.newInstance(balance, selectAli, selectWx, combinedPay);
        payPswDialogFragment.setResultCallback(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        payPswDialogFragment.show(fragmentManager, "pay");
        // GrowingIO tracking of the shown dialog
        if (VdsAgent.isRightClass("cc/elnoria/app/module/vip/fragment/PayPswDialogFragment", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) payPswDialogFragment, fragmentManager, "pay");
        }
    }

    /**
     * Inflates one item_product row per product into llProductList.
     */
    private class ProductAdapter extends ItemAdapter<PayProductResponse> {

        private ProductAdapter() {
            super(llProductList, R.layout.item_product);
        }

        @Override
        protected void bindItemView(View itemView, PayProductResponse data) {
            SimpleDraweeView ivImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            MoneyTextView tvPrice = (MoneyTextView) itemView.findViewById(R.id.tv_price);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

            ImageLoader2.loadThumbnail(ivImage, data.getImage());
            tvTitle.setText(data.getTitle());
            tvPrice.setAmount(NumberUtils.parseTwoDecimals(data.getPrice()));
            // Quantity and description are joined in one formatted string.
            tvDesc.setText(getString(R.string.product_desc, data.getQuantity(), data.getDesc()));
        }
    }

    /**
     * Shared by the bill-detail and pay-detail lists; parentView is kept to tell the two instances
     * apart when binding.
     */
    private class LabelValueAdapter extends ItemAdapter<LabelValueResponse> {
        private ViewGroup parentView;

        private LabelValueAdapter(ViewGroup parentView) {
            super(parentView, R.layout.item_pay);
            this.parentView = parentView;
        }

        @Override
        protected void bindItemView(View itemView, LabelValueResponse data) {
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

            tvTitle.setText(data.getLabel());
            tvDesc.setText(data.getValue());
            // Uses the server's value color when it parses, otherwise the default grey.
            tvDesc.setTextColor(ColorUtil.parseColorOrDefault(data.getValue_color(),
                    ContextCompat.getColor(itemView.getContext(), R.color.color_48)));
            // Only pay-detail values get the DIN face; bill-detail values keep the layout's font.
            if (parentView == llPayDetail) {
                tvDesc.setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup after super: the progress dialog, the countdown and every delayed post are
        // stopped so no callback touches the finished page.
        super.onDestroy();
        dismissProgressDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
