/*
 * Drives the receiver side of a red packet: claiming a packet, fetching an Alipay auth string,
 * uploading an auth code with a user id, and posting event logs. Each public method builds one
 * request object, attaches one of the private callbacks and sends it to a path under the ApiUrls
 * base URL. Every callback returns early when isDetached() is true, so a response that arrives
 * after that point never reaches view. requestAlipayAuth and confirmAlipayAuth are separate calls,
 * and nothing here enforces their order.
 */
package com.ralnebex.redpacketsdk.presenter;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.api.ApiUrls;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.AliAuthRequest;
import com.ralnebex.redpacketsdk.request.ReceivePacketRequest;
import com.ralnebex.redpacketsdk.request.StatisticsRequest;
import com.ralnebex.redpacketsdk.request.UploadAliAuthRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收红包的presenter
 */
public class ReceivePacketPresenter extends BasePresenter<ReceivePacketPresenter.ReceivePacketView> {
    /**
     * Callbacks the presenter reports to. Each request has one success method and one error
     * method, and each error method receives the code and message given to the callback's onError.
     */
    public interface ReceivePacketView {

        void onReceiveSuccess(Map<String, String> result);

        void onReceiveError(String code, String message);

        void onAuthStringReceived(String authString);

        void onAuthRequestError(String code, String message);

        void onAuthConfirmed();

        void onAuthConfirmError(String code, String message);
    }

    public ReceivePacketPresenter() {
    }

    /**
     * 领取红包
     */
    public void receivePacket(String redPacketId) {
        ReceivePacketRequest receivePacketRequest = new ReceivePacketRequest();
        receivePacketRequest.setCallback(new ReceiveCallback());
        HashMap<String, String> extra = new HashMap<>();
        // The current user comes from the init callback registered on RedPacket, and its nickname,
        // user id and avatar identify the receiver in the request body.
        RedPacketInfo info = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo();
        extra.put("ID", redPacketId);
        // A null or empty nickname falls back to the user id, and an empty avatar is sent as the
        // literal "none", so neither field goes out blank; e.g. nickname "" with id "u42" sends
        // Nickname "u42".
        extra.put("Nickname", TextUtils.isEmpty(info.currentNickname) ? info.currentUserId : info.currentNickname);
        extra.put("Avatar", TextUtils.isEmpty(info.currentAvatarUrl) ? "none" : info.currentAvatarUrl);
        // Logs the raw nickname and avatar, not the substituted values placed in the request.
        RpLogger.log("ReceivePacketParams", "redPacketId : " + redPacketId + " receiverNickname :" + info.currentNickname + " receiverAvatarUrl :" + info.currentAvatarUrl);
        receivePacketRequest.put(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/receive", extra);
    }

    /**
     * 请求支付宝Auth string
     */
    public void requestAlipayAuth() {
        AliAuthRequest aliAuthRequest = new AliAuthRequest();
        aliAuthRequest.setCallback(new AuthRequestCallback());
        aliAuthRequest.get(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-request");
    }

    /**
     * 将authCode和user id上传给后台
     */
    public void confirmAlipayAuth(String authCode, String userId) {
        UploadAliAuthRequest uploadAliAuthRequest = new UploadAliAuthRequest();
        uploadAliAuthRequest.setCallback(new AuthConfirmCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("auth_code", authCode);
        // Volley retry policy: a 10000 ms timeout per attempt, up to 3 retries, and backoff
        // multiplier 1, so every retry keeps the same 10 s timeout.
        uploadAliAuthRequest.post(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-confirm", new DefaultRetryPolicy(10000, 3, 1), params);
    }

    /**
     * 上报统计日志
     */
    public void logEvent(String name, String rpid) {
        // No callback is attached, so neither success nor failure of this upload is passed to the
        // view.
        StatisticsRequest statisticsRequest = new StatisticsRequest();
        JSONObject object = new JSONObject();
        // If a put throws JSONException, the trace is printed and the object is still posted with
        // whatever keys were already added.
        try {
            object.put("name", name);
            object.put("rpid", rpid);
            // The timestamp is epoch milliseconds sent as a decimal string rather than as a JSON
            // number.
            object.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statisticsRequest.postJson(ApiUrls.getInstance().getBaseUrl() + "log", object);
    }

    /**
     * Forwards the AuthStr value extracted by AliAuthRequest to the view.
     */
    private class AuthRequestCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleAuthString(result);
        }

        public void handleAuthString(String result) {
            if (isDetached()) return;
            view.onAuthStringReceived(result);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onAuthRequestError(code, message);
        }
    }

    /**
     * The confirm response body is ignored; only success or failure is passed on.
     */
    private class AuthConfirmCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleAuthConfirmed(result);
        }

        public void handleAuthConfirmed(String result) {
            if (isDetached()) return;
            view.onAuthConfirmed();
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onAuthConfirmError(code, message);
        }
    }

    /**
     * Passes on the map built by ReceivePacketRequest, which holds the keys ID, MyAmount and
     * LandingPage.
     */
    private class ReceiveCallback implements ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> result) {
            handleReceived(result);
        }

        public void handleReceived(Map<String, String> result) {
            if (isDetached()) return;
            view.onReceiveSuccess(result);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onReceiveError(code, message);
        }
    }
}
