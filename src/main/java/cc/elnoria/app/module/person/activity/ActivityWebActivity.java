/*
 * Shows an activity page in a WebView with no toolbar and lets the page call back into the app
 * through a JavaScript bridge named elnoria. startActivity passes the url and a false web_toolbar
 * flag to the inherited web view setup. Through the bridge the page can close the screen, open a
 * post's comment page, or get the signed-in user id back. It can also pass a share JSON payload,
 * which becomes a ShareContent shown in ShareDialogFragment; shareBill and shareInvite both go
 * through showShareDialog.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.core.BaseWebViewActivity;
import cc.elnoria.app.logic.json.ShareResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.fragment.ShareDialogFragment;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.webview.AlphaViewHelper;

import com.alibaba.fastjson.JSONObject;

/**
 * 活动 web
 */
public class ActivityWebActivity extends BaseWebViewActivity {

    /**
     * Serves as the log tag and also as the fragment tag when the share dialog is shown.
     */
    private static final String TAG = "share";

  public static void startActivity(Context context, String url){
    Intent intent=new Intent(context,ActivityWebActivity.class);
    intent.putExtra("web_toolbar",false);
    intent.putExtra("web_url",url);
    context.startActivity(intent);
  }

    @Override protected void initListeners() {
        super.initListeners();
        // Only methods marked @JavascriptInterface are callable from the page, as
        // elnoria.methodName(...). They run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new AlphaViewHelper() {
            @JavascriptInterface
            public void goBack() {
                finish();
            }

            @JavascriptInterface
            public void shareBill(String json) {
                showShareDialog(json);
            }

            @JavascriptInterface
            public void shareInvite(String json) {
                showShareDialog(json);
            }

            @JavascriptInterface
            public void postUserId() {
                Logger2.e("postUserId");
                // The bridge method runs off the UI thread, but WebView calls must run on its own
                // thread, so the reply is posted there. The id is written straight into the
                // script, as in getUserId(42), and is sent only when isTrustedUrl accepts the
                // current page url.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTrustedUrl(webView.getUrl())) return;
                        webView.loadUrl("javascript:getUserId(" + AccountHelper.getUserId() + ")");
                    }
                });
            }

            @JavascriptInterface
            public void goToPostDetail(String postId) {
                Logger2.e("goToPostDetail", "postId = " + postId);
                // An empty or null post id is ignored, so no comment screen opens without an id.
                if (!TextUtils.isEmpty(postId)) {
                    PostCommentActivity.startActivity(ActivityWebActivity.this,postId);
                }
            }
        }, "elnoria");

    }

  /**
   * 分享
   */
  private void showShareDialog(String shareJsonString) {
    Logger2.e(TAG, "json = " + shareJsonString);
    // An empty string and a bare {} both count as no data and get the same error toast as a null
    // parse result.
    if (!TextUtils.isEmpty(shareJsonString) && !"{}".equals(shareJsonString)) {
      ShareResponseJE shareResponse = JSONObject.parseObject(shareJsonString, ShareResponseJE.class);
      if (shareResponse != null) {
        ShareContent shareContent = new ShareContent();
        // The share id is left empty and the type is fixed to activity. Image, title, content and
        // link come from the page's img, title, des and url fields.
        shareContent.setId("");
        shareContent.setType("activity");
        shareContent.setImage(shareResponse.getImg());
        shareContent.setTitle(shareResponse.getTitle());
        shareContent.setContent(shareResponse.getDes());
        shareContent.setLink(shareResponse.getUrl());
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareContent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        shareDialogFragment.show(fragmentManager, TAG);
      } else {
        showToastSingle(getString(R.string.get_data_error));
      }
    } else {
      showToastSingle(getString(R.string.get_data_error));
    }
  }
}
