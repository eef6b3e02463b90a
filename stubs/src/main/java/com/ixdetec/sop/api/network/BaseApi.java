// Stand-in for the BQMM emoji SDK's open API (renamed com.ixdetec): sends a request to the app's server (HOST meta-data) on a background thread and answers on the main thread.
package com.ixdetec.sop.api.network;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseApi {

    private static final String HOST_KEY = "cc.elnoria.app.HOST";
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseApi() {
    }

    /** GETs uri (a path such as "/checkpackage/new") from the server; the reply must be a JSON object with code and message. */
    protected void request(final String uri, final ResponseListener listener) {
        final String host = readHost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(host + uri);
                    JSONObject reply = new JSONObject(body);
                    final RawResponse response = new RawResponse(reply.optInt("code", -1), reply.optString("message"), body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "BaseApi").start();
    }

    /** The SDK is given no context, so the server address is read from the running app's manifest. */
    private static String readHost() {
        Application app = ActivityThread.currentApplication();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(HOST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
