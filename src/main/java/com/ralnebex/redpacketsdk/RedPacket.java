/*
 * Holds the SDK's shared setup and drives getting an access token and then settings for the host
 * app. init stores the host's RPInitCallback and sets up preferences, error logging, the device id
 * and a Volley queue. ensureRpToken then reuses a stored, unexpired token for the same user, or
 * starts a token flow chosen by the stored auth method. Each flow gets token data, exchanges it
 * through a presenter for a token, saves the token and a user id in PreferenceStore, reports
 * onTokenReady and then requests settings. cancel sets a flag that the success handlers check and
 * detaches the token presenters; ensureRpToken clears that flag.
 */
package com.ralnebex.redpacketsdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.contract.ClaimContract;
import com.ralnebex.redpacketsdk.contract.SettingsContract;
import com.ralnebex.redpacketsdk.contract.TokenContract;
import com.ralnebex.redpacketsdk.presenter.impl.ClaimPresenterImpl;
import com.ralnebex.redpacketsdk.presenter.impl.GreetingPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.TokenPresenterImpl;
import com.ralnebex.redpacketsdk.api.DeviceInfo;
import com.ralnebex.redpacketsdk.api.ErrorLogManager;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.api.TokenManager;

/**
 * 红包SDK的封装
 */
public final class RedPacket {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call that touches Holder.
     */
    private static class Holder {
        public static final RedPacket INSTANCE = new RedPacket();
    }

    /**
     * The constructor is public, so an instance made with new keeps its own fields, apart from the
     * one getInstance returns.
     */
    public RedPacket() {

    }

    public static RedPacket getInstance() {
        return Holder.INSTANCE;
    }

    private final String logTag = "RedPacket";

    /**
     * Filled by initSdk only for AUTH_METHOD_EASE_MOB and otherwise stays empty; fetchTokenData
     * uses it when the host's token data has an empty orgName.
     */
    private String easeMobAppKey = "";

    /**
     * Fallback for an empty appName, read in initSdk under the same condition.
     */
    private String easeMobAppName = "";

    // 设置请求 List<人员> 的接口回调
    private UserListFetcher userCallback;

    // 设置发单结果的回调
    private SendPacketCallback sendCallback;

    // 初始化的回调
    private RPInitCallback initCallback;

    /**
     * Presenter for the AUTH_METHOD_SIGN flow, kept in a field so cancel can detach it.
     */
    private TokenPresenterImpl signTokenLoader;

    /**
     * Presenter for the EASE_MOB and YTX flows, also detached by cancel.
     */
    private ClaimPresenterImpl tokenLoader;

    // 取消后忽略仍在进行中的请求结果
    private boolean cancelled = false;

    /**
     * PreferenceStore.init runs before the PreferenceStore.getInstance call below. authMethod must
     * be non-null because equals is called on it.
     */
    private void initSdk(Context context, String authMethod) {
        PreferenceStore.init(context);
        ErrorLogManager.init(context);
        DeviceInfo.getInstance().ensureDeviceId(context);
        // Until this runs, requestQueue is null and addRequest queues nothing.
        requestQueue = Volley.newRequestQueue(context);
        PreferenceStore.getInstance().setAuthMethod(authMethod);
        if (authMethod.equals("AUTH_METHOD_EASE_MOB")) {
            easeMobAppKey = DeviceInfo.getInstance().getAppKey(context);
            easeMobAppName = DeviceInfo.getInstance().getAppKeySuffix(context);
        }
    }

    /**
     * Reads the auth method saved by initSdk. EASE_MOB and YTX go through fetchTokenData, SIGN
     * through initTokenData; any other value starts nothing, so the callback is never called.
     */
    private void startTokenFlow(final InitResultCallback callback) {
        final String authMethod = PreferenceStore.getInstance().getAuthMethod();
        if (authMethod.equals("AUTH_METHOD_EASE_MOB")
                || authMethod.equals("AUTH_METHOD_YTX")) {
            fetchTokenData(authMethod, callback);
        } else if (authMethod.equals("AUTH_METHOD_SIGN")) {
            initTokenData(callback);
        }
    }

    private void fetchTokenData(final String authMethod, final InitResultCallback callback) {
        if (authMethod.equals("AUTH_METHOD_EASE_MOB")) {
            // The host supplies the token data. Because ResultCallback is raw here, onSuccess
            // receives Object and casts it to TokenData, so the host must pass a TokenData.
            initCallback.requestToken(new ResultCallback() {
                @Override
                public void onError(String code, String msg) {
                    callback.onError(code, msg);
                    RpLogger.log(logTag, "Init TokenData Error : " + msg);
                }

                @Override
                public void onSuccess(Object data) {
                    // After cancel, a late result is dropped; ensureRpToken resets the flag for
                    // the next attempt.
                    if (cancelled) {
                        return;
                    }
                    TokenData tokenData = (TokenData) data;
                    // Example: the host returns orgName "", so the easeMobAppKey read at init is
                    // used instead; a non-empty value is kept.
                    if (TextUtils.isEmpty(tokenData.orgName)) {
                        tokenData.orgName = easeMobAppKey;
                    }
                    if (TextUtils.isEmpty(tokenData.appName)) {
                        tokenData.appName = easeMobAppName;
                    }
                    tokenData.authMethod = authMethod;
                    RpLogger.log(logTag, "Init TokenData Success , TokenData : " + tokenData.toString());
                    requestRpToken(tokenData, authMethod, callback);
                }
            });
        } else if (authMethod.equals("AUTH_METHOD_YTX")) {
            // YTX token data comes straight from TokenManager, with no host callback and no
            // cancelled check before the request.
            TokenData tokenData = TokenManager.getInstance().fetchTokenDataFromYtx();
            tokenData.authMethod = authMethod;

            requestRpToken(tokenData, authMethod, callback);
        }
    }

    /**
     * AUTH_METHOD_SIGN flow: the host's token data is marked autoRegister "1" and submitted
     * through a TokenPresenterImpl instead of requestRpToken.
     */
    private void initTokenData(final InitResultCallback callback) {
        initCallback.requestToken(new ResultCallback() {
            @Override
            public void onError(String code, String msg) {
                callback.onError(code, msg);
                RpLogger.log(logTag, "Init TokenData Error : " + msg);
            }

            @Override
            public void onSuccess(Object data) {
                if (cancelled) {
                    return;
                }
                final TokenData tokenData = (TokenData) data;
                tokenData.autoRegister = "1";
                RpLogger.log(logTag, "Init TokenData Success , TokenData : " + tokenData.toString());
                signTokenLoader = new TokenPresenterImpl();
                signTokenLoader.attachView(new TokenContract.TokenView() {

                    @Override
                    public void showTokenError(String errorCode, String message) {
                        callback.onError(errorCode, message);
                        RpLogger.log(logTag, "Request RPToken Error : " + message);
                    }

                    @Override
                    public void showTokenMessage(String token) {
                        RpLogger.log(logTag, "Request RPToken Success");
                        // 储存本地 Token
                        PreferenceStore.getInstance().setLmToken(token);
                        // This flow always stores appUserId, while requestRpToken picks the field
                        // by auth method.
                        PreferenceStore.getInstance().setAppUserId(tokenData.appUserId);

                        // 通知用户已经接收到 RPToken
                        callback.onTokenReady();
                        // 初始化红包所有设置
                        initSettings(callback);
                    }

                });
                // attachView comes first, so the listener is registered before the request is
                // submitted.
                signTokenLoader.submitToken(tokenData);
            }
        });
    }

    private void setInitCallback(RPInitCallback callback) {
        this.initCallback = callback;
    }

    private RequestQueue requestQueue;

    /**
     * Call this before ensureRpToken. It stores the callback on which the EASE_MOB and SIGN flows
     * call requestToken, and it sets up PreferenceStore and the request queue.
     */
    public void init(Context context, final String authMethod, RPInitCallback callback) {
        this.setInitCallback(callback);
        this.initSdk(context, authMethod);
    }

    /**
     * A null or empty tag becomes "VolleyRequestTag", so untagged requests share one tag. Before
     * init, the request is not queued.
     */
    public <T> void addRequest(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? "VolleyRequestTag" : tag);
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    /**
     * 设置请求 List<人员> 的接口回调
     */
    public void setUserCallback(UserListFetcher userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * 设置发单结果的回调
     */
    public void setRPSendPacketCallback(SendPacketCallback packetCallback) {
        this.sendCallback = packetCallback;
    }

    /**
     * 打开Debug模式
     * @param debugMode 是否debug模式
     */
    public void setDebugMode(boolean debugMode) {
        // Sets a static field, so it changes RpLogger for every caller, not only this instance.
        RpLogger.enabled = debugMode;
    }

    /**
     * 检测当前持有的RpToken是否与最近的一笔的账户信息吻合
     * 如果不吻合,则向服务器请求新的RpToken
     */
    public void ensureRpToken(final String appUserId, final InitResultCallback callback) {
        // Clears an earlier cancel so that this attempt's results are delivered.
        cancelled = false;
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getLmToken())) {
            RpLogger.log(logTag, "RPToken Expired Time Left : " + (PreferenceStore.getInstance().getTokenExpiresTime() - System.currentTimeMillis()));
            // A token counts as valid up to and including its stored expiry time in ms. Past that,
            // a new one is fetched without clearing the cache.
            if (System.currentTimeMillis() <= PreferenceStore.getInstance().getTokenExpiresTime()) {
                RpLogger.log(logTag, "Checking Account Status...");
                // appUserId must be non-null because equals is called on it.
                boolean accountChange = !appUserId.equals(PreferenceStore.getInstance().getAppUserId());
                RpLogger.log(logTag, "Account Status :" + (accountChange ? "Account is Changed" : "Account is not Changed"));
                if (!accountChange) {
                    RpLogger.log(logTag, "Use Local RPToken");
                    // Settings refresh when more than 300000 ms (5 minutes) have passed since the
                    // stored setting time. Example: stored 1,000,000 and now 1,400,000 gives
                    // 400,000 > 300,000, so refresh; at 1,200,000 there is no refresh, and
                    // onSettingsReady is not called on this path.
                    if (System.currentTimeMillis() - PreferenceStore.getInstance().getSettingExpiresTime() > 300000L) {
                        RpLogger.log(logTag, "Setting Expired ,Update Setting");
                        initSettings(callback);
                    }
                    // onTokenReady follows any settings request started above; onSettingsReady
                    // comes only from that request.
                    callback.onTokenReady();
                } else {
                    RpLogger.log(logTag, "Account is Changed , Request RPToken From Server");
                    // The previous account's cached data is dropped before a token for the new
                    // user is fetched.
                    PreferenceStore.getInstance().clearCache();
                    startTokenFlow(callback);
                }
            } else {
                RpLogger.log(logTag, "RPToken Expired , Refresh RPToken");
                startTokenFlow(callback);
            }
        } else {
            RpLogger.log(logTag, "RPToken Not Exist , Request From Server");
            startTokenFlow(callback);
        }
    }

    /**
     * Exchange step shared by EASE_MOB and YTX: submits the token data through ClaimPresenterImpl;
     * on success it stores the token and a user id, then reports onTokenReady and loads settings.
     */
    private void requestRpToken(final TokenData tokenData, final String authMethod, final InitResultCallback callback) {
        tokenLoader = new ClaimPresenterImpl();
        tokenLoader.attachView(new ClaimContract.ClaimView() {
            @Override
            public void showClaimError(String errorCode, String message) {
                RpLogger.log(logTag, "Request RPToken Error : " + message);
                callback.onError(errorCode, message);
            }

            @Override
            public void showClaimMessage(String rpToken) {
                if (cancelled) {
                    return;
                }
                RpLogger.log(logTag, "Request RPToken Success");
                // 储存本地 Token
                PreferenceStore.getInstance().setLmToken(rpToken);
                // The saved user id is appUserId for EASE_MOB but userName for YTX; ensureRpToken
                // compares the id it receives against this value.
                if (authMethod.equals("AUTH_METHOD_EASE_MOB")) {
                    PreferenceStore.getInstance().setAppUserId(tokenData.appUserId);
                } else if (authMethod.equals("AUTH_METHOD_YTX")) {
                    PreferenceStore.getInstance().setAppUserId(tokenData.userName);
                }

                // 通知用户已经接收到 RPToken
                callback.onTokenReady();
                // 初始化红包所有设置
                initSettings(callback);
            }
        });
        tokenLoader.submitClaim(tokenData);
    }

    /**
     * Failures are only logged: callback.onError is not called, so onSettingsReady simply never
     * arrives.
     */
    private void initSettings(final InitResultCallback callback) {
        GreetingPresenter settingsLoader = new GreetingPresenter();
        settingsLoader.attachView(new SettingsContract.SettingsView() {

            @Override
            public void showSettings() {
                callback.onSettingsReady();
            }

            @Override
            public void showSettingsError(String errorCode, String message) {
                RpLogger.log(logTag, "init setting error :" + message);
            }
        });
        settingsLoader.refreshSettings();
    }

    /**
     * 获取用户回调(请求人员List)
     */
    public UserListFetcher getUserCallback() {
        return userCallback;
    }

    /**
     * 获取初始化的回调
     */
    public RPInitCallback getRPInitRedPacketCallback() {
        return initCallback;
    }

    /**
     * 获取红包Sdk回调
     */
    public SendPacketCallback getRPSendPacketCallback() {
        return sendCallback;
    }

    /**
     * The success handlers check the flag. The presenters are detached and dropped so that a new
     * flow creates fresh ones. The settings presenter is local to initSettings and is not detached
     * here.
     */
    public void cancel() {
        cancelled = true;
        if (signTokenLoader != null) {
            signTokenLoader.onDetach(true);
            signTokenLoader = null;
        }
        if (tokenLoader != null) {
            tokenLoader.onDetach(true);
            tokenLoader = null;
        }
    }

    /**
     * 注销红包Sdk回调
     */
    public void detachCallback() {
        // Clears only the send and user-list callbacks; initCallback stays set.
        if (sendCallback != null) {
            sendCallback = null;
        }
        if (userCallback != null) {
            userCallback = null;
        }
    }
}
