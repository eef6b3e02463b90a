package cc.elnoria.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created; the last one is the top. It follows
 * the activity lifecycle once registered with the Application (YPActivity registers it when the
 * first screen is created), so every activity of the app is on it, not only YPActivity ones.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Application registeredWith;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following the application's activities. Repeated calls for the same application do
     * nothing. An activity created before this call is not on the stack.
     */
    public synchronized void register(Application application) {
        if (registeredWith == application) {
            return;
        }
        if (registeredWith != null) {
            registeredWith.unregisterActivityLifecycleCallbacks(this);
            activities.clear();
        }
        registeredWith = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The most recently created activity still alive, or null when there is none.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The activity just below the top one, or null when there are fewer than two.
     */
    public synchronized Activity getPreviousActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }

    /**
     * Finishes every activity on the stack, top first. They leave the stack as they are
     * destroyed.
     */
    public void finishAllActivities() {
        List<Activity> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(activities);
        }
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Activity activity = snapshot.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
