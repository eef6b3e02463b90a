// Stand-in for Umeng share (com.umeng.umsdk:share-core): third-party sign-in that answers not signed in, unless a test hands in an account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action codes the listeners get: sign-in with the profile, and sign-out. */
    public static final int ACTION_GET_PROFILE = 2;
    public static final int ACTION_DELETE = 1;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** The account a test handed in for the next sign-in, or null. */
    private static Map<String, String> nextAccount;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * For tests only: the next sign-in (on any platform) reports this account as signed in,
     * under the keys that platform uses; every later one answers not signed in again.
     */
    public static synchronized void handInAccountForTest(String uid, String name, String avatar) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", name);
        account.put("avatar", avatar);
        nextAccount = account;
    }

    private static synchronized Map<String, String> takeAccount() {
        Map<String, String> account = nextAccount;
        nextAccount = null;
        return account;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Signs in on the platform and reports the user's profile; no platform app is here, so the user cancels. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = takeAccount();
        if (account == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
            return;
        }
        // WeChat and QQ name the id openid and the avatar iconurl; Weibo names them uid and avatar_large.
        Map<String, String> profile = new HashMap<>();
        boolean sina = platform == SHARE_MEDIA.SINA;
        profile.put(sina ? "uid" : "openid", account.get("uid"));
        profile.put("unionid", account.get("uid"));
        profile.put("name", account.get("name"));
        profile.put(sina ? "avatar_large" : "iconurl", account.get("avatar"));
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    /** Drops the platform authorisation kept on this device; nothing is kept here, so it is done at once. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
