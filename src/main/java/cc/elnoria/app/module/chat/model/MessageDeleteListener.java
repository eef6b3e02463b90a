package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageDeleteListener {
    /**
     * Callback receiving the chat message that was deleted.
     */
    void onMessageDeleted(ChatMessage msg);
}
