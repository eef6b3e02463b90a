/*
 * Describes one row of a conversation list: its id, unread count, group and pinned flags, a
 * numeric type and the last ChatMessage, with plain accessors and no logic.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.module.chat.provide.ChatMessage;

/**
 * 会话列表条目
 */
public class Conversation {
    private String conversationId;// 会话id
    private int unreadMsgCount;// 未读消息数量
    /**
     * No values for this type are defined here; it is stored and returned unchanged.
     */
    private int type;
    private boolean isGroup;//消息类型是否为群聊
    private boolean isPinned;//是否置顶
    private ChatMessage lastMessage;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The boolean accessors use the isGroup/setGroup and isPinned/setPinned naming, so bean-style
     * introspection sees properties named group and pinned.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
