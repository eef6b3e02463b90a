/*
 * Shows a banner url in the inherited WebView screen, passing a web_share flag to the base class.
 * It adds a bridge through which the page can start a share.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.widget.webview.AlphaViewHelper;

public class BannerWebViewActivity extends BaseWebViewActivity {


    /**
     * The share choice is stored as web_share beside web_url. No web_toolbar extra is set here.
     */
    public static void start(Context context, String url,boolean share) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_share", share);
        context.startActivity(intent);
    }

    @Override protected void initListeners() {
        super.initListeners();
        // Exposes only shareInvite to the page, under the elnoria name. The payload goes straight
        // to the inherited share helper.
        webView.addJavascriptInterface(new AlphaViewHelper() {
            @JavascriptInterface
            public void shareInvite(String json) {
                share(BannerWebViewActivity.this,json);
            }
        }, "elnoria");
    }
}
