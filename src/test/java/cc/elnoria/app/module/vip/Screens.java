package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.core.BaseWebViewActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Finding what a screen shows by its text, and clicking it, as a user does. */
public final class Screens {

    private Screens() {
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(layout(activity.getWindow().getDecorView()), text) != null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text, or the nearest one around it that takes clicks (a list row). */
    public static void click(View root, String text) {
        View view = find(layout(root), text);
        while (view != null && !view.hasOnClickListeners() && view != root) view = (View) view.getParent();
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
    }

    /** A web page calls the app's bridge ("elnoria"), as its buttons do. */
    public static void callBridge(BaseWebViewActivity page, String method, String argument) throws Exception {
        Object bridge = shadowOf((WebView) page.webView.getView()).getJavascriptInterface("elnoria");
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, argument);
    }

    public static String loadedUrl(BaseWebViewActivity page) {
        return shadowOf((WebView) page.webView.getView()).getLastLoadedUrl();
    }

    /** The argument the loaded page's first button passes to a bridge method (the page is fetched; no script runs here). */
    public static String buttonArgument(BaseWebViewActivity page, String method) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(loadedUrl(page)).build()).execute()) {
            Matcher call = Pattern.compile(method + "\\('([^']*)'\\)").matcher(response.body().string());
            if (!call.find()) throw new AssertionError("the page has no " + method + " button");
            return call.group(1).replace("&quot;", "\"");
        }
    }

    /** Types on the pay password dialog's keypad. */
    public static void typeOnKeypad(Dialog dialog, String digits) {
        for (char digit : digits.toCharArray()) click(dialog.getWindow().getDecorView(), String.valueOf(digit));
    }

    /** Waits for work on other threads while the screens' clock runs on (delayed posts, timers). */
    public static void waitFor(Callable<Boolean> condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * The app drops a tap on a pay method or coupon within half a second of the last one anywhere
     * (RapidCallGuard, on the real clock).
     */
    public static void pause() throws InterruptedException {
        Thread.sleep(510);
    }

    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }
}
