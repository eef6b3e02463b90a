// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the current user's push settings, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** As in the SDK, the settings are known locally only once fetched or changed since login. */
public class EMPushManager {
    private final EMClient client;
    private final Map<String, EMPushConfigs> configs = new HashMap<>();
    private boolean fetched;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** Null until fetched or changed since login. */
    public synchronized EMPushConfigs getPushConfigs() {
        return fetched ? configs() : null;
    }

    public synchronized EMPushConfigs getPushConfigsFromServer() throws HyphenateException {
        EMPushConfigs pushConfigs = server();
        fetched = true;
        return pushConfigs;
    }

    /** Turns push off (noPush) or on for the groups. */
    public synchronized void updatePushServiceForGroup(List<String> groupIds, boolean noPush) throws HyphenateException {
        Collection<String> noPushGroups = server().noPushGroups;
        noPushGroups.removeAll(groupIds);
        if (noPush) {
            noPushGroups.addAll(groupIds);
        }
        fetched = true;
    }

    /** Null until fetched or changed since login; the list is the caller's own. */
    public synchronized List<String> getNoPushGroups() {
        return fetched ? new ArrayList<>(configs().noPushGroups) : null;
    }

    /** The name push notices show; dropped when no one is logged in. */
    public synchronized void updatePushNickname(String nickname) {
        if (client.getCurrentUser() != null) {
            configs().displayNickname = nickname;
        }
    }

    synchronized void loggedInOrOut() {
        fetched = false;
    }

    synchronized void reset() {
        configs.clear();
        fetched = false;
    }

    private EMPushConfigs server() throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(ErrorCodes.USER_NOT_LOGGED_IN, "User is not logged in");
        }
        return configs();
    }

    private EMPushConfigs configs() {
        EMPushConfigs pushConfigs = configs.get(client.getCurrentUser());
        if (pushConfigs == null) {
            pushConfigs = new EMPushConfigs();
            configs.put(client.getCurrentUser(), pushConfigs);
        }
        return pushConfigs;
    }
}
