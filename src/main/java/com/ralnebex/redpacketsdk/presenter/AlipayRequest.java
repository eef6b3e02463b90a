/*
 * Presenter for Alipay-linked calls: red-packet records, the authorization request and its
 * confirmation, and reading or removing the bound username. Each public method builds one request
 * object, attaches a private listener and sends to a URL from ApiUrls. Each listener returns early
 * when isDetached() is true; otherwise it forwards the result or error to the matching
 * AlipayCallback method on the inherited view, so each operation has its own error method. type is
 * fixed at construction and only decides which record list fetchRecords loads.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.android.volley.DefaultRetryPolicy;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.AliAuthRequest;
import com.ralnebex.redpacketsdk.request.AliUserRequest;
import com.ralnebex.redpacketsdk.request.ReceivedRecordRequest;
import com.ralnebex.redpacketsdk.request.SendRecordRequest;
import com.ralnebex.redpacketsdk.request.UnbindAliUserRequest;
import com.ralnebex.redpacketsdk.request.UploadAliAuthRequest;
import com.ralnebex.redpacketsdk.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class AlipayRequest extends BasePresenter<AlipayRequest.AlipayCallback> {

    /**
     * 1 means received records; any other value means sent records.
     */
    private int type;

    public AlipayRequest(int type) {
        super();
        this.type = type;
    }

    /**
     * Alipay接口回调
     */
    public interface AlipayCallback {

        void onRecordsLoaded(Map<String, Object> records);

        void onRecordsError(String errorCode, String errorMessage);

        void onUnbindError(String errorCode, String errorMessage);

        void onAuthRequestError(String errorCode, String errorMessage);

        void onAuthConfirmError(String errorCode, String errorMessage);

        void onUsernameError(String errorCode, String errorMessage);

        void onUsernameUnbound();

        void onAuthRequested(String oAuthToken);

        void onAuthConfirmed();

        void onUsername(String username);
    }

    /**
     * Serves both record lists; the map goes to the view unchanged.
     */
    private class AlipayMapListener implements ResultCallback<Map<String, Object>> {

        @Override
        public void onSuccess(Map<String, Object> records) {
            handleRecords(records);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onRecordsError(errorCode, errorMessage);
        }

        private void handleRecords(Map<String, Object> records) {
            if (isDetached()) return;
            view.onRecordsLoaded(records);
        }
    }

    /**
     * Carries the result of fetchUsername to onUsername, or the failure to onUsernameError.
     */
    private class UsernameListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String username) {
            handleUsername(username);
        }

        private void handleUsername(String username) {
            if (isDetached()) return;
            view.onUsername(username);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onUsernameError(errorCode, errorMessage);
        }
    }

    /**
     * Carries the oAuth token from requestAuth to onAuthRequested.
     */
    private class AuthRequestListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String oAuthToken) {
            handleAuthRequested(oAuthToken);
        }

        private void handleAuthRequested(String oAuthToken) {
            if (isDetached()) return;
            view.onAuthRequested(oAuthToken);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onAuthRequestError(errorCode, errorMessage);
        }
    }

    /**
     * The response body is ignored; success becomes onAuthConfirmed, which takes no arguments.
     */
    private class AuthConfirmListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleAuthConfirmed(result);
        }

        private void handleAuthConfirmed(String result) {
            if (isDetached()) return;
            view.onAuthConfirmed();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onAuthConfirmError(errorCode, errorMessage);
        }
    }

    /**
     * The response body is ignored. Success reaches the view as onUsernameUnbound.
     */
    private class UnbindListener implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleUsernameUnbound(result);
        }

        private void handleUsernameUnbound(String result) {
            if (isDetached()) return;
            view.onUsernameUnbound();
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onUnbindError(errorCode, errorMessage);
        }
    }

    /**
     * 获取红包记录
     * @param offset 偏移量
     * @param length 每页条数
     */
    public void fetchRecords(int offset, int length) {
        // 收到的record
        if (type == 1) {
            // Type 1 loads received records. Both branches page with the same offset and length.
            ReceivedRecordRequest request = new ReceivedRecordRequest();
            request.setCallback(new AlipayMapListener());
            request.get(ApiUrls.getInstance().getReceivedUrl(offset, length));
        } else {
            // 发出的record
            SendRecordRequest request = new SendRecordRequest();
            request.setCallback(new AlipayMapListener());
            request.get(ApiUrls.getInstance().getSentUrl(offset, length));
        }
    }

    /**
     * 确认授权成功
     * @param authCode 授权码
     * @param state 用户id
     */
    public void confirmAuth(String authCode, String state) {
        UploadAliAuthRequest request = new UploadAliAuthRequest();
        request.setCallback(new AuthConfirmListener());
        // state is sent as user_id and authCode as auth_code.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", state);
        params.put("auth_code", authCode);

        final String apiUrl = ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-confirm";
        // Volley DefaultRetryPolicy: 10000 ms initial timeout, up to 3 retries, backoff multiplier
        // 1. Volley adds timeout × multiplier on each retry, giving 10 s, 20 s, 40 s and 80 s.
        // Only this call sets a retry policy in this class.
        request.post(apiUrl, new DefaultRetryPolicy(10000, 3, 1f), params);
    }

    /**
     * 获取支付宝用户名
     */
    public void fetchUsername() {
        // GET on the same path that unbindUsername sends DELETE to.
        AliUserRequest request = new AliUserRequest();
        request.setCallback(new UsernameListener());
        request.get(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/username");
    }

    /**
     * 请求授权码
     */
    public void requestAuth() {
        // The token this returns reaches the view through onAuthRequested.
        AliAuthRequest request = new AliAuthRequest();
        request.setCallback(new AuthRequestListener());
        request.get(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-request");
    }

    /**
     * 删除支付宝用户名的请求
     */
    public void unbindUsername() {
        // Sends DELETE to the username endpoint. Errors go to onUnbindError.
        UnbindAliUserRequest request = new UnbindAliUserRequest();
        request.setCallback(new UnbindListener());
        request.delete(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/username");
    }
}
