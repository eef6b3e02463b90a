package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageReadListener {
    /**
     * Callback receiving the chat message whose resend button was tapped.
     */
    void onResendClick(ChatMessage msg);
}
