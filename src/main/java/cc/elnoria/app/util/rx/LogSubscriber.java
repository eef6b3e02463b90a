/*
 * Subscriber base that ignores completion and logs errors through Logger2, so subclasses supply
 * only onNext.
 */
package cc.elnoria.app.util.rx;

import cc.elnoria.app.util.other.Logger2;

import rx.Subscriber;

/**
 * Logger Subscriber
 */
public abstract class LogSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        Logger2.e("SimpleSubscriber " + "onError:"+e.toString());

    }
}
