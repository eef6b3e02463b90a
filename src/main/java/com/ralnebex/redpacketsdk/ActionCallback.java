/*
 * Reports an operation's outcome: onSuccess without data, or onError with a code and a message.
 */
package com.ralnebex.redpacketsdk;

public interface ActionCallback {

    /**
     * 操作成功回调
     */
    void onSuccess();

    /**
     * 操作错误回调
     */
    void onError(String errorCode, String msg);
}
