/*
 * Routes a user through the register and login flow according to the status string on the stored
 * account. routeByUserStatus first derives the status: no user id means not logged in, and an
 * empty status means set-password only when registerFrom is REGISTER_TO_MAIN. Statuses "3" and "4"
 * log in to the Hyphenate chat client before moving on, and the other known statuses open their
 * setup screen directly. openNextScreen ends the flow by either broadcasting
 * LOGIN_FINISH_ALL_ACTION for REGISTER_TO_OTHER or starting MainActivity with a first or normal
 * entry flag. The public route methods differ only in the isFirst flag and the error callback they
 * pass.
 */
package cc.elnoria.app.module.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.login.activity.PasswordSettingActivity;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.login.activity.UserBaseInfoSettingActivity;
import cc.elnoria.app.module.login.activity.WelcomeSeedUserActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.util.other.Logger2;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 注册登录流程
 */
public class LoginHelper {

    /**
     * Status strings compared with User.getStatus(); any other value matches no case below, so
     * nothing opens.
     */
    public static final String STATUS_SET_PASSWORD = "0";// 设置密码
    public static final String STATUS_WELCOME = "1";// 欢迎页面
    public static final String STATUS_USER_INFO = "2";// 填写个人信息
    public static final String STATUS_LOGGED_IN = "3";// 已经登录，可进入主页
    public static final String STATUS_SET_NAME = "4";
    public static final String STATUS_NOT_LOGGED_IN = "-100";// 未登录

    public static final String KEY_REGISTER_FROM = "key_register_from";
    public static final String REGISTER_TO_MAIN = "user_register_to_main";
    public static final String REGISTER_TO_OTHER = "user_register_to_other";
    public static final String LOGIN_FINISH_ALL_ACTION = "ACTION_REGISTER_LOGIN_FINISH_ALL";
    public static final String USER_LOGIN_STATUS_KEY = "user_login_status";

    /**
     * Passed to MainActivity.startWithLoginStatus to say whether this entry follows a first login.
     */
    public static final int MAIN_ENTRY_NORMAL = 1;
    public static final int MAIN_ENTRY_FIRST = 2;
    public static final int USER_NOT_LOGIN = 3;// 用户未登录

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CODE = "code";
    private static final String KEY_ERROR = "error";
    private static final String KEY_FIRST = "first";

    private static final String TAG = "LoginHelper";

    /**
     * 路由接口
     */
    public static void routeRegisterStep(Context context, String registerFrom) {
        // With a null callback, a chat login error does not stop the flow; the next screen opens
        // anyway.
        routeRegisterStepWithCallback(context, registerFrom, null);
    }

    /**
     * 带首次登录标志的路由
     */
    public static void routeRegisterStepWithFlag(Context context, boolean isFirst,
                                                 String registerFrom) {
        routeByUserStatus(context, isFirst, registerFrom, null);
    }

    /**
     * 带错误回调的路由
     */
    public static void routeRegisterStepWithCallback(Context context, String registerTo, LoginCallback callback) {
        // The registerTo argument is passed on as registerFrom.
        routeByUserStatus(context, false, registerTo, callback);
    }

    public static void routeByUserStatus(Context context, boolean isFirst, String registerFrom, LoginCallback callback) {
        User user = AccountHelper.getUser();
        String status = user.getStatus();

        Logger2.e(TAG, "registerLogin:" + status);
        // For example, an empty user id gives not-logged-in whatever the status; a user id with
        // status "" and REGISTER_TO_MAIN gives the password screen.
        if (TextUtils.isEmpty(user.getUserId())) {
            status = STATUS_NOT_LOGGED_IN;
        } else if (TextUtils.isEmpty(status)) {
            if (REGISTER_TO_MAIN.equals(registerFrom)) {
                status = STATUS_SET_PASSWORD;
            } else {
                status = STATUS_NOT_LOGGED_IN;
            }
        }

        switch (status) {
            case STATUS_SET_PASSWORD:
                PasswordSettingActivity.startActivity(context, registerFrom);
                break;
            case STATUS_WELCOME:
                WelcomeSeedUserActivity.startActivity(context, registerFrom);
                break;
            case STATUS_USER_INFO:
                UserBaseInfoSettingActivity.startActivity(context, registerFrom);
                break;
            case STATUS_LOGGED_IN:
            // Both the logged-in and set-name statuses go through chat login and then to the next
            // screen.
            case STATUS_SET_NAME: {
                loginEaseMobAndEnter(context, isFirst, user, registerFrom, callback);
                break;
            }
            case STATUS_NOT_LOGGED_IN: {
                PhoneNumberLoginActivity.startActivity(context, registerFrom);
                break;
            }
            default:
                break;
        }
    }

    public static void loginEaseMob(final Context context, final User user, String registerFrom) {
        loginEaseMobAndEnter(context, false, user, registerFrom, null);
    }

    /**
     * 登录环信并进入主页
     */
    public static void loginEaseMobAndEnter(final Context context, final boolean isFirst, final User user, final String registerFrom, final LoginCallback callback) {
        // Only the last 12 characters of the stored chat password are used; for example, a
        // 20-character value gives len 8, and substring(8) keeps the final 12.
        String originPsw = user.getEaseMobPsw();

        int len = 0;
        if (!TextUtils.isEmpty(originPsw)) {
            len = originPsw.length() - 12;
        } else {
            originPsw = "";
        }

        // A value shorter than 12 gives a negative len and is used whole; a missing value becomes
        // the empty string.
        if (len >= 0) {
            originPsw = originPsw.substring(len);
        }

        // With no chat id or password, chat login is skipped and the flow goes straight to the
        // next screen.
        if (TextUtils.isEmpty(user.getEaseMobId()) || TextUtils.isEmpty(originPsw)) {
            openNextScreen(registerFrom, context, isFirst);

            return;
        }
        Logger2.e(TAG, "easeMobId:" + user.getEaseMobId());
        EMClient.getInstance().login(user.getEaseMobId(), originPsw, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger2.e(TAG, "onSuccess " + Thread.currentThread().getName());

                // Loads the stored conversations and groups before opening the next screen.
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();

                openNextScreen(registerFrom, context, isFirst);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.e(TAG, "onError " + i + " " + s + " " + Thread.currentThread().getName());
                Map<String, Object> map = new HashMap<>();
                map.put(KEY_USER_ID, user.getUserId());
                map.put(KEY_CODE, i);
                map.put(KEY_ERROR, s);
                // When a callback is given, the caller handles the error and no screen opens here;
                // otherwise the flow goes on as if the login had succeeded.
                if (callback != null) {
                    map.put(KEY_FIRST, true);

                    callback.onError(i, s);
                } else {
                    map.put(KEY_FIRST, false);

                    openNextScreen(registerFrom, context, isFirst);
                }
            }

            @Override
            public void onProgress(int i, String s) {
                Logger2.e(TAG, "onProgress-->progress:" + i + ",status:" + s);
            }
        });
    }

    private static void openNextScreen(String registerFrom, Context context, boolean isFirst) {
        // 发送广播，用于关闭之前的注册页面
        if (REGISTER_TO_OTHER.equals(registerFrom)) {
            Intent intent = new Intent();
            intent.setAction(LOGIN_FINISH_ALL_ACTION);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {// 默认进入主页
            if (isFirst) {//如果是首次登陆就传递标志过去
                MainActivity.startWithLoginStatus(context, LoginHelper.MAIN_ENTRY_FIRST);
            } else {
                MainActivity.startWithLoginStatus(context, LoginHelper.MAIN_ENTRY_NORMAL);
            }


        }
    }

    public interface LoginCallback {
        void onError(int code, String error);
    }

}
