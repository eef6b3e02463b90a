/*
 * Lifecycle for presenters: attach a view, resume, then detach with a release flag.
 */
package com.ralnebex.redpacketsdk.presenter2;

public interface PresenterContract<V> {
    void attachView(V view);

    void onResume();

    void onDetach(boolean release);
}
