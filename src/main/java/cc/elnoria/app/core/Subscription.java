/*
 * A two-method lifecycle contract, onStart and unsubscribe, implemented by BaseSubscriber.
 */
package cc.elnoria.app.core;

public interface Subscription {
    void onStart();

    void unsubscribe();
}
