package cc.elnoria.app.module.person;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import cc.elnoria.app.AppTestSupport;
import cc.elnoria.app.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the person and setting tests do on a screen: find and click by the text shown, save, turn a picker's wheels. */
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

    /** Turns wheel number `wheel` of the picker dialog last shown to item `item`, as a finger would. */
    public static void turnWheel(int wheel, int item) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        NumberPicker picker = wheels.get(wheel);
        int old = picker.getValue();
        picker.setValue(item);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) listener.onValueChange(picker, old, item);
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }
}
