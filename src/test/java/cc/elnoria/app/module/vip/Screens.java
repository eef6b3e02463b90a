package cc.elnoria.app.module.vip;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.AppTestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Finding what a screen shows by its text, and clicking it, as a user does. */
final class Screens {

    private Screens() {
    }

    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(layout(activity.getWindow().getDecorView()), text) != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text, or the nearest one around it that takes clicks (a list row). */
    static void click(View root, String text) {
        View view = find(layout(root), text);
        while (view != null && !view.hasOnClickListeners() && view != root) view = (View) view.getParent();
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
    }

    /** Waits for work on other threads while the screens' clock runs on (delayed posts, timers). */
    static void waitFor(Callable<Boolean> condition) {
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The app drops a second tap on a pay method or coupon within half a second (RapidCallGuard). */
    static void pause() throws InterruptedException {
        Thread.sleep(510);
    }

    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }
}
