package com.ralnebex.redpacketui.util;

import android.app.Activity;
import android.content.Intent;

import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;

/**
 * Opens the user's red-packet wallet: the records of the packets received and sent. The money
 * itself goes to the user's Alipay account.
 */
public class WalletHelper {
    private static WalletHelper instance;

    private WalletHelper() {
    }

    public static synchronized WalletHelper getInstance() {
        if (instance == null) {
            instance = new WalletHelper();
        }
        return instance;
    }

    /**
     * Does nothing without an activity, e.g. for a fragment already detached.
     */
    public void openWallet(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RPRecordActivity.class));
        }
    }
}
