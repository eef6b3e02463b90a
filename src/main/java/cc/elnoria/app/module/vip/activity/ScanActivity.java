/*
 * Resolves the text of a QR code that the user types in. The confirm button trims the input and
 * passes it to ScanPresenter.handleScanCode. showScanResult then shows the value the code was made
 * for, or the server's error.
 */
package cc.elnoria.app.module.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.json.ScanResultResponse;
import cc.elnoria.app.module.vip.contract.ScanContract;
import cc.elnoria.app.module.vip.presenter.ScanPresenter;

/**
 * 扫一扫: the text a QR code holds goes into the field (there is no camera decoder in this app),
 * the server resolves it (GET qrcode?oid=) and the value the code was made for is shown.
 */
public class ScanActivity extends YPToolBarActivity implements ScanContract.View {

    private ScanContract.Presenter presenter;

    private EditText codeInput;
    private TextView confirmText;
    private TextView resultText;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new ScanPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_scan, R.string.scan);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        codeInput = (EditText) findViewById(R.id.et_code);
        confirmText = (TextView) findViewById(R.id.tv_ok);
        resultText = (TextView) findViewById(R.id.tv_result);
    }

    @Override
    protected void initListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // Empty or whitespace-only input only shows a hint; nothing is sent and no dialog
                // opens.
                if (TextUtils.isEmpty(code)) {
                    showToastSingle(R.string.please_input_qr_code);
                } else {
                    // showScanResult dismisses this dialog on both outcomes.
                    showDefaultProgressDialog();
                    presenter.handleScanCode(code);
                }
            }
        });
    }

    @Override
    public void showScanResult(boolean isSuccess, ScanResultResponse data, String error) {
        dismissProgressDialog();
        // A success with no body is handled like a failure.
        if (isSuccess && data != null) {
            resultText.setText(data.getValue());
        } else {
            // Clearing the result keeps a value from an earlier code from appearing next to this
            // code's error.
            resultText.setText("");
            showToastSingle(error);
        }
    }
}
