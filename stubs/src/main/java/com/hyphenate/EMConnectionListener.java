// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): told when the chat connection comes up or goes down.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** error: 201 logged out, 206 logged in on another device, 207 account removed. */
    void onDisconnected(int error);
}
