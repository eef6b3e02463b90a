// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): NOT part of the SDK; the chat server's side, for tests and the stand-in server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * What other users and the app's server do on the chat server. The current user's listeners hear
 * of it on the main thread (at once when called there).
 */
public final class ChatServerTestHook {
    private ChatServerTestHook() {
    }

    /**
     * Delivers a message as sent by message.getFrom() (made with the EMMessage factories, then
     * setFrom, and setChatType for a group): it is stored unread in the recipient's conversation
     * (a one-to-one message's getTo(), else the current user) and, if that is the current user,
     * reaches the message listeners through onMessageReceived (onCmdMessageReceived for a command).
     */
    public static void deliverMessage(EMMessage message) {
        EMClient client = EMClient.getInstance();
        String from = message.getFrom();
        String recipient = message.getChatType() == EMMessage.ChatType.Chat ? message.getTo() : client.getCurrentUser();
        if (from == null || from.isEmpty() || recipient == null || recipient.equals(from)) {
            throw new IllegalArgumentException("A message from another user to a user is needed: " + message);
        }
        if (message.getBody() != null && !message.getBody().upload()) {
            throw new IllegalArgumentException("Missing file: " + message.getBody());
        }
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setStatus(EMMessage.Status.SUCCESS);
        client.chatManager().receive(message, recipient);
    }

    /**
     * Passes on a message another user sent (while logged in), as the server does: a copy of it
     * is delivered as by deliverMessage, so the sender's own stays as it is.
     */
    public static void deliverCopy(EMMessage sent) {
        deliverMessage(sent.copy());
    }

    /** The app's server makes a group; a member who is the current user hears onAutoAcceptInvitationFromGroup. */
    public static void createGroup(String groupId, String groupName, String owner, List<String> members) {
        EMClient.getInstance().groupManager().create(groupId, groupName, owner, members);
    }

    /** inviter adds member: onAutoAcceptInvitationFromGroup if the current user, else onMemberJoined. */
    public static void addGroupMember(String groupId, String member, String inviter) {
        EMClient.getInstance().groupManager().addMember(groupId, member, inviter);
    }

    /** The owner removes member: onUserRemoved if the current user, else onMemberExited. */
    public static void removeGroupMember(String groupId, String member) {
        EMClient.getInstance().groupManager().removeMember(groupId, member);
    }

    /** The owner dissolves the group: onGroupDestroyed. */
    public static void destroyGroup(String groupId) {
        EMClient.getInstance().groupManager().destroy(groupId);
    }

    /** The app's server reads a group's members: the owner first, then the others; null when there is no such group. */
    public static List<String> groupMembers(String groupId) {
        EMGroup group = EMClient.getInstance().groupManager().serverGroup(groupId);
        if (group == null) {
            return null;
        }
        List<String> members = new ArrayList<>();
        members.add(group.getOwner());
        members.addAll(group.getMembers());
        return members;
    }

    /** The server ends the current user's session, e.g. 206 (logged in on another device) or 207 (account removed). */
    public static void endSession(int error) {
        EMClient.getInstance().logout(error);
    }

    /** The Huawei push token the chat server holds for this device, or null. */
    public static String hmsPushToken() {
        return EMClient.getInstance().hmsPushToken();
    }

    /** Forgets every user, message, group, setting and listener (call it after each test). */
    public static void reset() {
        EMClient.getInstance().reset();
    }
}
