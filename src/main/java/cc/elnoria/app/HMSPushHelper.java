package cc.elnoria.app;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;

/**
 * 华为推送: asks HMS for the push token on a Huawei device. HMS hands the token to
 * receiver/HMSPushReceiver, which sends it on to the chat server. Other devices use Mi push.
 */
public class HMSPushHelper {
    private static final String TAG = "HWHMSPush";

    private static HMSPushHelper instance;

    private HMSPushHelper() {
    }

    public static synchronized HMSPushHelper getInstance() {
        if (instance == null) {
            instance = new HMSPushHelper();
        }
        return instance;
    }

    public void getHMSToken(Activity activity) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        HMSAgent.connect(activity, new HMSAgent.ConnectHandler() {
            @Override
            public void onConnect(int resultCode) {
                Log.d(TAG, "huawei hms push connect result code:" + resultCode);
                if (resultCode == HMSAgent.RESULT_SUCCESS) {
                    HMSAgent.Push.getToken(new HMSAgent.GetTokenHandler() {
                        @Override
                        public void onResult(int tokenResultCode) {
                            Log.d(TAG, "huawei hms push get token result code:" + tokenResultCode);
                        }
                    });
                }
            }
        });
    }
}
