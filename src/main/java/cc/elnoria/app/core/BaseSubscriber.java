/*
 * Holds a lazily created CompositeSubscription: addSubscription collects Rx subscriptions,
 * unsubscribe releases them all at once, and onStart is an empty hook.
 */
package cc.elnoria.app.core;

import rx.subscriptions.CompositeSubscription;

public class BaseSubscriber implements Subscription {
    protected CompositeSubscription subscriptions;

    @Override
    public void onStart() {

    }

    @Override
    public void unsubscribe() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    protected void addSubscription(rx.Subscription subscription) {
        // Created on first add, so a subscriber that never adds anything allocates nothing.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
}
