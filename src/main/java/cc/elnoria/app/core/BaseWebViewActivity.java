/*
 * Hosts a Tencent X5 web page in an activity configured by intent extras, and bridges that page to
 * native screens. initData reads the URL, title and toolbar/share flags; initViews relies on those
 * flags to show the toolbar and share menu; initListeners then wires the toolbar, a link router, a
 * progress and title client and a JavaScript object named "elnoria" before loading the first URL.
 * loadUrl keeps the shared url field current and adds language and bearer-token headers only under
 * ApiPaths.HOST. Pay screens started from JavaScript report back through onActivityResult, which
 * reloads the page.
 */
package cc.elnoria.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.logic.json.PayDetailRequest;
import cc.elnoria.app.logic.json.ShareResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.bill.activity.BillPayOrderActivity;
import cc.elnoria.app.module.contract.activity.ContractSignatureActivity;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.ClipboardUtil;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.share.ShareUtil;
import cc.elnoria.app.widget.dialog.WITHBottomSheet;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;
import cc.elnoria.app.widget.webview.AlphaViewHelper;
import cc.elnoria.app.widget.webview.X5WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWebViewActivity extends YPActivity {

    private final static String TAG = "BaseWebViewActivity";

    private final static String HTTP_SCHEME = "http://";
    private final static String HTTPS_SCHEME = "https://";
    // JS 回调原生账单的请求码
    private final static int REQUEST_CODE_DAILY_BILL = 10;
    /**
     * Request code for contract bill payment; unlike the daily bill code, onActivityResult reloads
     * the page for it only on RESULT_OK.
     */
    private final static int REQUEST_CODE_CONTRACT_BILL = 11;
    private final static String AMAP_SCHEME = "androidamap:";//高德地图
    private final static String TAOBAO_SCHEME = "taobao://";//手机淘宝
    private final static String TEL_SCHEME = "tel:";//电话
    /**
     * Progress value at which the loading bar is hidden; every value below it keeps the bar
     * visible.
     */
    private static final int PROGRESS_COMPLETE = 100;

    public X5WebView webView;
    /**
     * Overwritten by every loadUrl call, so sharing and copying the link always use the most
     * recently loaded URL rather than the one from the intent.
     */
    public String url;
    private ProgressBar progressBar;
    public LinearLayout llToolbar;
    public Toolbar toolbar;
    public TextView tvTitle;
    private String title;
    private boolean showToolbar;
    private boolean showShare;

    // 支付宝跳转后是否显示原生toolbar，
    // 仅供加载页面支付宝解析成功显示原生toolbar使用
    private boolean toolbarShownForScheme = false;

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // The layout must be set here, before initViews, or every findViewById there returns null.
        setContentView(getLayoutId());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no "web_url" extra the field stays null and initListeners loads nothing; the
        // toolbar defaults to shown and the share icon to hidden.
        url = getIntent().getStringExtra("web_url");
        title = getIntent().getStringExtra("web_title");
        showToolbar = getIntent().getBooleanExtra("web_toolbar", true);
        showShare = getIntent().getBooleanExtra("web_share", false);
    }

    @Override
    protected void initViews() {
        llToolbar = (LinearLayout) findViewById(R.id.llToolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.toolbar_middle_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (X5WebView) findViewById(R.id.webview);

        if (showToolbar) {
            llToolbar.setVisibility(View.VISIBLE);

            // An empty title leaves the layout's text until onReceivedTitle replaces it.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        } else {
            llToolbar.setVisibility(View.GONE);
        }

        // The menu listener is installed regardless, but it can only fire when this inflation has
        // added the share item.
        if (showShare) {
            toolbar.inflateMenu(R.menu.toolbar_icon_menu);
            toolbar.getMenu().findItem(R.id.menu_icon)
                    .setIcon(R.drawable.svg_ic_web_share)
                    .setTitle(getString(R.string.share));
        }
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    public void setToolbarVisible(boolean visible) {
        Logger2.e("setToolbarVisible");
        if (visible) {
            llToolbar.setVisibility(View.VISIBLE);
        } else {
            llToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item opens the share sheet; QQ and WeChat shares take the page's
                // current title and the url field, which is passed as both description and link.
                DialogUtils.showShareSheet(BaseWebViewActivity.this, new WITHBottomSheet.BottomSheetListener() {
                    @Override
                    public void onShareQq() {
                        ShareUtil.shareQq(BaseWebViewActivity.this, "", webView.getTitle(), url, url);
                    }

                    @Override
                    public void onShareWeixin() {
                        ShareUtil.shareWeixin(BaseWebViewActivity.this, "", webView.getTitle(), url, url);
                    }

                    @Override
                    public void onCopyLink() {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText("Label", url);
                        clip.setPrimaryClip(data);
                        showToastSingle(getString(R.string.copy_success));
                    }
                });
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.e(TAG, "should url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    // 根据Scheme拉起支付宝并显示Toolbar
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        // If no app handles the Alipay URI, startActivity throws and a prompt
                        // offers to open the Alipay download page instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            // 如果没安装手机支付宝
                            DialogUtils.showPromptDialog(BaseWebViewActivity.this, getString(R.string.alipay_tip), true,
                                    new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int action) {
                                    Uri uri = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }
                            });
                        }

                        // The toolbar is shown even if the launch failed, and its back arrow is
                        // rebound so it steps back through web history instead of finishing the
                        // activity; onBackPressedSupport hides it again through the flag.
                        toolbarShownForScheme = true;
                        setToolbarVisible(true);
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressedSupport();
                            }
                        });
                        return true;
                    }
                    // 根据Scheme拉起高德地图或手机淘宝
                    if (url.startsWith(AMAP_SCHEME) || url.startsWith(TAOBAO_SCHEME)) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                    // 如果是拨打电话，则直接调起拨打电话
                    if (url.startsWith(TEL_SCHEME)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // http(s) links go through loadUrl so the field is updated and headers are
                    // attached; returning true stops the default load from running alongside it.
                    if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                        loadUrl(view, url);
                        return true;
                    }
                }

                // Empty URLs and any other scheme return false, leaving the WebView to handle
                // them.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Logger2.e(TAG, "onReceivedSslError");
                // Cancelling means a page with a certificate error is never shown; the user sees
                // no prompt.
                sslErrorHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                progressBar.setProgress(progress);
                // For example, progress 60 shows the bar and 100 hides it.
                if (progressBar != null && progress != PROGRESS_COMPLETE) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String title1) {
                super.onReceivedTitle(view, title1);
                Logger2.e(TAG, "onReceivedTitle:" + title1);

                if (tvTitle != null) {
                    // The page title replaces the toolbar text unless it is empty or
                    // AppInfo.keepNativeTitle() returns true, in which case the current text is
                    // kept.
                    if (!TextUtils.isEmpty(title1) && !AppInfo.keepNativeTitle()) {
                        tvTitle.setText(title1);
                    } else {
                        tvTitle.setText(tvTitle.getText().toString());
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                Logger2.e(TAG, "onJsAlert");
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                Logger2.e(TAG, "onJsConfirm");
                return super.onJsConfirm(webView, s, s1, jsResult);
            }
        });
        // Each method here is reachable from page script as window.elnoria.<name>; replies to the
        // page are posted to the view so loadUrl runs on the view's thread.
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
                Logger2.e(TAG, "postUserId");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is checked when the runnable runs, not when the call arrived; a
                        // page outside ApiPaths.HOST gets no reply.
                        if (!isTrustedUrl(webView.getUrl())) return;
                        webView.loadUrl("javascript:getUserId(\"" + AccountHelper.getUserId() + "\")");
                    }
                });
            }

            @JavascriptInterface
            public void postToken() {
                Logger2.e(TAG, "postToken");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTrustedUrl(webView.getUrl())) return;
                        webView.loadUrl("javascript:getToken(\"" + AccountHelper.getUserToken() + "\")");
                    }
                });
            }

            @JavascriptInterface
            public void postComplexId() {
                Logger2.e(TAG, "postComplexId:" + AccountHelper.getCurrentComplexId());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The complex id is written without quotes, so the page receives it as a
                        // script literal, e.g. 42 arrives as a number.
                        webView.loadUrl("javascript:getComplexId(" + AccountHelper.getCurrentComplexId() + ")");
                    }
                });
            }

            @JavascriptInterface
            public void goEvaluate(String data) {
                Logger2.e(TAG, "goEvaluate:" + data);
                // Empty input and the literal "{}" both show the data error toast.
                if (TextUtils.isEmpty(data) || "{}".equals(data)) {
                    showToastSingle(getString(R.string.get_data_error));
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // Only evaluate_status "0" opens the evaluation screen; any other status does
                    // nothing.
                    if ("0".equals(jsonObject.getString("evaluate_status"))) {
                        String evaluationId = jsonObject.getString("evaluate_id");
                        EvaluationCreateActivity.start(BaseWebViewActivity.this,
                                evaluationId);
                    }
                }
            }

            @JavascriptInterface
            public void getInvoice(String url) {
                Logger2.e(TAG, "getInvoice:" + url);
                // Shows a fixed hint dialog; the url argument only appears in the log.
                DialogUtils.showWindowDialog(BaseWebViewActivity.this,
                        getString(R.string.bill_hint), getString(R.string.invoice_info));
            }

            // 分享功能
            @JavascriptInterface
            public void shareBill(String json) {
                Logger2.e(TAG, "shareBill:" + json);
                share(BaseWebViewActivity.this, json);
            }

            // 签署电子合同
            @JavascriptInterface
            public void signContract(String contractId) {
                Logger2.e(TAG, "signContract contractId = " + contractId);
                ContractSignatureActivity.startActivity(BaseWebViewActivity.this, contractId);
            }

            // H5详情 去支付 跳转原生每日账单
            @JavascriptInterface
            public void goToDailyBillList(String orderId) {
                // The result arrives in onActivityResult under REQUEST_CODE_DAILY_BILL and reloads
                // the page.
                PayOrderActivity.launchForResult(BaseWebViewActivity.this, orderId, REQUEST_CODE_DAILY_BILL);

            }

            // H5详情 合同账单支付 跳转原生
            @JavascriptInterface
            public void goPayContractBill(String data) {
                Logger2.e(TAG, "goPayContractBill: " + data);
                if (!TextUtils.isEmpty(data)) {
                    // The data is a JSON array whose elements map to PayDetailRequest; the list is
                    // handed on as an ArrayList.
                    List<PayDetailRequest> payDetailRequests = JSONArray.parseArray(data, PayDetailRequest.class);
                    BillPayOrderActivity.startForResult(BaseWebViewActivity.this, (ArrayList<PayDetailRequest>) payDetailRequests, REQUEST_CODE_CONTRACT_BILL);
                } else {
                    showToastSingle(getString(R.string.get_data_error));
                }
            }
        }, "elnoria");

        // The first page load happens only here, after all clients and the bridge are in place.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(webView, url);
        }
    }

    /**
     * Empty URLs are ignored without changing the field. Under ApiPaths.HOST the request carries
     * Accept-Language and "Bearer <token>"; any other site gets an empty header map.
     */
    public void loadUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url)) return;
        this.url = url;

        Map<String, String> map = new HashMap<>(2);

        if (isTrustedUrl(url)) {
            map.put("Accept-Language", RetrofitClient.LANGUAGE);
            map.put("Authorization", String.format("Bearer %s", AccountHelper.getUserToken()));
        }

        view.loadUrl(url, map);
    }

    /**
     * A plain prefix test against ApiPaths.HOST; null returns false.
     */
    protected static boolean isTrustedUrl(String url) {
        return url != null && url.startsWith(ApiPaths.HOST);
    }

    @Override
    public void onBackPressedSupport() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();

            if (llToolbar != null && llToolbar.getVisibility() == View.VISIBLE) {
                // Hides the toolbar only if it was opened for an Alipay link, then clears the flag
                // so a later back keeps a toolbar shown by the intent.
                if (toolbarShownForScheme) {
                    llToolbar.setVisibility(View.GONE);
                    setToolbarVisible(false);

                    toolbarShownForScheme = false;
                }
            }
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases share resources held for this activity.
        ShareUtil.release2(this);

        Logger2.e(TAG, "onDestroy");
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI first so share callbacks complete, whatever the
        // request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


        // The daily bill screen reloads the page on either RESULT_OK or result code 1114.
        if (requestCode == REQUEST_CODE_DAILY_BILL
                && (resultCode == Activity.RESULT_OK || resultCode == 1114)) {
            webView.reload();
        } else if (requestCode == REQUEST_CODE_CONTRACT_BILL && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    /**
     * The JSON maps to ShareResponseJE; empty input, "{}" or a null parse shows the data error
     * toast, otherwise the sheet shares the payload's image, title, description and URL.
     */
    public void share(final Activity activity, String json) {
        Logger2.e(TAG, "share json:" + json);

        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            showToastSingle(getString(R.string.get_data_error));
        } else {
            final ShareResponseJE shareInfo = JSONObject.parseObject(json, ShareResponseJE.class);
            if (shareInfo != null) {
                DialogUtils.showShareSheet(activity, new WITHBottomSheet.BottomSheetListener() {
                    @Override
                    public void onShareQq() {
                        ShareUtil.shareQq(activity, shareInfo.getImg(), shareInfo.getTitle(),
                                shareInfo.getDes(), shareInfo.getUrl());
                    }

                    @Override
                    public void onShareWeixin() {
                        ShareUtil.shareWeixin(activity, shareInfo.getImg(), shareInfo.getTitle(),
                                shareInfo.getDes(), shareInfo.getUrl());
                    }

                    @Override
                    public void onCopyLink() {
                        ClipboardUtil.copy(activity, shareInfo.getUrl());
                        showToastSingle(getString(R.string.copy_success));
                    }
                });
            } else {
                showToastSingle(getString(R.string.get_data_error));
            }
        }
    }
}
