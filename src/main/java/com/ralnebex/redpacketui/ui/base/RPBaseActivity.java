package com.ralnebex.redpacketui.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.placeholder.PlaceholderManager;

/**
 * Base of the red-packet screens. onCreate reads the arguments, sets the layout and builds the
 * views; a screen that names a loading target view can swap it for a loading or a retry view.
 */
public abstract class RPBaseActivity extends AppCompatActivity {

    protected Context mContext;
    private PlaceholderManager placeholderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        readArguments(savedInstanceState);
        setContentView(getLayoutId());
        if (isStatusBarTintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.rp_top_red_color));
        }
        View target = getLoadingTargetView();
        if (target != null) {
            placeholderManager = new PlaceholderManager(target);
        }
        initViews(savedInstanceState);
    }

    protected abstract void readArguments(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * The view that loading and retry views replace, or null for none.
     */
    protected abstract View getLoadingTargetView();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * True to colour the status bar like the title bar.
     */
    protected abstract boolean isStatusBarTintEnabled();

    protected void showLoading() {
        if (placeholderManager != null) {
            placeholderManager.showLoading();
        }
    }

    protected void hideLoading() {
        if (placeholderManager != null) {
            placeholderManager.restore();
        }
    }

    /**
     * With show true the target view gives way to a retry view with the hint (the default hint
     * when empty) that calls listener on a tap; with show false the target view comes back.
     */
    protected void setLoadingWithAction(boolean show, String hint, View.OnClickListener listener) {
        if (placeholderManager == null) {
            return;
        }
        if (show) {
            placeholderManager.showError(hint, listener);
        } else {
            placeholderManager.restore();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
