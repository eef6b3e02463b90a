package cc.elnoria.app.widget.with;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values of the current theme's attributes.
 */
public class ThemeAttrUtils {

    private ThemeAttrUtils() {
    }

    /**
     * The float the theme gives the attribute, or 1 (no change) when the theme does not set it.
     */
    public static float getFloatAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        return 1f;
    }
}
