/*
 * A ViewPager whose height follows the measured height of its current page, unless the parent
 * gives an exact height. Each constructor registers a page-change listener that calls
 * requestLayout when a page is selected, so onMeasure runs again for the new page. onMeasure
 * measures the child at the current index, and measureHeight turns that child's height and the
 * incoming spec into the final height.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class AutoFitViewPager extends ViewPager {

    public AutoFitViewPager(Context context) {
        this(context, null);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public AutoFitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the child whose index equals the current item. If there is no such child, the view
        // is null and measureHeight falls back to 0 or the exact size.
        View currentView = getChildAt(getCurrentItem());
        if (currentView != null) {
            // Re-measures the child with the pager's own specs, so its measured height reflects
            // its content under the parent's limits.
            currentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, currentView));
    }

    /**
     * EXACTLY returns the spec size. Otherwise the result is the child's height, capped under
     * AT_MOST. Example: AT_MOST 500 with a child of 320 gives 320, a child of 800 gives 500, and
     * UNSPECIFIED with 800 gives 800.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }else{
            if (view == null){
                result = 0;
            } else {
                result = view.getMeasuredHeight();
            }

            if (specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
