/*
 * Converts between dp, sp and pixels, reads screen, window, status-bar and navigation-bar sizes,
 * and toggles fullscreen and navigation-bar hiding on an activity window. Two density sources
 * coexist. DENSITY, read once from system resources at class load, backs the context-free
 * conversions. getDensity reads the application context's display once and caches it for the
 * Context overloads. Each short alias delegates to one core conversion, so its rounding follows
 * that method. The navigation-bar size and visibility checks go through hasSoftKeys, which needs
 * an Activity.
 */
package cc.elnoria.app.util.other;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Describe:屏幕工具
 */
public class ScreenUtils {

    /**
     * Captured once from Resources.getSystem() during class initialization, so it ignores later
     * density changes and per-context configuration.
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Zero means "not read yet". Because the field is public, setting it back to 0 makes the next
     * getDensity call read the display again.
     */
    public static float cachedDensity;

    /**
     * Throwing even from inside the class stops instantiation, including through reflection.
     */
    private ScreenUtils() {
        throw new AssertionError();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Going through the application context ties the metrics to the default display rather
        // than to a particular activity.
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static float getDensity(Context context) {
        // Lazy cache: the first context passed decides the density for all later calls, whatever
        // context they pass.
        if (cachedDensity == 0)
            cachedDensity = getDisplayMetrics(context).density;
        return cachedDensity;
    }

    public static float dp_2_px(float dp) {
        return dp * DENSITY;
    }

    public static float dp_2_px(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static float px_2_dp(float pix) {
        return pix / DENSITY;
    }

    public static int dp_2_px_int(float dpValue) {
        // Adding 0.5 before truncating rounds half up for positive input. 10dp at density 2.75 is
        // 27.5, giving 28. Negative input rounds toward zero after the shift, so -10dp gives -27.
        return (int) (dpValue * DENSITY + 0.5f);
    }

    public static int px_2_dp_int(float pxValue) {
        return (int) (pxValue / DENSITY + 0.5f);
    }

    /**
     * Identical to dp_2_px_int(float).
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * DENSITY + 0.5f);
    }

    public static int dp_2_px_int(Context context, int dp_value) {
        float density = getDensity(context);
        // The product is widened to double before 0.5 is added, then truncated.
        return (int) (dp_value * density + 0.5);
    }

    public static int px_2_dp_int(Context context, int px_value) {
        float density = getDensity(context);
        // Rounds px/density. 100px at density 3 is 33.33, giving 33.
        return (int) (px_value / density + 0.5);
    }

    // The forms the callers use, each on the conversion above that does the same thing.
    public static int dpToPx(float dp) { return dp_2_px_int(dp); }
    /**
     * Rounds the Context-based float conversion. The Context aliases below funnel here and share
     * getDensity's cached value, while the float-only aliases use DENSITY.
     */
    public static int dpToPx(Context context, float dp) { return (int) (dp_2_px(context, dp) + 0.5f); }
    public static int dp2px(float dp) { return dp_2_px_int(dp); }
    public static int dp2px(Context context, float dp) { return dpToPx(context, dp); }
    public static int dip2px(Context context, float dp) { return dpToPx(context, dp); }
    public static int dipToPx(Context context, float dp) { return dpToPx(context, dp); }
    public static int dpToPxInt(Context context, float dp) { return dpToPx(context, dp); }
    public static int dpToPxWithContextInt(Context context, float dp) { return dpToPx(context, dp); }
    public static int toPx(float dp) { return dp_2_px_int(dp); }
    public static int toPx(Context context, float dp) { return dpToPx(context, dp); }
    public static int dpToPxSize(float dp) { return dp_2_px_int(dp); }
    public static int dpToPxRounded(float dp) { return dp_2_px_int(dp); }
    public static float dpToPxFloat(float dp) { return dp_2_px(dp); }
    public static float dpToPxFloat(Context context, float dp) { return dp_2_px(context, dp); }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting. 14sp at density 2 with a 1.15 font
        // scale is 32.2, giving 32.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        // Reads system resources, independent of any window or context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Context context) {
        // Reads the window manager's default display through getDisplayMetrics rather than system
        // resources.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * These Context overloads return the window metrics, not the context-free system values of the
     * same name.
     */
    public static int getScreenWidth(Context context) { return getWindowWidth(context); }
    public static int getScreenHeight(Context context) { return getWindowHeight(context); }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen status_bar_height by name. If it is absent, getIdentifier
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    //底部三个按键是否显示
    public static boolean hasSoftKeys(Context context) {
        boolean hasSoftwareKeys = false;
        if (Build.VERSION.SDK_INT >= 17) {
            // Casts context to Activity, so an application or service context throws
            // ClassCastException.
            Display wm = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            wm.getSize(size);
            wm.getRealSize(realSize);
            // A gap between the real and usable display heights is taken as on-screen keys. For
            // example, real 2340 against usable 2214 counts as soft keys. Only heights are
            // compared.
            if (realSize.y != size.y) {
                hasSoftwareKeys = true;
            }
        } else {
            //This code does not handle all use cases, due to API limitations before 17.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, keys count as on-screen only when neither a permanent menu key nor a
            // hardware back key exists.
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }
        return hasSoftwareKeys;
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when no soft keys are detected, even if the framework dimen exists.
        if (!hasSoftKeys(context)) {
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 for a missing dimen, and this guard keeps the result at 0
        // instead of throwing.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean hasNavigationBarConfig() {
        // Build fingerprints starting with "generic" count as having a navigation bar without
        // consulting the config.
        if (Build.FINGERPRINT.startsWith("generic")) {
            return true;
        }
        int id = Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android");
        // Reads the framework bool config_showNavigationBar. A missing resource id (0) means
        // false.
        return id > 0 && Resources.getSystem().getBoolean(id);
    }

    /**
     * The aliases split by meaning: hasNavigationBar reports the device configuration and ignores
     * its context, while isNavigationBarShow runs the Activity-based soft-key check.
     */
    public static boolean hasNavigationBar() { return hasNavigationBarConfig(); }
    public static boolean hasNavigationBar(Context context) { return hasNavigationBarConfig(); }
    public static boolean isNavigationBarShow(Context context) { return hasSoftKeys(context); }

    public static void hideNavigationBar(Activity activity) {
        // 隐藏虚拟按键，并且全屏
        if (hasNavigationBarConfig()) {
            View decorView = activity.getWindow().getDecorView();
            // HIDE_NAVIGATION plus FULLSCREEN hides both bars. Without an immersive flag, the
            // system shows them again on the next user touch.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static int getDefaultOffset(Context mContext) {
        // mContext is ignored. The result is always 45dp at the system density, for example 124px
        // at density 2.75 (123.75 rounded).
        return dp_2_px_int(45);
    }

    /**
     * 设置全屏与退出全屏
     */
    public static void setFullScreen(Activity context, boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            // FULLSCREEN is set through the window attributes, then LAYOUT_NO_LIMITS lets the
            // window extend past the screen decorations. The else branch undoes both in the same
            // order.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(lp);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = context.getWindow().getAttributes();
            // Clears only the FULLSCREEN bit and leaves the other window flags as they were.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.getWindow().setAttributes(attr);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
