// Stand-in for the app server's notifications WebSocket (part of the stand-in server; okhttp's mockwebserver serves it).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The socket VipService keeps open (the manifest's cc.elnoria.app.WS_NOTIFICATIONS,
 * ws://127.0.0.1:${app.ws.port}/websocket/notifications). The JDK's HttpServer cannot speak
 * WebSocket, so this one listens on its own port (system property app.ws.port). A client sends
 * "join:CHANNEL" to hear a channel (the app joins "users:ID"), "ack:ID" for a message it took and
 * "leave" before it goes. A message is JSON {id, to: [channel], title, extend}; a "bill" message
 * carries extend.bill_id.
 */
public final class Notifications {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Set<WebSocket>> channels = new HashMap<>();
    private final List<String> acks = new ArrayList<>();
    private long lastId;

    Notifications(int port) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/websocket/notifications".equals(request.getPath())) return new MockResponse().setResponseCode(404);
                return new MockResponse().withWebSocketUpgrade(new Listener());
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException("notifications socket could not listen on " + port, e);
        }
    }

    void stop() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends a "bill" message to the sockets on a channel; answers the message id. */
    public synchronized String sendBill(String channel, String billId) {
        JSONObject message = new JSONObject(true);
        message.put("id", "n" + (++lastId));
        message.put("to", Arrays.asList(channel));
        message.put("title", "bill");
        JSONObject extend = new JSONObject();
        extend.put("bill_id", billId);
        message.put("extend", extend);
        for (WebSocket socket : channels.getOrDefault(channel, new HashSet<>())) socket.send(message.toJSONString());
        return message.getString("id");
    }

    /** The sockets on a channel now. */
    public synchronized int listeners(String channel) {
        return channels.getOrDefault(channel, new HashSet<>()).size();
    }

    /** Whether a client acknowledged the message. */
    public synchronized boolean acked(String messageId) {
        return acks.contains(messageId);
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (Notifications.this) {
                if (text.startsWith("join:")) {
                    channels.computeIfAbsent(text.substring(5), k -> new HashSet<>()).add(socket);
                } else if (text.startsWith("ack:")) {
                    acks.add(text.substring(4));
                } else if ("leave".equals(text)) {
                    drop(socket);
                }
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (Notifications.this) {
                drop(socket);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (Notifications.this) {
                drop(socket);
            }
        }

        private void drop(WebSocket socket) {
            for (Set<WebSocket> sockets : channels.values()) sockets.remove(socket);
        }
    }
}
