/*
 * Wraps the Xiaomi push client: registration, SDK logging, and binding the device to an alias
 * built from the build channel and a phone number. unsetAlias rebuilds the same alias and user
 * account from the same channel and phone, so it removes what setAlias set only when called with
 * the same phone while the channel code is unchanged.
 */
package cc.elnoria.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cc.elnoria.app.common.ApiPaths;
import cc.elnoria.app.util.other.ProcessUtils;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送
 */

public class MiPushUtils {
    private static final String TAG = MiPushUtils.class.getSimpleName();

    public static void init(Context context) {
        // 注册push服务
        if (ProcessUtils.isMainProcess(context)) {
            // Registration happens only in the main process, but the logger below is installed in
            // every process that calls init.
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
        // 打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                Log.d("MiPushClient", tag);
            }

            @Override
            public void log(String content, Throwable t) {
                // The throwable is appended through its string form, so a null throwable prints as
                // "null".
                Log.d("MiPushClient", content + t);
            }

            @Override
            public void log(String content) {
                Log.d("MiPushClient", content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    public static void setAlias(Context context, String phone) {
        StringBuilder sb = new StringBuilder();
        // The channel code picks the prefix and user account: "yp7000" gives "dev_", "other" gives
        // "production_", and an empty or any other code gives "null_" with no user account set.
        if (!TextUtils.isEmpty(ApiPaths.channelCode)) {
            switch (ApiPaths.channelCode) {
                case "yp7000":
                    sb.append("dev_");
                    MiPushClient.setUserAccount(context, "dev", null);
                    break;
                case "other":
                    sb.append("production_");
                    MiPushClient.setUserAccount(context, "production", null);
                    break;
                default:
                    sb.append("null_");
                    break;
            }
        } else {
            sb.append("null_");
        }
        // For channel "other" and phone "123", the alias becomes "production_123".
        sb.append(phone);

        MiPushClient.setAlias(context, sb.toString(), "");
    }

    public static void unsetAlias(Context context, String phone) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(ApiPaths.channelCode)) {
            // Mirrors the switch in setAlias, so the alias and user account removed match those
            // set for the same channel and phone.
            switch (ApiPaths.channelCode) {
                case "yp7000":
                    sb.append("dev_");
                    MiPushClient.unsetUserAccount(context, "dev", "");
                    break;
                case "other":
                    sb.append("production_");
                    MiPushClient.unsetUserAccount(context, "production", "");
                    break;
                default:
                    sb.append("null_");
                    break;
            }
        } else {
            sb.append("null_");
        }
        sb.append(phone);
        MiPushClient.unsetAlias(context, sb.toString(), "");
    }

    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
