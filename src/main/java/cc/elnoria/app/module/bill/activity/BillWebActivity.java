/*
 * Shows the current user's bill page in a web view without a toolbar, using either a url passed in
 * or one fetched by the presenter made in createSubscription. When no url is given, initListeners
 * asks BillUrlPresenter for a template address, and getBillUrlFinish puts the user id into it
 * before loading.
 */
package cc.elnoria.app.module.bill.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.contract.BillUrlContract;
import cc.elnoria.app.module.bill.pay.BillUrlPresenter;

public class BillWebActivity extends BaseWebViewActivity implements BillUrlContract.View2 {

    /**
     * Token in the server's bill url template that is replaced by the user id; a url without this
     * token is treated as bad data.
     */
    private static final String USER_ID_PLACEHOLDER = "%s";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BillWebActivity.class);
        intent.putExtra("web_toolbar", false);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, BillWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_toolbar", false);
        context.startActivity(intent);
    }

    private static final String TAG = "BillWebActivity";

    public BillUrlContract.Presenter presenter;

    @Override
    protected Subscription createSubscription() {
        presenter = new BillUrlPresenter(this);
        return presenter;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Relies on createSubscription having set presenter before this runs; if a url was already
        // supplied, no fetch is made.
        if (TextUtils.isEmpty(url)) {
            presenter.loadBillUrl(AccountHelper.getUserId());
        }
    }

    @Override
    public void getBillUrlFinish(boolean success, String url, String errorMsg) {
        if(success) {
            // Every occurrence is replaced: with user id 7, bills?uid=%s becomes bills?uid=7.
            if(!TextUtils.isEmpty(url) && url.contains(USER_ID_PLACEHOLDER)) {
                loadUrl(webView, url.replace(USER_ID_PLACEHOLDER, AccountHelper.getUserId()));
            } else {
                showToastSingle(getString(R.string.get_data_error));
            }
        } else {
            showToastSingle(errorMsg);
        }
    }
}
