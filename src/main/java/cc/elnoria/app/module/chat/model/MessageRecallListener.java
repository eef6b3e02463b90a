package cc.elnoria.app.module.chat.model;

import cc.elnoria.app.module.chat.provide.ChatMessage;

/**
 * 对方撤回信息监听器
 */

public interface MessageRecallListener {
    /**
     * Receives the recalled message itself, not only its ID.
     */
    void onMessageRecalled(ChatMessage message);
}
