package com.j.events;

// No-op tracker: every call is ignored.
public final class EventTracker {
    /**
     * The private constructor keeps this the only instance.
     */
    public static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public void logWithTag(Object $this$logEvent, String tag) {
    }

    public void logEvent(Object $this$logEvent) {
    }
}
