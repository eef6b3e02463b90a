/*
 * Turns a stream of ResponseJE envelopes into a stream of their payloads. Each envelope is
 * flatMapped into its own small observable. Code 0 emits the data and then completes. Any other
 * code emits a ServerException built from the code and message, and ServerExceptionUtil later
 * passes that exception through unchanged.
 */
package cc.elnoria.app.util.rx;

import cc.elnoria.app.logic.json.ResponseJE;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 解析并发射接口返回的信息
 */
public class ResponseUnwrapper {

    public static <T> Observable.Transformer<ResponseJE<T>, T> unwrapResponse() {

        return new Observable.Transformer<ResponseJE<T>, T>() {

            @Override
            public Observable<T> call(Observable<ResponseJE<T>> responseObservable) {

                return responseObservable.flatMap(new Func1<ResponseJE<T>, Observable<T>>() {

                    // 解析并发射数据
                    @Override
                    public Observable<T> call(ResponseJE<T> response) {
                        return toObservable(response.getCode(), response.getData(), response.getMessage());
                    }
                });
            }

        };
    }

    // 解析返回信息
    private static <T> Observable<T> toObservable(final int code, final T data, final String message) {

        return Observable.create(new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> observer) {

                try {

                    // 如果服务器返回成功
                    if (code == 0) {

                        observer.onNext(data);
                        observer.onCompleted();

                    } else {
                        // 自定义异常
                        observer.onError(new ServerException(code, message));

                    }
                } catch (Exception e) {

                    // An exception thrown from a downstream onNext or onCompleted is delivered
                    // through onError instead of escaping call.
                    observer.onError(e);

                }

            }

        });

    }

}
