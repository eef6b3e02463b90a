/*
 * Event holding an int count and an enabled flag, both mutable through setters. The constants
 * STATE_ACTIVE (1) and STATE_DONE (4) are declared here, but nothing in the class checks count
 * against them.
 */
package cc.elnoria.app.common.event;

public class StateEvent extends BaseEvent {

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 4;

    private int count;
    private boolean enabled;

    public StateEvent(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
