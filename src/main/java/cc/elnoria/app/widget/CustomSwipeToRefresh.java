/*
 * A SwipeRefreshLayout that stops intercepting a gesture once horizontal travel since ACTION_DOWN
 * exceeds the system touch slop, so horizontally scrolling children keep the touch. All other
 * cases defer to the parent's interception logic.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float lastX;
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Each later move is compared with this down position, not with the previous move.
                // Example with a slop of 16: a down at x=100 and a move at x=120 gives 20, so the
                // event is not intercepted.
                lastX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值时不拦截
                if (Math.abs(ev.getX() - lastX) > mTouchSlop) return false;
                break;

        }

        return super.onInterceptTouchEvent(ev);

    }
}
