package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

public interface MessageReceiveListener {
    /**
     * Called when the user taps a message's content (image, video, red packet or share).
     */
    void onContentClick(ChatMessage msg);
}
