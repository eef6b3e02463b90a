package com.ralnebex.redpacketsdk.presenter2;

public class BasePresenter<V> implements PresenterContract<V> {
    public V view;

    @Override
    public void onDetach(boolean detach) {
        // After a releasing detach the view is null, so subclass callbacks must not fire after
        // that.
        if (detach) {
            view = null;
        }
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }


}
