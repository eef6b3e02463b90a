/*
 * Each case starts a web screen through its static starter from a bare activity, takes the started
 * intent and builds that activity. It then inspects the shadow of the system WebView under the
 * page's view: loaded URLs, extra headers and the script interface named elnoria. Bridge methods
 * are called by reflection, and the looper is idled after each call. Pages and sign-ins come from
 * the test server; share sheets and toasts are read through the latest dialog and toast shadows.
 */
package cc.elnoria.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.evaluate.activity.EvaluationCreateActivity;
import cc.elnoria.app.module.page.activity.PostCommentActivity;
import cc.elnoria.app.module.person.activity.ActivityWebActivity;
import cc.elnoria.app.module.person.activity.BannerWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages load their address, show its title, go back, share and answer the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Rule public AppTestSupport app = new AppTestSupport();

    /** The screen the pages are opened from. */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void appsOwnPageLoadsFromTheServerAndShowsItsTitle() throws Exception {
        CommonWebViewActivity.startActivity(context, ApiPaths.agreementUrl);
        BaseWebViewActivity page = open(CommonWebViewActivity.class);
        // agreementUrl resolves against the test server's host, so the page loads from there.
        assertEquals(app.server.host() + "/v_2/agreement", engine(page).getLastLoadedUrl());
        // the engine fetches the page and reports its title
        String html = fetch(engine(page).getLastLoadedUrl());
        // 7 is the length of "<title>", so the substring is the text between the two tags.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // The test hands the title to the chrome client as the engine would once it had parsed the
        // page.
        engine(page).getWebChromeClient().onReceivedTitle((android.webkit.WebView) page.webView.getView(), title);
        assertEquals("用户协议", page.tvTitle.getText().toString());

        // Clicks each ImageButton child of the toolbar, the back arrow among them; afterwards the
        // page must be finishing.
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof ImageButton) page.toolbar.getChildAt(i).performClick();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleFromTheCallerAndShareThroughTheShareService() {
        // The FAQ address carries a {complex_id} placeholder, filled with 21 here; true asks for
        // the share menu.
        CommonWebViewActivity.startWithTitleAndShare(context, ApiPaths.faqUrl.replace("{complex_id}", "21"), "入住指南", true);
        BaseWebViewActivity page = open(CommonWebViewActivity.class);
        assertEquals("入住指南", page.tvTitle.getText().toString());
        // The menu item opens a share sheet dialog; sheetItem finds its entries by tag, and the
        // sheet is opened again before the second item.
        page.toolbar.getMenu().performIdentifierAction(R.id.menu_icon, 0);
        sheetItem("wchat").performClick();
        assertEquals(context.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        page.toolbar.getMenu().performIdentifierAction(R.id.menu_icon, 0);
        sheetItem("copy").performClick();
        assertEquals(context.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageCallsTheBridgeOfItsScreen() throws Exception {
        app.signIn("linwei", "linwei2019");
        ActivityWebActivity.startActivity(context, app.server.host() + "/v_2/agreement");
        BaseWebViewActivity activityPage = open(ActivityWebActivity.class);
        // the app's own server gets the user's token with the page
        assertEquals("Bearer " + AccountHelper.getUserToken(), engine(activityPage).getLastAdditionalHttpHeaders().get("Authorization"));
        // This screen hides its toolbar row.
        assertEquals(View.GONE, activityPage.llToolbar.getVisibility());
        // The bridge is registered under elnoria, the name page script calls it by.
        Object bridge = engine(activityPage).getJavascriptInterface("elnoria");
        call(bridge, "goToPostDetail", "5001");
        assertEquals("5001", nextStarted(PostCommentActivity.class).getStringExtra("post_id"));
        call(bridge, "postUserId");
        // postUserId answers by loading a javascript: URL into the page, with 101 as the id for
        // this account.
        assertEquals("javascript:getUserId(101)", engine(activityPage).getLastLoadedUrl());
        // With a title and url, shareInvite adds the fragment tagged share; shareBill with an
        // empty object shows the data error toast instead.
        call(bridge, "shareInvite", "{\"title\":\"春日市集\",\"url\":\"" + app.server.host() + "/v_2/agreement\"}");
        assertTrue(activityPage.getSupportFragmentManager().findFragmentByTag("share") != null);
        call(bridge, "shareBill", "{}");
        assertEquals(context.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
        call(bridge, "goBack");
        assertTrue(activityPage.isFinishing());

        // The banner screen, opened with true, answers shareInvite with the same sheet and the
        // cancel toast.
        BannerWebViewActivity.start(context, app.server.host() + "/v_2/ucoin-agreement", true);
        BaseWebViewActivity banner = open(BannerWebViewActivity.class);
        call(engine(banner).getJavascriptInterface("elnoria"), "shareInvite", "{\"title\":\"邀请好友\",\"url\":\"" + app.server.host() + "/v_2/agreement\"}");
        sheetItem("wchat").performClick();
        assertEquals(context.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());

        CommonWebViewActivity.startActivity(context, app.server.host() + "/v_2/agreement");
        BaseWebViewActivity common = open(CommonWebViewActivity.class);
        Object commonBridge = engine(common).getJavascriptInterface("elnoria");
        // goEvaluate with a status of 0 and an id opens the evaluation screen; with no fields it
        // shows the data error toast.
        call(commonBridge, "goEvaluate", "{\"evaluate_status\":\"0\",\"evaluate_id\":\"77\"}");
        assertEquals(EvaluationCreateActivity.class.getName(), nextStarted(EvaluationCreateActivity.class).getComponent().getClassName());
        call(commonBridge, "goEvaluate", "{}");
        assertEquals(context.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOnAnotherSiteNamingTheAppGetsNoToken() throws Exception {
        app.signIn("linwei", "linwei2019");
        // A foreign host whose path contains the app's name.
        CommonWebViewActivity.startActivity(context, "http://weibo.example/elnoria");
        BaseWebViewActivity page = open(CommonWebViewActivity.class);
        // No Authorization header goes to a foreign host, and postToken loads nothing: the last
        // URL is still the page itself.
        assertEquals(null, engine(page).getLastAdditionalHttpHeaders().get("Authorization"));
        call(engine(page).getJavascriptInterface("elnoria"), "postToken");
        assertEquals("http://weibo.example/elnoria", engine(page).getLastLoadedUrl());
    }

    @Test
    public void linkToTheAppsOwnPageIsLoadedByTheAppAloneWithTheToken() {
        app.signIn("linwei", "linwei2019");
        CommonWebViewActivity.startActivity(context, ApiPaths.agreementUrl);
        BaseWebViewActivity page = open(CommonWebViewActivity.class);
        String link = app.server.host() + "/v_2/ucoin-agreement";
        // true: the view doesn't load the link a second time, without the token
        assertTrue(engine(page).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) page.webView.getView(), link));
        // The app loaded the link itself and sent the Bearer header with it.
        assertEquals(link, engine(page).getLastLoadedUrl());
        assertEquals("Bearer " + AccountHelper.getUserToken(), engine(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    private <T extends Activity> T open(Class<T> type) {
        // Builds the activity from the intent its starter issued, then idles so that posted work
        // such as the first load runs.
        T activity = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Intent nextStarted(Class<?> type) {
        // Consumes the next intent started from the opening activity and fails unless it targets
        // this type.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The system web view under X5's, as Robolectric keeps it. */
    private static ShadowWebView engine(BaseWebViewActivity page) {
        return shadowOf((android.webkit.WebView) page.webView.getView());
    }

    /** Calls the bridge as the page's script does (elnoria.name(args)). */
    private static void call(Object bridge, String name, String... args) throws Exception {
        // Looks up the method with one String parameter per argument, so only bridge methods that
        // take nothing but Strings can be called this way.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // Needed to invoke a public method when the bridge's class itself is not public.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        // Idles because bridge methods may post their work to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    private static View sheetItem(String tag) {
        // The share sheet is the most recently shown dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        return sheet.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // A real HTTP fetch from the test server: it must answer 200 with an HTML content type,
        // and the body is read as UTF-8.
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
