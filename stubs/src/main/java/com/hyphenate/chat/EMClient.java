// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the in-process chat client, its login and managers.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls back on the calling thread; listeners are called on the main thread. The chat server's
 * side (other users' messages and group changes) is ChatServerTestHook.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** Password of each user who has logged in: the first login registers the user. */
    private final Map<String, String> accounts = new HashMap<>();
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    /** The Huawei push token this device handed the chat server, which pushes through it. */
    private volatile String hmsPushToken;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Fails with 101/102 for an empty name/password, 200 while someone is logged in, 202 for a
     * password other than the user's first one. On success the connection listeners hear onConnected.
     */
    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        synchronized (accounts) {
            if (username == null || username.isEmpty()) {
                error = ErrorCodes.INVALID_USER_NAME;
            } else if (password == null || password.isEmpty()) {
                error = ErrorCodes.INVALID_PASSWORD;
            } else if (currentUser != null) {
                error = ErrorCodes.USER_ALREADY_LOGGED_IN;
            } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                error = ErrorCodes.AUTHENTICATION_FAILED;
            } else {
                accounts.put(username, password);
                chatManager.unloadAll();
                currentUser = username;
                pushManager.loggedInOrOut();
            }
        }
        if (error != 0) {
            callback.onError(error, loginError(error));
            return;
        }
        callback.onSuccess();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        logout(ErrorCodes.USER_NOT_LOGGED_IN);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(ErrorCodes.USER_NOT_LOGGED_IN);
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** A user is logged in and, as the options ask, stays so from one start to the next. */
    public boolean isLoggedInBefore() {
        return currentUser != null && options.autoLogin;
    }

    /** Push registration is a no-op here. */
    public void sendHMSPushTokenToServer(String appId, String token) {
        hmsPushToken = token;
    }

    String hmsPushToken() {
        return hmsPushToken;
    }

    public Context getContext() {
        return context;
    }

    EMOptions options() {
        return options;
    }

    /** Logs the current user out; the connection listeners hear onDisconnected(error). */
    void logout(final int error) {
        synchronized (accounts) {
            if (currentUser == null) {
                return;
            }
            currentUser = null;
            chatManager.unloadAll();
            pushManager.loggedInOrOut();
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(error);
                }
            }
        });
    }

    void reset() {
        synchronized (accounts) {
            currentUser = null;
            accounts.clear();
        }
        connectionListeners.clear();
        hmsPushToken = null;
        chatManager.reset();
        groupManager.reset();
        pushManager.reset();
    }

    /** Runs at once on the main thread, else posts to it. */
    void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String loginError(int error) {
        switch (error) {
            case ErrorCodes.INVALID_USER_NAME:
                return "Invalid user name";
            case ErrorCodes.INVALID_PASSWORD:
                return "Invalid password";
            case ErrorCodes.USER_ALREADY_LOGGED_IN:
                return "A user is already logged in";
            default:
                return "Wrong user name or password";
        }
    }
}
