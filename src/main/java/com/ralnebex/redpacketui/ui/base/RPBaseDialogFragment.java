package com.ralnebex.redpacketui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ralnebex.redpacketsdk.presenter2.PresenterContract;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.placeholder.PlaceholderManager;
import com.ralnebex.redpacketui.ui.fragment.PayTipsDialogFragment;

import java.util.Locale;

/**
 * Base of the red-packet dialogs: an untitled dialog on a transparent window, whose layout draws
 * the packet. The presenter from createPresenter is attached in onCreate and detached in
 * onDestroy; the layout's target view can give way to a loading view.
 */
public abstract class RPBaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected PresenterContract presenter;
    /**
     * Top margin of the avatar on the packet, set on each resume.
     */
    protected int topMargin;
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
        topMargin = getResources().getDimensionPixelSize(R.dimen.rp_dialog_avatar_margin_top);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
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
     * The view that the loading view replaces, or null for none.
     */
    protected abstract View findTargetView(View rootView);

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    public abstract PresenterContract createPresenter();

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

    protected void showToast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the pay and auth tips for the status code; callback hears the confirming tap, or is
     * null. Nothing shows once the dialog is detached.
     */
    protected void showPayTips(String code, String message, PayTipsDialogFragment.PayConfirmCallback callback) {
        if (getActivity() == null) {
            return;
        }
        PayTipsDialogFragment tipsDialog = PayTipsDialogFragment.newInstance(code, message);
        tipsDialog.setCallback(callback);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(tipsDialog, "rp_tip_dialog_tag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Two decimals: 8.8 gives "8.80".
     */
    protected String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
