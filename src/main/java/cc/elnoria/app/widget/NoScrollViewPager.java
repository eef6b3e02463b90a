package cc.elnoria.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that the user cannot swipe; pages change only through setCurrentItem (driven by
 * tabs). setHasScrollAnim(false) makes those changes jump without the slide.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean hasScrollAnim = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasScrollAnim(boolean hasScrollAnim) {
        this.hasScrollAnim = hasScrollAnim;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, hasScrollAnim);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
