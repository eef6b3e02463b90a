// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): each user's conversations, sending and receiving messages.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** Each user's stored conversations by id (the SDK's database); "" holds those made while no one is logged in. */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    /** The current user's conversations in memory. */
    private final Map<String, EMConversation> loaded = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends at once on the calling thread: the message (unless a command) is stored in its
     * conversation, then goes out as the current user and ends SUCCESS, or FAIL when it has no
     * receiver, no one is logged in, the group doesn't take it or a file is missing; its status
     * callback is told. Own messages reach no message listener.
     */
    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        message.setFrom(user == null ? "" : user);
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getTo() == null || message.getTo().isEmpty()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.statusCallback != null) {
                message.statusCallback.onError(ErrorCodes.INVALID_USER_NAME, "No receiver");
            }
            return;
        }
        if (message.getType() != EMMessage.Type.CMD) {
            EMConversation conversation = conversation(message);
            if (conversation.find(message.getMsgId()) == null) {
                message.setMsgTime(System.currentTimeMillis());
                conversation.insert(message);
            }
        }
        int error = 0;
        String description = null;
        if (user == null) {
            error = ErrorCodes.USER_NOT_LOGGED_IN;
            description = "User is not logged in";
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = client.groupManager().serverGroup(message.getTo());
            if (group == null) {
                error = ErrorCodes.GROUP_NOT_FOUND;
                description = "Group not found";
            } else if (!group.has(user)) {
                error = ErrorCodes.GROUP_NOT_JOINED;
                description = "Not a member of the group";
            }
        }
        if (error == 0 && message.getBody() != null && !message.getBody().upload()) {
            error = ErrorCodes.FILE_NOT_FOUND;
            description = "File not found";
        }
        message.setStatus(error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        EMCallBack callback = message.statusCallback;
        if (callback != null) {
            if (error == 0) {
                callback.onSuccess();
            } else {
                callback.onError(error, description);
            }
        }
    }

    /** Stores the message in its conversation without sending it. */
    public void saveMessage(EMMessage message) {
        EMConversation conversation = conversation(message);
        if (!conversation.replace(message)) {
            conversation.insert(message);
        }
    }

    /** Stores the changed message in place of the one with its id; false when none is stored. */
    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId(), message.conversationType(), false);
        return conversation != null && conversation.replace(message);
    }

    /** The conversation, loading it into memory; null when it doesn't exist and isn't to be made. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (loaded) {
            EMConversation conversation = loaded.get(id);
            if (conversation == null) {
                Map<String, EMConversation> store = store(client.getCurrentUser());
                if (!createIfNotExists && !store.containsKey(id)) {
                    return null;
                }
                conversation = storedConversation(store, id, type);
                conversation.load();
                loaded.put(id, conversation);
            }
            return conversation;
        }
    }

    /** The conversations in memory by id; writers lock the map. */
    public Map<String, EMConversation> getAllConversations() {
        return loaded;
    }

    /** Loads every stored conversation of the current user into memory. */
    public void loadAllConversations() {
        synchronized (loaded) {
            for (EMConversation conversation : store(client.getCurrentUser()).values()) {
                getConversation(conversation.conversationId(), conversation.getType(), false);
            }
        }
    }

    /** Drops the conversation from memory, and from the store too when deleteMessages; false when there is none. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (loaded) {
            Map<String, EMConversation> store = store(client.getCurrentUser());
            EMConversation conversation = store.get(id);
            loaded.remove(id);
            if (conversation != null) {
                if (deleteMessages) {
                    store.remove(id);
                } else {
                    conversation.unload();
                }
            }
            return conversation != null;
        }
    }

    /** Stores a message that arrived for recipient; the current user's listeners hear of it on the main thread. */
    void receive(final EMMessage message, String recipient) {
        boolean forCurrentUser = recipient.equals(client.getCurrentUser());
        if (message.getType() != EMMessage.Type.CMD) {
            message.setUnread(true);
            if (forCurrentUser) {
                conversation(message).insert(message);
            } else {
                synchronized (loaded) {
                    storedConversation(store(recipient), message.conversationId(), message.conversationType()).insert(message);
                }
            }
        }
        if (!forCurrentUser) {
            return;
        }
        final List<EMMessage> messages = Collections.singletonList(message);
        client.onMainThread(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(messages);
                    } else {
                        listener.onMessageReceived(messages);
                    }
                }
            }
        });
    }

    /** Login or logout: the memory is emptied and the next user's conversations wait to be loaded. */
    void unloadAll() {
        synchronized (loaded) {
            for (EMConversation conversation : loaded.values()) {
                conversation.unload();
            }
            loaded.clear();
        }
    }

    /** The current user leaves a group: its conversation goes if the options say so. */
    void groupLeft(String groupId) {
        if (client.options().deleteMessagesAsExitGroup) {
            deleteConversation(groupId, true);
        }
    }

    void reset() {
        synchronized (loaded) {
            loaded.clear();
            stores.clear();
            listeners.clear();
        }
    }

    private EMConversation conversation(EMMessage message) {
        return getConversation(message.conversationId(), message.conversationType(), true);
    }

    private EMConversation storedConversation(Map<String, EMConversation> store, String id, EMConversation.EMConversationType type) {
        EMConversation conversation = store.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            store.put(id, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> store(String user) {
        synchronized (stores) {
            String key = user == null ? "" : user;
            Map<String, EMConversation> store = stores.get(key);
            if (store == null) {
                store = new HashMap<>();
                stores.put(key, store);
            }
            return store;
        }
    }
}
