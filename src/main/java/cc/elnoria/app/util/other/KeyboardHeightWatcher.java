package cc.elnoria.app.util.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard's height as it opens and closes over an activity. The keyboard is
 * taken as open while the window's visible frame is more than a quarter of the root height short
 * of the bottom. The watcher lives as long as the activity's view tree.
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private final View rootView;
    private final KeyboardListener listener;
    private boolean shown;
    private int lastHeight;

    private KeyboardHeightWatcher(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    public static KeyboardHeightWatcher attach(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(root, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        return watcher;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        int keyboardHeight = Math.max(0, rootHeight - visible.bottom);
        boolean open = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (open && (!shown || keyboardHeight != lastHeight)) {
            shown = true;
            lastHeight = keyboardHeight;
            listener.onKeyboardShown(keyboardHeight);
        } else if (!open && shown) {
            shown = false;
            listener.onKeyboardHidden(lastHeight);
            lastHeight = 0;
        }
    }
}
