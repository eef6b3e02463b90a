// Stand-in for Huawei HMS Agent (HMSAgent, over HMS Core push 2.x): the connection is kept in memory; no token is ever delivered (a test calls the app's PushReceiver with one).
package com.huawei.android.hms.agent;

import android.app.Activity;

public final class HMSAgent {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_CONNECTED = -1;

    public interface ConnectHandler {
        void onConnect(int resultCode);
    }

    public interface GetTokenHandler {
        void onResult(int resultCode);
    }

    private static boolean connected;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        synchronized (HMSAgent.class) {
            connected = true;
        }
        handler.onConnect(RESULT_SUCCESS);
    }

    public static final class Push {

        private Push() {
        }

        /** Asks HMS for a token; it arrives later, at the app's PushReceiver.onToken. */
        public static void getToken(GetTokenHandler handler) {
            boolean isConnected;
            synchronized (HMSAgent.class) {
                isConnected = connected;
            }
            handler.onResult(isConnected ? RESULT_SUCCESS : RESULT_NOT_CONNECTED);
        }
    }
}
