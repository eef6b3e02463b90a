// Stand-in for the BQMM emoji keyboard SDK's base frame (renamed com.ixdetec): dp to px at the screen's density.
package com.ixdetec.baseframe.utils;

import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
