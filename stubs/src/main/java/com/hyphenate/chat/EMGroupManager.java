// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the chat server's groups and the current user's part in them.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups are made on the chat server by the app's server (ChatServerTestHook.createGroup). The
 * current user's own changes answer through their callback only; the listeners hear of what other
 * users do (ChatServerTestHook), on the main thread.
 */
public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** The local groups are read from the server's at each call, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** A group the current user is in, else null. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = serverGroup(groupId);
        return group != null && group.has(client.getCurrentUser()) ? group : null;
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return group(groupId, false);
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = user();
        List<EMGroup> joined = new ArrayList<>();
        synchronized (groups) {
            for (EMGroup group : groups.values()) {
                if (group.has(user)) {
                    joined.add(group);
                }
            }
        }
        return joined;
    }

    /** Up to pageSize members (not the owner) from the position the cursor holds ("" for the first). */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        List<String> members = group(groupId, true).getMembers();
        int start = cursor == null || cursor.isEmpty() ? 0 : Math.min(Integer.parseInt(cursor), members.size());
        return new EMCursorResult<>(new ArrayList<>(members.subList(start, Math.min(members.size(), start + pageSize))));
    }

    /** Only the owner may remove members. */
    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId, true);
        if (!user().equals(group.getOwner())) {
            throw new HyphenateException(ErrorCodes.GROUP_PERMISSION_DENIED, "Only the owner can remove members");
        }
        group.remove(username);
    }

    /** The owner can't leave. */
    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        try {
            EMGroup group = group(groupId, true);
            if (user().equals(group.getOwner())) {
                throw new HyphenateException(ErrorCodes.GROUP_PERMISSION_DENIED, "The owner can't leave the group");
            }
            group.remove(user());
            client.chatManager().groupLeft(groupId);
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        callback.onSuccess();
    }

    /** Any member may add users; null names and users already in are passed over. */
    public void asyncAddUsersToGroup(String groupId, String[] newMembers, EMCallBack callback) {
        try {
            EMGroup group = group(groupId, true);
            for (String member : newMembers) {
                group.add(member);
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        callback.onSuccess();
    }

    /** The application goes to the owner, who is never the current user here; nothing changes. */
    public void asyncApplyJoinToGroup(String groupId, String reason, EMCallBack callback) {
        try {
            notIn(group(groupId, false));
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        callback.onSuccess();
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        try {
            EMGroup group = group(groupId, false);
            notIn(group);
            group.add(user());
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        callback.onSuccess();
    }

    EMGroup serverGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    /** Makes the group on the server; the current user, if a member, joins it at once (see ChatServerTestHook). */
    void create(String groupId, String groupName, String owner, List<String> members) {
        EMGroup group = new EMGroup(groupId, groupName, owner);
        synchronized (groups) {
            groups.put(groupId, group);
        }
        for (String member : members) {
            if (group.add(member)) {
                joined(group, member, owner);
            }
        }
    }

    void addMember(String groupId, String member, String inviter) {
        EMGroup group = serverGroup(groupId);
        if (group.add(member)) {
            joined(group, member, inviter);
        }
    }

    void removeMember(final String groupId, final String member) {
        final EMGroup group = serverGroup(groupId);
        if (!group.remove(member)) {
            return;
        }
        final String user = client.getCurrentUser();
        if (member.equals(user)) {
            client.chatManager().groupLeft(groupId);
        }
        if (group.has(user) || member.equals(user)) {
            client.onMainThread(new Runnable() {
                @Override
                public void run() {
                    for (EMGroupChangeListener listener : listeners) {
                        if (member.equals(user)) {
                            listener.onUserRemoved(groupId, group.groupName);
                        } else {
                            listener.onMemberExited(groupId, member);
                        }
                    }
                }
            });
        }
    }

    void destroy(final String groupId) {
        final EMGroup group;
        synchronized (groups) {
            group = groups.remove(groupId);
        }
        if (group != null && group.has(client.getCurrentUser())) {
            client.chatManager().groupLeft(groupId);
            client.onMainThread(new Runnable() {
                @Override
                public void run() {
                    for (EMGroupChangeListener listener : listeners) {
                        listener.onGroupDestroyed(groupId, group.groupName);
                    }
                }
            });
        }
    }

    void reset() {
        synchronized (groups) {
            groups.clear();
        }
        listeners.clear();
    }

    /** The current user's listeners hear that member joined: the current user itself (invited, accepted at once) or another. */
    private void joined(final EMGroup group, final String member, final String inviter) {
        final String user = client.getCurrentUser();
        if (user == null || !group.has(user) || user.equals(inviter)) {
            return;
        }
        client.onMainThread(new Runnable() {
            @Override
            public void run() {
                for (EMGroupChangeListener listener : listeners) {
                    if (member.equals(user)) {
                        listener.onAutoAcceptInvitationFromGroup(group.getGroupId(), inviter, "");
                    } else {
                        listener.onMemberJoined(group.getGroupId(), member);
                    }
                }
            }
        });
    }

    /** The group, which must exist and, when mustBeIn, have the current user in it. */
    private EMGroup group(String groupId, boolean mustBeIn) throws HyphenateException {
        String user = user();
        EMGroup group = serverGroup(groupId);
        if (group == null) {
            throw new HyphenateException(ErrorCodes.GROUP_NOT_FOUND, "Group not found: " + groupId);
        }
        if (mustBeIn && !group.has(user)) {
            throw new HyphenateException(ErrorCodes.GROUP_NOT_JOINED, "Not a member of group " + groupId);
        }
        return group;
    }

    private void notIn(EMGroup group) throws HyphenateException {
        if (group.has(user())) {
            throw new HyphenateException(ErrorCodes.GROUP_ALREADY_JOINED, "Already a member of group " + group.getGroupId());
        }
    }

    private String user() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(ErrorCodes.USER_NOT_LOGGED_IN, "User is not logged in");
        }
        return user;
    }
}
