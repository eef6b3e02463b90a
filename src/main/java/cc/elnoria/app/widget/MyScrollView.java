/*
 * ScrollView that drops flings, so movement stops as soon as the finger lifts, and logs every
 * change of scroll offset.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cc.elnoria.app.util.other.Logger2;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 禁用惯性滑动
    @Override
    public void fling(int velocityY) {
    }

    /**
     * Runs for each scroll step and logs the new and old horizontal and vertical offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Logger2.e("onScrollChanged", "l = " + l + " t = " + t + " oldl = " + oldl + " oldt = " + oldt);
    }

}
