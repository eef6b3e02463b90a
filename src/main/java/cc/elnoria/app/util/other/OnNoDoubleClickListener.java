/*
 * Throttles clicks. A click is passed to onNoDoubleClick only when more than intervalMillis (1000
 * ms by default) has passed since the last accepted click. Dropped clicks do not move
 * lastClickTime. With clicks at t, t+500 and t+1001, the first and third run.
 */
package cc.elnoria.app.util.other;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 不导致双击的click事件
 * 这个可以作为所有的一次点击立即就有反应的OnClickListener。
 */

public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    /**
     * 间隔
     */
    private int intervalMillis = 1000;

    /**
     * 上次点击的时间
     */
    private long lastClickTime = 0;

    public OnNoDoubleClickListener() {
    }

    public OnNoDoubleClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onNoDoubleClick(View v);

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        long timeMillis = System.currentTimeMillis();        //如果上次点击的时间离现在间隔时间大于所属要求的间隔
        // A strict comparison: a click exactly intervalMillis after the last accepted one is
        // dropped.
        if (timeMillis - lastClickTime > intervalMillis) {
            lastClickTime = timeMillis;
            onNoDoubleClick(v);
        }
    }
}
