/*
 * Callback for a request result: the data on success, or an error code and message on failure.
 */
package cc.elnoria.app.util.rx;

/**
 * API请求结果回调。
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(int errcode, String errmsg);

}
