/*
 * Resolves the distribution channel string: when ApiPaths.channelCode equals the literal "yp7000"
 * it is returned outright, otherwise the channel read by Walle's WalleChannelReader is used, with
 * ApiPaths.channel as the fallback.
 */
package cc.elnoria.app.util.other;

import android.content.Context;
import android.text.TextUtils;

import cc.elnoria.app.common.ApiPaths;

/**
 * Describe:渠道获取工具
 */
public class ChannelUtil {
    public static String getChannel(Context context) {
        // equals is called on the static field, so a null ApiPaths.channelCode throws
        // NullPointerException here.
        if (ApiPaths.channelCode.equals("yp7000")) {
            Logger2.e("ChannelUtils", "channel0 = " + ApiPaths.channelCode);
            return ApiPaths.channelCode;
        }

        String channel = com.meituan.android.walle.WalleChannelReader.getChannel(context);
        Logger2.e("ChannelUtils", "channel1 = " + channel);
        // TextUtils.isEmpty treats both a null and an empty reader result as "no channel".
        if (TextUtils.isEmpty(channel)) {
            channel = ApiPaths.channel;
            Logger2.e("ChannelUtils", "channel2 = " + channel);
        }
        return channel;
    }
}
