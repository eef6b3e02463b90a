package com.ralnebex.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketui.placeholder.PlaceholderManager;

import java.util.Locale;

/**
 * Base of the red-packet fragments. The presenter from getPresenter is attached to the fragment in
 * onCreate and detached in onDestroy; the layout's target view can give way to a loading or a
 * retry view.
 */
public abstract class RPBaseFragment extends Fragment {

    protected Context mContext;
    protected PresenterContract presenter;
    /**
     * Screen density and height in pixels, read in onCreate.
     */
    protected float density;
    protected int screenHeight;
    private View rootView;
    private PlaceholderManager placeholderManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenHeight = metrics.heightPixels;
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View target = findTargetView(view);
        if (target != null) {
            placeholderManager = new PlaceholderManager(target);
        }
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDetach(true);
        }
    }

    protected abstract int getLayoutId();

    /**
     * The view that loading and retry views replace, or null for none.
     */
    protected abstract View findTargetView(View rootView);

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    /**
     * The presenter of this fragment, or null for none.
     */
    public abstract PresenterContract createPresenter();

    public PresenterContract getPresenter() {
        return createPresenter();
    }

    public void showLoading() {
        if (placeholderManager != null) {
            placeholderManager.showLoading();
        }
    }

    public void hideLoading() {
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
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works after onDetach too: it uses the fragment's own view and the context kept from attach.
     */
    protected void hideKeyboard() {
        if (rootView == null || mContext == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    protected FragmentManager obtainFragmentManager(FragmentActivity activity) {
        return activity.getSupportFragmentManager();
    }

    /**
     * Two decimals: 12.5 gives "12.50" and 0.1 * 3 gives "0.30".
     */
    protected String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
