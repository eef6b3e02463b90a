/*
 * A ListView whose height is capped at mMaxHeight. Each measure pass replaces the parent's height
 * spec with an AT_MOST spec of that size. The default cap is so large that the list in effect
 * sizes to its content.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WITHWrapContentListView extends ListView {
    /**
     * Shifted right by two so the value fits in a MeasureSpec's 30-bit size field, since the top
     * two bits hold the mode.
     */
    private int mMaxHeight = Integer.MAX_VALUE >> 2;// 最大高度

    public WITHWrapContentListView(Context context) {
        super(context);
    }

    public WITHWrapContentListView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    public WITHWrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WITHWrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 设置最大高度
    public void setMaxHeight(int maxHeight) {
        // Requests a new layout only when the cap actually changes.
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded even when it is EXACTLY. Under AT_MOST, ListView
        // measures its children and takes their total height, up to the cap.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
