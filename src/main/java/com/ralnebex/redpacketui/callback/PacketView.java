package com.ralnebex.redpacketui.callback;

import android.view.View;

/**
 * Clicks on the Alipay account row of the received-records header: isChecked is true for the bind
 * button and false for the bound account shown.
 */
public interface PacketView {
    void onAliAccountClick(View view, boolean isChecked);
}
