package cc.elnoria.app.module.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cc.elnoria.app.AppTestSupport;

/** Typing into a screen and finding what it shows by its text (snackbars, list rows, dialog buttons). */
final class Views {

    private Views() {
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean shows(Activity activity, String text) {
        return AppTestSupport.findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view showing the text, or the nearest one around it that takes clicks (a list row). */
    static void click(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        View view = AppTestSupport.findText(root, text);
        while (view != null && !view.hasOnClickListeners() && view != root) view = (View) view.getParent();
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
    }
}
