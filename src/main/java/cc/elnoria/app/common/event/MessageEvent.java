/*
 * Event pairing a text action with a Hyphenate EMMessage. Both fields can be replaced through
 * setters, and the message held is the same reference passed in, not a copy.
 */
package cc.elnoria.app.common.event;

import com.hyphenate.chat.EMMessage;

public class MessageEvent extends BaseEvent {

    private String action;
    private EMMessage message;

    public MessageEvent(String action, EMMessage message) {
        this.action = action;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }
}
