package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

/**
 * 长按消息监听器
 */

public interface MessageRecallListener {
    /**
     * Receives the long-pressed message itself, not only its ID.
     */
    void onItemLongClick(ChatMessage message);
}
