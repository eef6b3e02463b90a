// Stand-in for ToastUtils (com.hjq:toast): shows texts as Android Toasts on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static Handler handler;

    private ToastUtils() {
    }

    /** Must run first, from the Application. */
    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    /** Shows the string resource id; an id that is not a string is shown as its number. */
    public static void show(int id) {
        checkInit();
        CharSequence text;
        try {
            text = application.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    /** Shows the text; a null or empty text shows nothing. */
    public static void show(final CharSequence text) {
        checkInit();
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            handler.post(toast);
        }
    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }
}
