/*
 * Reusable transformer that moves subscription work onto RxJava's io scheduler and delivers
 * emissions on the Android main thread.
 */
package cc.elnoria.app.util.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程转向
 */
public class SchedulerTransformer {

    public static <T> Observable.Transformer<T, T> applySchedulers() {

        return new Observable.Transformer<T, T>() {

            @Override
            public Observable<T> call(Observable<T> tResponse) {

                // subscribeOn decides where the upstream work runs. observeOn makes every
                // subscriber callback after this point run on the main thread.
                return tResponse.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

            }
        };

    }


}
