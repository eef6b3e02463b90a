// Stand-in for Huawei HMS push (com.huawei.hms:push 2.x): the receiver base the app extends; no push service sends it anything here, a test calls onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** HMS hands the device's push token here after a token request. */
    public void onToken(Context context, String token, Bundle extras) {
    }
}
