/*
 * Parses a colour string with Color.parseColor, returning the caller's default for null, empty or
 * unparsable input.
 */
package cc.elnoria.app.util.other;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {

    public static int parseColorOrDefault(String color, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {
                // The parameter doubles as the result, so a failed parse leaves it unchanged:
                // "#FF0000" gives 0xFFFF0000, while "red1" is logged and gives defaultColor.
                defaultColor = Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            Logger2.e("ColorUtils", "IllegalArgumentException e:" + e.getMessage());
        }
        return defaultColor;
    }
}
