package com.ralnebex.redpacketsdk;

/**
 * 获取结果的回调
 */
public interface ResultCallback<T> {

    /**
     * 操作成功回调
     */
    void onSuccess(T result);

    /**
     * 操作错误回调
     */
    void onError(String errorCode, String errorMsg);
}
