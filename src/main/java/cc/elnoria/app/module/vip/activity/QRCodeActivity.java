package cc.elnoria.app.module.vip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.BindContract;
import cc.elnoria.app.module.vip.presenter.SettingPresenter;
import cc.elnoria.app.module.vip.service.VipService;
import cc.elnoria.app.module.vip.service.VipServiceScheduler;

/**
 * 二维码: the server makes a QR code for a value (POST qrcode), by default the member's vip card
 * id, and the code is shown for a merchant to scan. Meanwhile VipService listens for the bill the
 * scan creates; it closes a minute after this screen does.
 */
public class QRCodeActivity extends YPToolBarActivity implements BindContract.View {
    private static final String KEY_VALUE = "key_value";
    /**
     * The kind of value the code is made for; ScanActivity reads the value back.
     */
    private static final String TYPE_TEXT = "text";

    private BindContract.Presenter presenter;
    private String value;
    private TextView codeText;

    public static void startActivity(Activity activity) {
        startActivity(activity, AccountHelper.getVipCardId());
    }

    public static void startActivity(Context context, String value) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra(KEY_VALUE, value);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new SettingPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_qr_code, R.string.qr_code);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        value = getIntent().getStringExtra(KEY_VALUE);
    }

    @Override
    protected void initViews() {
        codeText = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    protected void initListeners() {
        VipServiceScheduler.cancelClose();
        new VipService().start(this, value);
        presenter.bindAccount(TYPE_TEXT, value);
    }

    @Override
    public void showBindResult(boolean isSuccess, String data, String error) {
        if (isSuccess) {
            codeText.setText(data);
        } else {
            showToastSingle(error);
        }
    }

    @Override
    protected void onDestroy() {
        VipServiceScheduler.scheduleClose();
        super.onDestroy();
    }
}
