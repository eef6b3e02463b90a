package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageReceiveListener {
    /**
     * Callback receiving each chat message as it is received.
     */
    void onMessageReceived(ChatMessage msg);
}
