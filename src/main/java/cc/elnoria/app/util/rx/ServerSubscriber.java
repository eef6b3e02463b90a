/*
 * Subscriber base that sends each item to onSuccess. It converts any error with
 * ServerExceptionUtil and reports it as onFail(code, message), so subclasses never see raw
 * throwables.
 */
package cc.elnoria.app.util.rx;

import rx.Subscriber;

public abstract class ServerSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    /**
     * 异常处理
     */
    @Override
    public void onError(Throwable e) {

        ServerException exception = ServerExceptionUtil.toServerException(e);
        onFail(exception.getCode(), exception.getMessage());

    }

    /**
     * 成功处理回调
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    abstract public void onSuccess(T t);
    abstract public void onFail(int code, String msg);
}
