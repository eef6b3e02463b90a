package com.ralnebex.redpacketui.callback;

import com.ralnebex.redpacketsdk.ActionCallback;

/**
 * Implemented by the send-packet screen: makes sure a red-packet token exists before a send. The
 * callback may be null when the caller does not wait for the result.
 */
public interface PacketLoader {
    void loadPacket(ActionCallback callback);
}
