package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageDeleteListener {
    /**
     * Callback receiving the chat message whose sender avatar was long-pressed.
     */
    void onAvatarLongClick(ChatMessage msg);
}
