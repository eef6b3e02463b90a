/*
 * Confirms a payment. initListeners sets RESULT_OK first, then asks PayDetailPresenter for
 * details, either for the passed list of PayDetailRequest or, when there is none, by billId. It
 * also calls submitEvaluate with the current user and complex ids. showPayDetail fills in the
 * title and amount. showEvaluateInfo shows the evaluate link only when an evaluate id came back,
 * and the link opens EvaluationCreateActivity with that id.
 */
package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.vip.contract.EvaluateContract;
import cc.elnoria.app.module.vip.presenter.PayDetailPresenter;

import java.util.ArrayList;

/**
 * 支付成功: the paid amount of one bill (PayOrderActivity) or of the bills of one payment
 * (BillPayOrderActivity), and the property's waiting service evaluation, if any. Every way out
 * returns RESULT_OK, which closes the pay screen.
 */
public class PayOrderSuccessActivity extends YPToolBarActivity implements EvaluateContract.View {
    private static final String KEY_BILL_ID = "key_bill_id";
    private static final String KEY_PAY_DETAIL = "key_pay_detail";

    private EvaluateContract.Presenter presenter;

    private String billId;
    private ArrayList<PayDetailRequest> payDetailRequests;
    /**
     * Set only by showEvaluateInfo, and only to a non-empty id.
     */
    private String evaluateId;

    private TextView titleText;
    private TextView amountText;
    private TextView evaluateText;
    private TextView doneText;

    /**
     * Single-bill launch: payDetailRequests stays null, so the bill id path is taken.
     */
    public static void launchForResult(Activity activity, String billId, int requestCode) {
        Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
        intent.putExtra(KEY_BILL_ID, billId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Multi-bill launch: when this list is present it is used instead of any bill id.
     */
    public static void launchForResult(Activity activity, ArrayList<PayDetailRequest> payDetailRequests, int requestCode) {
        Intent intent = new Intent(activity, PayOrderSuccessActivity.class);
        intent.putParcelableArrayListExtra(KEY_PAY_DETAIL, payDetailRequests);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new PayDetailPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_pay_order_success, R.string.pay_success);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        billId = getIntent().getStringExtra(KEY_BILL_ID);
        payDetailRequests = getIntent().getParcelableArrayListExtra(KEY_PAY_DETAIL);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        amountText = (TextView) findViewById(R.id.tv_pay_amount);
        evaluateText = (TextView) findViewById(R.id.tv_evaluate);
        doneText = (TextView) findViewById(R.id.tv_done);
    }

    @Override
    protected void initListeners() {
        // The payment is done however this screen is left.
        setResult(RESULT_OK);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluationCreateActivity.start(PayOrderSuccessActivity.this, evaluateId);
            }
        });

        // This dialog is dismissed in showPayDetail, on success and on failure alike.
        showDefaultProgressDialog();
        // Only one of the two detail requests is made, chosen by whether the list extra was
        // present.
        if (payDetailRequests != null) {
            presenter.submitPayDetails(payDetailRequests);
        } else {
            presenter.loadEvaluateInfo(billId);
        }
        // Sent on both paths, independently of the detail request.
        presenter.submitEvaluate(AccountHelper.getUserId(), AccountHelper.getCurrentComplexId());
    }

    @Override
    public void showPayDetail(boolean isSuccess, PayOrderDetailResponse data, String error) {
        dismissProgressDialog();
        if (isSuccess && data != null) {
            titleText.setText(data.getTitle());
            // The actual pay amount fills the one argument of the rmb_blank_space format; "12.50",
            // for example, is shown inside that currency text.
            amountText.setText(getString(R.string.rmb_blank_space, data.getActual_pay_amount()));
        } else {
            // On failure the title and amount keep whatever the layout already shows.
            showToastSingle(error);
        }
    }

    @Override
    public void showEvaluateInfo(boolean isSuccess, EvaluateInfoResponseJE data, String error) {
        if (isSuccess && data != null && !TextUtils.isEmpty(data.getEvaluate_id())) {
            evaluateId = data.getEvaluate_id();
            evaluateText.setVisibility(View.VISIBLE);
        } else {
            // The link is hidden on failure or on an empty id, so it never opens the evaluation
            // screen without an id.
            evaluateText.setVisibility(View.GONE);
        }
    }
}
