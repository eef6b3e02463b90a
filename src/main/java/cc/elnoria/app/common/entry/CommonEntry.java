/*
 * Subclass of BaseEvent that declares no fields or methods of its own.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.common.event.BaseEvent;

public class CommonEntry extends BaseEvent {
}
