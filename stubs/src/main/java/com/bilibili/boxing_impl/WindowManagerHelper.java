// Stand-in for boxing-impl (com.bilibili:boxing-impl): screen, toolbar and status bar heights.
package com.bilibili.boxing_impl;

import android.content.Context;
import android.content.res.TypedArray;

public class WindowManagerHelper {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The theme's action bar height, or 0 when the theme has none. */
    public static int getToolbarHeight(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return attrs.getDimensionPixelSize(0, 0);
        } finally {
            attrs.recycle();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
