/*
 * Reports whether a call came within 500 ms of the previous call. The state is static, so all
 * callers in the process share one timer.
 */
package cc.elnoria.app.util.other;

/**
 * 防暴力调用
 */
public class RapidCallGuard {

    private static long lastCheckTime = 0;
    private static final int THROTTLE_MS = 500;

    public static void reset() {
        lastCheckTime = 0;
    }

    /**
     * 检查click方法中逻辑操作是否被调用过于频繁
     * 如果点击时间间隔不大于节流阈值，视为频繁点击
     */

    public static synchronized boolean isRapidCall() {
        long now = System.currentTimeMillis();
        boolean rapid = (now - lastCheckTime) <= THROTTLE_MS;
        // The timestamp updates even for rapid calls, so calls every 400 ms all stay rapid.
        lastCheckTime = now;
        return rapid;
    }
}
