/*
 * Abstract root with no members that every event class here extends.
 */
package cc.elnoria.app.common.event;

public abstract class BaseEvent {
}
