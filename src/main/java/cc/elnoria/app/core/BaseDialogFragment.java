/*
 * Base for dialog fragments. onCreate first lets the subclass build its page, then starts the
 * subscription the subclass supplies, and onDestroy unsubscribes it before the framework teardown.
 * Helpers show toasts and a loading dialog, and the dialog handle is kept so dismissDialog can
 * close it.
 */
package cc.elnoria.app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import cc.elnoria.app.util.dialog.DialogUtils;

import com.hjq.toast.ToastUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    private Subscription subscription;

    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPage(savedInstanceState); //初始化页面

        // createSubscription may return null, and both lifecycle methods then skip it.
        subscription = createSubscription();
        if (null != subscription) {
            subscription.onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (null != subscription) {
            subscription.unsubscribe();
        }

        super.onDestroy();
    }

    protected abstract void setupPage(@Nullable Bundle savedInstanceState);

    protected abstract Subscription createSubscription();

    protected void showToast(String message) {
        ToastUtils.show(message);
    }

    protected void showToastResId(int resId) {
        ToastUtils.show(resId);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // Uses getContext(), which returns null while the fragment is not attached; the other
        // overload takes an explicit context instead.
        dialog = DialogUtils.showLoadingDialog(getContext(), cancelable);
    }

    protected void showLoadingDialog(Context context, boolean cancelable) {
        dialog = DialogUtils.showLoadingDialog(context, cancelable);

    }

    protected void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            // Clearing the field makes a second call do nothing.
            dialog = null;
        }
    }

}
