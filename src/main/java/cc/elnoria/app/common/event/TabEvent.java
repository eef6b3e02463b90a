package cc.elnoria.app.common.event;

/**
 * Carries a count for the tab badge.
 */
public class TabEvent extends BaseEvent {

    private int count;

    public TabEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
