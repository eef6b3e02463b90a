/*
 * Image view whose height is fixed to the screen height less 148dp and the status bar, plus the
 * navigation bar height when the device has one; width is measured as usual.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;

public class WithImageView extends android.support.v7.widget.AppCompatImageView {

    public int imageHeight;
    public WithImageView(Context context) {
        this(context, null);
    }

    public WithImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Computed once here. For example, a 1920px screen at density 3 with a 72px status bar
        // gives 1920 - 444 - 72 = 1404, or 1548 with a 144px navigation bar.
        imageHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 148) - ScreenUtils.getStatusBarHeight
                (context);
        Logger2.e("WithImageView", "screenHeight = " + ScreenUtils.getScreenHeight(context)
                + " 148dp = " + ScreenUtils.dp2px(context, 148)
                + " statusBarHeight = " + ScreenUtils.getStatusBarHeight(context)
                + " imageHeight = " + imageHeight);
        if (ScreenUtils.hasNavigationBar(context)) {
            imageHeight += ScreenUtils.getNavigationBarHeight(context);
        }
        Logger2.e("WithImageView", "imageHeight = " + imageHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The EXACTLY spec replaces whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
    }
}
