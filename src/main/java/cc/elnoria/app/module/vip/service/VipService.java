/*
 * Started service that keeps one WebSocket open to the notifications endpoint and turns bill
 * messages into app events. The socket lives in a static field shared by all instances. onCreate
 * and connectWebSocket cancel any previous socket before opening a new one, and onStartCommand
 * reconnects only when the field is null. The listener's onClosed and onFailure set the field back
 * to null. On open the listener joins the current user's channel, and each matching bill message
 * posts its bill id through EventPoster and is acknowledged by its id. onDestroy cancels the
 * socket.
 */
package cc.elnoria.app.module.vip.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cc.elnoria.app.R;
import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.VipSocketResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.activity.PayOrderActivity;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.NetworkUtils;
import cc.elnoria.app.util.other.Logger2;

import com.alibaba.fastjson.JSON;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class VipService extends Service {
    /**
     * Extra name under which start passes the response string in the service intent.
     */
    private static final String KEY_VIP_RESPONSE = "key_vip_response";

    private static String TAG = "Service";

    /**
     * Static so the socket outlives a single service instance; the listener compares against it
     * before clearing it.
     */
    private static WebSocket webSocket;
    private OkHttpClient client;

    private Context context;

    /**
     * Records the activity as context and starts this service with the response string as an
     * extra; any exception from startService is logged and swallowed, so callers get no failure
     * signal.
     */
    public void start(Activity context, String vipResponseString) {
        try {
            this.context = context;
            Logger2.e(TAG, "startService success");
            Intent intent = new Intent(context, VipService.class);
            intent.putExtra(KEY_VIP_RESPONSE, vipResponseString);
            context.startService(intent);
        } catch (Exception e) {
            Logger2.e(TAG, "startService e = " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both branches end in connectWebSocket, which itself cancels a socket left over from an
        // earlier instance.
        if (webSocket == null) {
            connectWebSocket();
        } else {
            webSocket.cancel();
            connectWebSocket();
        }
    }

    /**
     * Synchronized on this instance, so calls on one service cannot interleave the cancel and the
     * replacement.
     */
    private synchronized void connectWebSocket() {
        if (webSocket != null) {
            webSocket.cancel();
        }
        // The OkHttp client comes from RetrofitClient and is fetched once per service instance.
        if (client == null) {
            client = RetrofitClient.getOkHttpClient();
        }
        Request request;
        // The endpoint follows the REST base URL. A base containing the dev host selects the test
        // socket, with a User-Agent made of device model, SDK level, version name, network type
        // and channel code. Any other base selects the production socket with only an Origin
        // header.
        if (ApiPaths.baseUrl.contains("dev.api.example")) { // 测试环境
            request = new Request.Builder()
                    .url(socketUrl("wss://lord.service.example/websocket/notifications"))
                    .addHeader("Origin", "lord.portal.example")
                    .addHeader("User-Agent", String.format("devn=%s;osv=%s;appv=%s;ns=%s;channel=%s;type=Android",
                            android.os.Build.MODEL,
                            String.valueOf(android.os.Build.VERSION.SDK_INT),
                            AppInfo.getVersionName(),
                            NetworkUtils.getNetworkType(),
                            ApiPaths.channelCode))
                    .build();
        } else { // 生产环境
            request = new Request.Builder()
                    .url(socketUrl("wss://api2.service.example/websocket/notifications"))
                    .addHeader("Origin", "api2.service.example")
                    .build();
        }

        VipSocketListener webSocketListener = new VipSocketListener();
        // newWebSocket connects asynchronously; every outcome arrives through VipSocketListener
        // callbacks.
        webSocket = client.newWebSocket(request, webSocketListener);
    }

    /**
     * The socket address is a setting: the manifest meta-data cc.elnoria.app.WS_NOTIFICATIONS when
     * it is set, else the address the branch names.
     */
    private String socketUrl(String namedUrl) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a missing or empty
            // value also falls back to namedUrl.
            String url = appInfo.metaData == null ? null : appInfo.metaData.getString("cc.elnoria.app.WS_NOTIFICATIONS");
            return TextUtils.isEmpty(url) ? namedUrl : url;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of this app's own package fails, the address named by the branch is
            // used.
            return namedUrl;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand invoke");
        // Reconnects only after the listener has cleared the socket following a close or failure;
        // a live socket is left alone.
        if (webSocket == null) {
            connectWebSocket();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger2.e("onDestroy mWebSocket");
        Logger2.e("onDestroy Service");
        if (webSocket != null) {
            // cancel drops the connection at once and discards queued messages instead of running
            // a close handshake.
            webSocket.cancel();
        }
        super.onDestroy();
    }

    private void showNotification(String title) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("id", title);
        PendingIntent pendingIntent = PendingIntent.getActivity(VipService.this, 0,
                intent, 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this, "1")
                .setContentTitle("This is  content title")
                .setContentText("this is content text")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .build();
        manager.notify(1, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    /**
     * websocket回调
     */
    class VipSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.e("MyWebSocketListener", "onOpen");
            super.onOpen(webSocket, response);
            // Subscribes to the user's own channel as soon as the connection opens, e.g. user 42
            // sends "join:users:42".
            VipService.webSocket.send(String.format("join:users:%s", AccountHelper.getUserId()));
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            try {
                // Malformed JSON or a null nested field throws into the empty catch, so such
                // messages are dropped without a trace.
                VipSocketResponse VipSocketResponse = JSON.parseObject(text, VipSocketResponse.class);
                // Accepts only messages that have an id, are addressed to "-all" or to
                // "users:<current user id>", are titled "bill" and carry a non-empty bill id;
                // others are neither posted nor acknowledged.
                if (VipSocketResponse != null &&
                        !TextUtils.isEmpty(VipSocketResponse.getId()) &&
                        !ListUtils.isEmpty(VipSocketResponse.getTo()) &&
                        (VipSocketResponse.getTo().contains("-all") ||
                                VipSocketResponse.getTo().contains((String.format("users:%s", AccountHelper.getUserId())))) &&
                        !TextUtils.isEmpty(VipSocketResponse.getTitle()) &&
                        "bill".equals(VipSocketResponse.getTitle()) &&
                        VipSocketResponse.getExtend() != null &&
                        !TextUtils.isEmpty(VipSocketResponse.getExtend().getBill_id())) {
                    EventPoster.postNameEvent(VipSocketResponse.getExtend().getBill_id());
                    // The ack carries the message id, not the bill id: message id 7 sends "ack:7".
                    VipService.webSocket.send((String.format("ack:%s", VipSocketResponse.getId())));
                }
            } catch (Exception e) {

            }
            super.onMessage(webSocket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.e("MyWebSocketListener", "onMessage");
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.e("MyWebSocketListener", "onClosing:" + reason);
            // Tells the server the client is leaving while the close handshake is under way.
            VipService.webSocket.send("leave");
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("MyWebSocketListener", "onClosing:" + reason);
            // Clears the static socket so that the next start of the service reconnects.
            if (VipService.webSocket == webSocket) {
                VipService.webSocket = null;
            }
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Failures are logged and the static socket cleared. Nothing reconnects here; the next
            // start of the service does.
            Log.e("MyWebSocketListener", "onFailure:" + t.getMessage());
            // As in onClosed, only the socket currently held is cleared.
            if (VipService.webSocket == webSocket) {
                VipService.webSocket = null;
            }
            t.printStackTrace();
            super.onFailure(webSocket, t, response);
        }
    }
}
