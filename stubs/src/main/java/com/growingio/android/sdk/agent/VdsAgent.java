// Stand-in for GrowingIO (com.growingio.android:vds-android-agent): the hooks the instrumented callbacks call; it records nothing and shows nothing.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * The app shows each dialog, toast and popup itself before it calls the show* hooks, so they
 * show nothing a second time; isRightClass answers false, so those hooks are not even reached.
 */
public final class VdsAgent {

    private VdsAgent() {
    }

    /** Whether the tracker wants to follow this call; no tracker runs here. */
    public static boolean isRightClass(String className, String methodName, String methodDesc, String targetClass) {
        return false;
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void clickOn(View view) {
    }

    public static void handleClickResult(Object result) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean checked) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onMenuItemClick(Object listener, MenuItem item) {
    }

    public static void onRatingChanged(Object listener, RatingBar ratingBar, float rating, boolean fromUser) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
    }
}
