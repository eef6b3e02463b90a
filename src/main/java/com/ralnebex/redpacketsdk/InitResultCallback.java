/*
 * Receives init progress: token ready, settings ready, or an error with a code and a message.
 */
package com.ralnebex.redpacketsdk;

public interface InitResultCallback {

    void onTokenReady();

    void onSettingsReady();

    void onError(String errorCode, String errorMsg);
}
