package cc.elnoria.app.module.person;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;

import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the person and setting tests do on a screen: find and click by the text shown, save. */
public final class Screens {

    private Screens() {
    }

    public static boolean shows(Activity screen, String text) {
        return AppTestSupport.findText(screen.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view showing the text, or the nearest one around it that takes clicks (a list row). */
    public static void click(View root, String text) {
        View view = AppTestSupport.findText(layout(root), text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks a button of the dialog last shown. */
    public static void clickDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Lays a view out on a 1080 x 4000 screen, so lists bind their rows. */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** Taps the toolbar's text item (save). */
    public static void save(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_text, 0);
        shadowOf(getMainLooper()).idle();
    }
}
