/*
 * Static helpers that put a drawable after a text view's text and write a width or height into a
 * view's layout params, creating plain params when the view has none.
 */
package cc.elnoria.app.util.other;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small view helpers: a trailing compound drawable and fixed sizes.
 */
public class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * Puts the drawable at the end of the text with the given padding; a null drawable removes
     * any compound drawables.
     */
    public static void setCompoundDrawable(TextView textView, Drawable drawable, int drawablePadding) {
        if (drawable != null) {
            // A compound drawable set through setCompoundDrawables is drawn at its bounds, and
            // empty bounds draw nothing, so the intrinsic size is applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
        // With no drawable the padding drops to 0, so no gap is left after the text.
        textView.setCompoundDrawablePadding(drawable == null ? 0 : drawablePadding);
    }

    public static void setDrawable(TextView textView, Drawable drawable, int drawablePadding) {
        setCompoundDrawable(textView, drawable, drawablePadding);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent may have no layout params; plain ViewGroup params are
        // created then.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // New params get WRAP_CONTENT for the height, since only the width is given.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
