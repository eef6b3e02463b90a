/*
 * Fires onDoubleClick when a click follows the previous one within intervalMillis, 300 by default.
 * The time of every click is recorded, so a third quick click pairs with the second. Clicks at 0,
 * 200 and 400 ms fire twice.
 */
package cc.elnoria.app.util.other;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *  双击事件Listener
 */

public abstract class OnDoubleClickListener implements View.OnClickListener {
    private static final String TAG = "OnDoubleClickListener";
    private long intervalMillis = 300;//事件之间的间隔
    private long lastClickTime = 0;//上次点击的时间

    public OnDoubleClickListener() {
    }

    /**
     * Overrides the default 300 ms window for this instance.
     */
    public OnDoubleClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onDoubleClick(View v);

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        long timeMillis = System.currentTimeMillis();
        // On the very first click lastClickTime is 0, so the gap is the whole epoch time and the
        // click cannot count as a double.
        if (isWithinInterval(timeMillis)) {//当前间隔是在允许的范围内
            lastClickTime = timeMillis;
            onDoubleClick(v);
        } else {//否则只更新上次时间，不执行双击事件
            lastClickTime = timeMillis;
        }
    }

    private boolean isWithinInterval(long timeMillis) {
        // A strict comparison: a gap of exactly intervalMillis does not count as a double click.
        return timeMillis - lastClickTime < intervalMillis;

    }

}
