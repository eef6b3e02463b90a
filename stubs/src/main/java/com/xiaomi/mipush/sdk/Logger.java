// Stand-in for Xiaomi MiPush (MiPush_SDK_Client): holds the logger the push client writes to.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {

    private static LoggerInterface logger;

    private Logger() {
    }

    public static synchronized void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (logger != null) {
            logger.setTag("MiPushClient");
        }
    }

    static synchronized void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
