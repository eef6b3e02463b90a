/*
 * Receives the push token issued by the Huawei push service and, when it is neither null nor
 * empty, registers it with the chat client for server-side push delivery; otherwise it only logs a
 * failure.
 */
package cc.elnoria.app.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

/**
 * 华为推送
 */

public class HMSPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (token != null && !token.equals("")) {
            EMLog.d("HWHMSPush", "register huawei hms push token success token:" + token);
            EMClient.getInstance().sendHMSPushTokenToServer("YOUR_HMS_APP_ID", token);
        } else {
            EMLog.e("HWHMSPush", "register huawei hms push token fail!");
        }
    }

}
