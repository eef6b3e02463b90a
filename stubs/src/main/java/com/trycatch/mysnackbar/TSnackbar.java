// Stand-in for TSnackbar (com.trycatch.android:mysnackbar): a message bar with an icon and an action, added at the top (or bottom) of the parent view for a while.
package com.trycatch.mysnackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {

    /**
     * These length constants are private in this stub, unlike the library, where callers use them
     * by name; callers here must pass -2, -1 or 0, and any other value is taken as milliseconds.
     */
    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private static final int APPEAR_FROM_TOP_TO_DOWN = 0;
    private static final int APPEAR_FROM_BOTTOM_TO_TOP = 1;

    private final ViewGroup parent;
    private final LinearLayout barView;
    private final TextView messageView;
    private final int duration;
    private final int appearDirection;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        this.parent = parent;
        this.duration = duration;
        this.appearDirection = appearDirection;
        Context context = parent.getContext();
        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setBackgroundColor(0xFF323232);
        int padding = dp(12);
        barView.setPadding(padding, 0, padding, 0);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setText(text);
        barView.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** A bar in the parent found from view: the content frame above it, else the outermost frame. */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        return new TSnackbar(findParent(view), text, duration, appearDirection);
    }

    /**
     * A CoordinatorLayout on the way up is treated like any other view in this stub, unlike the
     * library, where it is chosen as the parent.
     */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return fallback;
    }

    /** The bar is at least statusBarHeight + actionBarHeight tall, its content below the status bar. */
    public TSnackbar setMinHeight(int stateBarHeight, int actionBarHeight) {
        barView.setMinimumHeight(stateBarHeight + actionBarHeight);
        barView.setPadding(barView.getPaddingLeft(), appearDirection == APPEAR_FROM_TOP_TO_DOWN ? stateBarHeight : 0,
                barView.getPaddingRight(), 0);
        return this;
    }

    /** An icon before the message. */
    public TSnackbar addIcon(int resourceId) {
        ImageView icon = new ImageView(barView.getContext());
        icon.setImageResource(resourceId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
        params.rightMargin = dp(8);
        barView.addView(icon, barView.indexOfChild(messageView), params);
        return this;
    }

    public TSnackbar setBackgroundColor(int color) {
        barView.setBackgroundColor(color);
        return this;
    }

    public TSnackbar setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /** A text action after the message; tapping it calls the listener and hides the bar. */
    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        TextView action = new TextView(barView.getContext());
        action.setText(text);
        action.setTextColor(0xFFFFFFFF);
        addAction(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), listener);
        return this;
    }

    /** An icon action (iconSize px square) after the message; tapping it calls the listener and hides the bar. */
    public TSnackbar setAction(int iconResId, View.OnClickListener listener, int iconSize) {
        ImageView action = new ImageView(barView.getContext());
        action.setImageResource(iconResId);
        action.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addAction(action, new LinearLayout.LayoutParams(iconSize, iconSize), listener);
        return this;
    }

    private void addAction(View action, LinearLayout.LayoutParams params, final View.OnClickListener listener) {
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        barView.addView(action, params);
    }

    /**
     * The bar is added at once without the library's slide animation, and bars are not queued, so
     * two bars shown together are both on screen.
     */
    public void show() {
        if (barView.getParent() == null) {
            int gravity = appearDirection == APPEAR_FROM_BOTTOM_TO_TOP ? Gravity.BOTTOM : Gravity.TOP;
            parent.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        barView.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            barView.postDelayed(hide, duration == LENGTH_LONG ? 2750 : duration == LENGTH_SHORT ? 1500 : duration);
        }
    }

    public void dismiss() {
        barView.removeCallbacks(hide);
        if (barView.getParent() != null) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
    }

    public boolean isShown() {
        return barView.getParent() != null && barView.getVisibility() == View.VISIBLE;
    }

    private int dp(int value) {
        return (int) (value * barView.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
