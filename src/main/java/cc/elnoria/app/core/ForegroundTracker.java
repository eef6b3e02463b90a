package cc.elnoria.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app has a started (visible) activity. It counts onStart/onStop of every
 * activity once registered with the Application; YPActivity registers it when the first screen
 * is created.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private int startedCount;
    private Application registeredWith;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Starts counting the application's activities. Repeated calls for the same application do
     * nothing.
     */
    public synchronized void register(Application application) {
        if (registeredWith == application) {
            return;
        }
        if (registeredWith != null) {
            registeredWith.unregisterActivityLifecycleCallbacks(this);
            startedCount = 0;
        }
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
