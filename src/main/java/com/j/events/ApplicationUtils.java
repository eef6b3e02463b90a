/*
 * Static access to event tracking: getInstance ignores its argument and returns the single shared
 * EventTracker.
 */
package com.j.events;

import android.app.Application;
import android.content.Context;

public final class ApplicationUtils {

    public static EventTracker getInstance(Application application) {
        return EventTracker.INSTANCE;
    }

    // Event tracking is always reported as disabled.
    public static boolean isEnabled(Context context) {
        return false;
    }

    private ApplicationUtils() {
        // Blocks instantiation, even via reflection.
        throw new AssertionError();
    }
}
