package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageStatusListener {
    /**
     * Callback receiving a chat message once it is reported as sent.
     */
    void onMessageSent(ChatMessage msg);
}
