package cc.elnoria.app.util.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content view for the soft keyboard opening and closing. The keyboard
 * counts as open while it covers more than a quarter of the root view's height. The listener
 * hears each change once, not every layout pass.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private KeyboardListener listener;
    private boolean keyboardOpen;

    /**
     * Each callback is called on every change, so a listener overrides the one it wants.
     */
    public abstract static class KeyboardListener {
        public void onKeyboardStateChanged(boolean keyboardOpen) {
        }

        public void onKeyboardChange(boolean isActive) {
        }

        public void onKeyboardVisibilityChanged(boolean isShow) {
        }
    }

    public KeyboardHelper attach(Activity activity) {
        detach();
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public KeyboardHelper setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    public KeyboardHelper setListener(KeyboardListener listener) {
        return setKeyboardListener(listener);
    }

    /**
     * Stops watching. The listener is kept, so a later attach reports to it again.
     */
    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        keyboardOpen = false;
    }

    /**
     * Stops watching and drops the listener.
     */
    public void release() {
        detach();
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        boolean open = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
        if (open != keyboardOpen) {
            keyboardOpen = open;
            if (listener != null) {
                listener.onKeyboardStateChanged(open);
                listener.onKeyboardChange(open);
                listener.onKeyboardVisibilityChanged(open);
            }
        }
    }
}
