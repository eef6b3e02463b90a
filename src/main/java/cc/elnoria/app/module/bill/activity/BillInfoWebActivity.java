/*
 * Hosts a web page inside the base web-view activity and exposes a JavaScript bridge named
 * elnoria, through which the page drives native screens. Bridge calls close the activity, send the
 * user or complex id back into the page by running a page function, or open the evaluation,
 * contract-signing and payment screens. Only the payment screen is started for a result, and a
 * matching result reloads the page so it shows fresh data.
 */
package cc.elnoria.app.module.bill.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cc.elnoria.app.R;
import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.contract.activity.ContractSignatureActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.webview.AlphaViewHelper;

import com.alibaba.fastjson.JSONObject;

/**
 * 废弃类
 */
@Deprecated
public class BillInfoWebActivity extends BaseWebViewActivity {

    private static final String TAG = "BillInfoWebActivity";

    /**
     * Ties the payment screen launched from goToDailyBillList to the check in onActivityResult;
     * results with any other request code are ignored there.
     */
    private static final int REQUEST_CODE = 10;

    /**
     * Uses the same web_url and web_toolbar extras as BillWebActivity, so both open their page
     * with the toolbar turned off.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, BillInfoWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_toolbar", false);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The object is registered under the name elnoria, so page script calls these as
        // elnoria.goBack() and so on; only methods marked @JavascriptInterface are reachable from
        // the page.
        webView.addJavascriptInterface(new AlphaViewHelper() {

            @JavascriptInterface
            public void goBack() {
                Logger2.e(TAG, "goBack");
                finish();
            }

            @JavascriptInterface
            public void detailGoBack() {
                Logger2.e(TAG, "detailGoBack");
                finish();
            }

            @JavascriptInterface
            public void postUserId() {
                Logger2.e(TAG, "postUserId " + AccountHelper.getUserId());
                // Bridge methods run on a WebView background thread, so the reply is posted to the
                // UI thread before loadUrl is called; the page must define a global getUserId
                // function to receive the quoted id.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The current page is checked when the task runs, because the page may
                        // have changed since the call; if the check fails, nothing is sent.
                        if (!isTrustedUrl(webView.getUrl())) return;
                        webView.loadUrl("javascript:getUserId(\"" + AccountHelper.getUserId() +"\")");
                    }
                });
            }

            @JavascriptInterface
            public void postComplexId() {
                Logger2.e(TAG, "postComplexId:" + AccountHelper.getCurrentComplexId());
                // Nothing is posted when no complex is selected, so getComplexId is not called
                // with an empty value.
                if(!TextUtils.isEmpty(AccountHelper.getCurrentComplexId())) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id is inserted without quotes, so the page gets it as a bare
                            // JavaScript literal rather than as a string like the user id.
                            webView.loadUrl("javascript:getComplexId(" + AccountHelper.getCurrentComplexId() + ")");
                        }
                    });
                }
            }

            @JavascriptInterface
            public void goEvaluate(String money) {
                // An empty string or an empty JSON object means the page had no bill data, so a
                // toast is shown and nothing is parsed.
                if (TextUtils.isEmpty(money) || "{}".equals(money)) {
                    showToastSingle(getString(R.string.get_data_error));
                } else {
                    // For input {"evaluate_status":"0","evaluate_id":"42"} the evaluation screen
                    // opens for id 42; any other status, or a missing one, does nothing.
                    JSONObject object = JSONObject.parseObject(money);
                    String evaluateStatus = object.getString("evaluate_status");
                    // 0未评价
                    if ("0".equals(evaluateStatus)) {
                        String id = object.getString("evaluate_id");
                        EvaluationCreateActivity.start(BillInfoWebActivity.this, id);
                    }
                }
            }

            @JavascriptInterface
            public void shareBill(String data) {
                // Passes the page's raw data string unchanged to the inherited share method.
                share(BillInfoWebActivity.this, data);
            }

            @JavascriptInterface
            public void signContract(String contractId) {
                Logger2.e(TAG, "signContract contractId = " + contractId);
                ContractSignatureActivity.startActivity(BillInfoWebActivity.this,contractId);
            }

            @JavascriptInterface
            public void goToDailyBillList(String contractId) {
                // Started for a result so that returning from the payment screen can reload the
                // page in onActivityResult.
                PayOrderActivity.launchForResult(BillInfoWebActivity.this, contractId, REQUEST_CODE);
            }
        }, "elnoria");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page reloads only for this class's request code and a result of RESULT_OK or 1114;
        // other results, including cancel, leave the page as it is.
        if(requestCode == REQUEST_CODE
                && (resultCode == RESULT_OK
                || resultCode == 1114)) {
            webView.reload();
        }
    }
}
