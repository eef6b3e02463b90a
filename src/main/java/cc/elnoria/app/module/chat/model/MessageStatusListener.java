package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageStatusListener {
    /**
     * Callback receiving the chat message whose sender avatar was tapped.
     */
    void onAvatarClick(ChatMessage msg);
}
