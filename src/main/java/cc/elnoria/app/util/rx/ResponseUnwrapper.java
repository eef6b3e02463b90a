package cc.elnoria.app.util.rx;

import cc.elnoria.app.logic.json.ResponseJE;

import h.d.p;
import h.n;

/**
 * 解析并发射接口返回的信息
 */
public class ResponseUnwrapper {

    /**
     * Reduces each response envelope to its data alone. A code of 0 is the only value treated as
     * success.
     */
    public static <T> h.g_2.c_2<ResponseJE<T>, T> unwrapResponse() {

        return new h.g_2.c_2<ResponseJE<T>, T>() {

            @Override
            public h.g_2<T> call(h.g_2<ResponseJE<T>> responseObservable) {

                return responseObservable.r(new p<ResponseJE<T>, h.g_2<T>>() {

                    // 解析并发射数据
                    @Override
                    public h.g_2<T> call(ResponseJE<T> response) {
                        // Code, data and message are read once, when the response arrives.
                        return toObservable(response.getCode(), response.getData(), response.getMessage());
                    }
                });
            }

        };
    }

    // 解析返回信息
    private static <T> h.g_2<T> toObservable(final int code, final T data, final String message) {

        return h.g_2.a(new h.g_2.a_2<T>() {

            @Override
            public void call(n<? super T> observer) {

                try {

                    // 如果服务器返回成功
                    if (code == 0) {

                        // Data is passed on without a null check.
                        observer.onNext(data);
                        observer.onCompleted();

                    } else {
                        // 自定义异常
                        observer.onError(new ServerException(code, message));

                    }
                } catch (Exception e) {

                    observer.onError(e);

                }

            }

        });

    }

}
