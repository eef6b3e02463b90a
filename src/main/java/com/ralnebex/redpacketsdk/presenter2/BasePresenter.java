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

    /**
     * The request helpers attach their caller under these names: setCallback and setView attach,
     * release and detach drop the view, and isDetached tells whether a result may still go out.
     */
    public void setCallback(V view) {
        attachView(view);
    }

    public void setView(V view) {
        attachView(view);
    }

    public void release() {
        onDetach(true);
    }

    public void detach() {
        onDetach(true);
    }

    public boolean isDetached() {
        return view == null;
    }


}
