package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageReadListener {
    /**
     * Callback receiving a chat message once it is reported as read.
     */
    void onMessageRead(ChatMessage msg);
}
