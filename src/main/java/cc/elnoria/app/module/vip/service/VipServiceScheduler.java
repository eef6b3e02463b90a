/*
 * Stops VipService one minute after scheduleClose unless cancelClose runs first, using a lazily
 * created handler and runnable kept in static fields.
 */
package cc.elnoria.app.module.vip.service;

import android.content.Intent;

import cc.elnoria.app.util.handler.SafeHandler;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.Logger2;

public class VipServiceScheduler {
    private static SafeHandler handler;
    private static Runnable closeRunnable;

    /**
     * The delay is 60 * 1000 = 60000 ms; calling again before it fires posts the same runnable a
     * second time, and the first run removes the rest.
     */
    public static void scheduleClose() {
        if (handler == null) {
            handler = new SafeHandler();
        }
        if (closeRunnable == null) {
            closeRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger2.e("closeService");
                    // Clearing the statics first lets a later scheduleClose build a fresh handler
                    // and runnable.
                    cancelClose();
                    Intent intent = new Intent(AppContext.getContext(), VipService.class);
                    AppContext.getContext().stopService(intent);
                }
            };
        }
        handler.postDelayed(closeRunnable, 60*1000);
    }

    public static void cancelClose() {
        if (handler != null && closeRunnable != null) {
            // Both statics are nulled, so a call with nothing pending does nothing and the next
            // schedule starts over.
            handler.removeCallbacks(closeRunnable);
            handler = null;
            closeRunnable = null;
        }
    }
}
