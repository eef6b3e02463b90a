// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): a chat group, its owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    final String groupName;
    private final String owner;
    /** Without the owner. */
    private final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    /** The members but the owner; the list is the caller's own. */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized boolean has(String user) {
        return user != null && (user.equals(owner) || members.contains(user));
    }

    /** False when the user was in already. */
    synchronized boolean add(String user) {
        if (user == null || has(user)) {
            return false;
        }
        members.add(user);
        return true;
    }

    synchronized boolean remove(String user) {
        return members.remove(user);
    }
}
