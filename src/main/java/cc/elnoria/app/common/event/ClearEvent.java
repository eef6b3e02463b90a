/*
 * Event with no fields, so only its type tells receivers anything.
 */
package cc.elnoria.app.common.event;

public class ClearEvent extends BaseEvent {

    public ClearEvent() {
    }
}
