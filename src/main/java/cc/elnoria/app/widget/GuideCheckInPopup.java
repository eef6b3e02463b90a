/*
 * Places a guide popup at a fixed spot near the bottom right of the screen, computed from the
 * inherited screen and window sizes. The anchor is used only for its context.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.with.WITHBasePopup;

public class GuideCheckInPopup extends WITHBasePopup {
    private final static String TAG = "GuideCheckInPopup";
    /**
     * Last computed position. It starts at -1 and is returned unchanged when the anchor is null.
     */
    protected int mX = -1;
    protected int mY = -1;

    public GuideCheckInPopup(Context context) {
        super(context);
    }

    @Override
    protected Point calculatePosition(View anchor) {
        if (anchor != null) {
            // Puts the point three quarters across the popup at five sixths of the screen width.
            // Example: a 1080-wide screen and a 400-wide popup give 900 - 300 = 600.
            mX = (mScreenSize.x * 5) / 6 - mWindowWidth * 3 / 4;
            // The popup's bottom edge sits 36dp above the bottom of the screen.
            mY = mScreenSize.y - mWindowHeight - ScreenUtils.dip2px(anchor.getContext(), 36);
            Logger2.e(TAG, "mScreenSize.y = " + mScreenSize.y + " mWindowHeight = " + mWindowHeight + " 36dp = " + ScreenUtils.dip2px(anchor.getContext(), 36) + " mY = " + mY);
            Logger2.e(TAG, "hasNavigationBar = " + ScreenUtils.hasNavigationBar());
            Logger2.e(TAG, "isNavigationBarShow = " + ScreenUtils.isNavigationBarShow(anchor.getContext()));
            Logger2.e(TAG, "getNavigationBarHeight = " + ScreenUtils.getNavigationBarHeight(anchor.getContext()));
        }
        return new Point(mX, mY);
    }
}
