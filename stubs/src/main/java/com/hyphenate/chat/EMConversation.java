// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): a conversation with a user or group, its messages in time order.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * All messages stay stored; the ones from firstLoaded on are "in memory", as the SDK keeps only
 * the latest of a conversation loaded from its database and loads older ones on demand.
 */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private int firstLoaded;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** The messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(firstLoaded, messages.size()));
    }

    /** All stored messages, loaded or not. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) {
            message.unread = false;
        }
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        EMMessage message = find(msgId);
        if (message != null && markAsRead) {
            message.unread = false;
        }
        return message;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                return messages.get(i);
            }
        }
        return null;
    }

    /**
     * Up to pageSize stored messages just older than startMsgId (oldest first; the newest ones when
     * startMsgId is empty), now also held in memory. The list is the caller's own.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = messages.indexOf(find(startMsgId));
        }
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public synchronized void removeMessage(String msgId) {
        int index = messages.indexOf(find(msgId));
        if (index >= 0) {
            messages.remove(index);
            if (index < firstLoaded) {
                firstLoaded--;
            }
        }
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Stores the message after those not newer than it, in memory. */
    synchronized void insert(EMMessage message) {
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
        firstLoaded = Math.min(firstLoaded, index);
    }

    /** Swaps the stored message of the same id for this one; false when none is stored. */
    synchronized boolean replace(EMMessage message) {
        int index = messages.indexOf(find(message.getMsgId()));
        if (index >= 0) {
            messages.set(index, message);
        }
        return index >= 0;
    }

    /** Loaded from the database: only the latest message is in memory. */
    synchronized void load() {
        firstLoaded = Math.max(0, messages.size() - 1);
    }

    synchronized void unload() {
        firstLoaded = messages.size();
    }
}
