/*
 * Loads three DIN fonts from the app's assets as Typeface objects. Each call reads the named font
 * file through the given context's AssetManager.
 */
package cc.elnoria.app.widget.textview;

import android.content.Context;
import android.graphics.Typeface;

public class DinTypefaces {

    public static Typeface getDinAlternateBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "DIN-Alternate-Bold.ttf");
    }

    public static Typeface getDinProBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "DINPro-Bold.otf");
    }

    public static Typeface getDinProMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "DINPro-Medium.otf");
    }
}
