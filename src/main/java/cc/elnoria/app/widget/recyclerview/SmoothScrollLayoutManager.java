/*
 * LinearLayoutManager whose smoothScrollToPosition builds a LinearSmoothScroller with a speed that
 * can be changed; setSpeedFactor affects scrolls started after the call.
 */
package cc.elnoria.app.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    private float speedFactor = 25F;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel equal speedFactor divided by screen dpi: 25 at 480 dpi
                // gives about 0.052 ms per pixel, and a larger factor scrolls more slowly.
                return speedFactor / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void setSpeedFactor(float factor) {
        this.speedFactor = factor;
    }
}
