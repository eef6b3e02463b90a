package cc.elnoria.app.common.event;

/**
 * Carries an id string, e.g. the bill id of a pay-order notification.
 */
public class NameEvent extends BaseEvent {

    private String id;

    public NameEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
