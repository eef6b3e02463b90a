package cc.elnoria.app.common.event;

/**
 * Carries the position of a tab.
 */
public class PositionEvent extends BaseEvent {

    private int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
