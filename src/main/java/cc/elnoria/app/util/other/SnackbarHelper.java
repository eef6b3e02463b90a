/*
 * Shows warning and success banners through TSnackbar, one variant anchored to a given view and
 * the others to the activity window's root view. Every method builds a TSnackbar with a text, an
 * icon, a centered message and an action, then calls show() at once; only createActivitySnackbar
 * returns the instance it showed. The error variants fill an empty message with a default text,
 * and the success variant does not.
 */
package cc.elnoria.app.util.other;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cc.elnoria.app.R;

import com.trycatch.mysnackbar.TSnackbar;

/**
 * Snackbar统一帮助类
 *
 */
public class SnackbarHelper {

    private static final int ERROR_COLOR = 0xE6FF4563;

    private static final int SUCCESS = 0XFF4B9DFF;

    public static void showErrorSnackbar(View view, String errorInfo){
        showSnackbar(view, errorInfo, "error");
    }

    public static void showSnackbar(View parentView, String info, String defaultInfo){
        // TextUtils.isEmpty is true for both null and zero length, so showErrorSnackbar(view,
        // null) and showErrorSnackbar(view, "") both display "error".
        info = TextUtils.isEmpty(info) ? defaultInfo : info;
        TSnackbar snackbar_info = TSnackbar.make(parentView, info , -1, 0);
        // The view-anchored variant passes 1 as the first minimum-height argument, where the
        // activity variants pass the status bar height.
        snackbar_info.setMinHeight(1, ScreenUtils.dpToPx(50.0F));
        // The close action's listener has an empty body, so tapping it runs no code from this
        // class.
        snackbar_info.addIcon(R.drawable.svg_ic_tip_warning).setBackgroundColor(ERROR_COLOR).setMessageGravity(Gravity.CENTER).setAction(
                R.drawable.svg_ic_tip_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, 120);
        snackbar_info.show();
    }

    public static void showActivityErrorSnackbar(Activity activity, String errorInfo){
        showActivitySnackbar(activity, errorInfo, "error");
    }

    public static void showActivitySnackbar(Activity activity, String info, String defaultInfo){
        // getRootView() climbs from the content frame to the top of the window's view hierarchy,
        // and the cast to ViewGroup needs that top view to be one.
        ViewGroup activityView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        String errorInfo = TextUtils.isEmpty(info) ? defaultInfo : info;
        TSnackbar snackbar_info = TSnackbar.make(activityView, errorInfo, -1, 0);

        snackbar_info.setMinHeight(ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(40.0F));
        snackbar_info.addIcon(R.drawable.svg_ic_tip_warning).setBackgroundColor(ERROR_COLOR).setMessageGravity(Gravity.CENTER).setAction(
                R.drawable.svg_ic_tip_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, 120);
        snackbar_info.show();
    }

    public static void showSuccessSnackbar(Activity activity, String info){
        ViewGroup activityView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        // Unlike the error variants, info is passed as given, with no fallback for null or empty
        // text.
        TSnackbar snackbar_info = TSnackbar.make(activityView, info, -1, 0);

        snackbar_info.setMinHeight(ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(40.0F));
        // This action takes an empty text label instead of the close drawable, and no trailing
        // number.
        snackbar_info.addIcon(R.drawable.svg_ic_tip_warning).setBackgroundColor(SUCCESS).setMessageGravity(Gravity.CENTER).setAction(
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        snackbar_info.show();
    }

    public static TSnackbar createActivitySnackbar(Activity activity, String info){
        ViewGroup activityView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        // Duration -2 differs from the -1 that every other method here passes, and the shown
        // instance is returned so the caller keeps a handle to it.
        TSnackbar snackbar_info = TSnackbar.make(activityView, info, -2, 0);

        snackbar_info.setMinHeight(ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(activity, 40));
        snackbar_info.addIcon(R.drawable.svg_ic_tip_warning).setBackgroundColor(ERROR_COLOR).setMessageGravity(Gravity.CENTER).setAction(
                R.drawable.svg_ic_tip_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, 120);
        snackbar_info.show();
        return snackbar_info;
    }
}
