package cc.elnoria.app.widget.with;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle filled with a colour (state list), used for tag and status badges.
 */
public class CornerDrawable extends GradientDrawable {

    public CornerDrawable() {
        setShape(RECTANGLE);
    }

    public void setFillColor(ColorStateList colors) {
        setColor(colors);
    }
}
