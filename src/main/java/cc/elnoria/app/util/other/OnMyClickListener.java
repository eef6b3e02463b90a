/*
 * Groups clicks into single or double. Each click bumps clickCount and posts a 300 ms delayed
 * check. The first check to run reads the count, dispatches onSingleClick or onDoubleClick, clears
 * the handler's queue and resets the count. Three or more clicks in the window dispatch nothing,
 * and the position passed is 0.
 */
package cc.elnoria.app.util.other;

import android.view.View;

import cc.elnoria.app.util.handler.SafeHandler;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *  避免多重点击
 */

public class OnMyClickListener implements View.OnClickListener {
    private ClickCountCallback callback;
    private int clickCount = 0;
    private SafeHandler delayHandler = new SafeHandler();

    public OnMyClickListener(ClickCountCallback callback) {
        this.callback = callback;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        clickCount++;
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickCount == 1) {
                    callback.onSingleClick(0);
                } else if (clickCount == 2) {
                    callback.onDoubleClick(0);
                }
                // Clearing the queue drops the checks posted by later clicks, so one burst of
                // clicks produces at most one dispatch.
                delayHandler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }
        }, 300);
    }
}
