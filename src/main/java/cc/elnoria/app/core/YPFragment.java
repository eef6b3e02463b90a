package cc.elnoria.app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cc.elnoria.app.R;

import com.hjq.toast.ToastUtils;

/**
 * Base of the app's fragments. createSubscription runs in onCreate (its onStart is called at
 * once) and the subscription is unsubscribed in onDestroy. start and pop move between fragments
 * inside the container this fragment sits in.
 */
public abstract class YPFragment extends Fragment {

    private Subscription subscription;
    private Dialog progressDialog;
    private Bundle savedState;
    private boolean lazyInitDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        subscription = createSubscription();
        if (subscription != null) {
            subscription.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInit(savedState);
        }
    }

    /**
     * Runs once, when the fragment is first resumed.
     */
    public void onLazyInit(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Back pressed while this fragment is shown: true when the fragment handled it, so the screen
     * does not go back itself.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    /**
     * The fragment's presenter, or null when it has none.
     */
    protected abstract Subscription createSubscription();

    public void showToastSingle(String message) {
        ToastUtils.show(message);
    }

    public void showToastSingle(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * One progress dialog at a time over the host activity; a touch outside does not close it.
     */
    public void showDefaultProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.progress_dialog_style);
            progressDialog.setContentView(R.layout.dialog_loading_progress);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the fragment in place of this one, in the same container; back (or pop) returns
     * here.
     */
    public void start(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        manager.beginTransaction()
                .replace(getId(), fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Returns to the fragment this one was started from.
     */
    public void pop() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }
}
