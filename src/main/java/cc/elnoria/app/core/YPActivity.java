package cc.elnoria.app.core;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.BoolCallback;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.hjq.toast.ToastUtils;

import java.util.List;

/**
 * Base of the app's screens. onCreate runs the page template in this order: parseArguments
 * (which sets the layout), createSubscription (its onStart is called at once), initData,
 * initViews, initListeners. The subscription is unsubscribed when the screen is destroyed.
 * Fragments are shown with loadRootFragment; back goes through onBackPressedSupport.
 */
public abstract class YPActivity extends AppCompatActivity {

    /**
     * The action LoginHelper broadcasts locally once registration or login has finished.
     */
    private static final String ACTION_REGISTER_LOGIN_FINISH = "ACTION_REGISTER_LOGIN_FINISH_ALL";

    /**
     * Request code of the app-settings screen opened when the start permissions are refused;
     * WelcomeActivity checks again when it comes back with it.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 4387;

    private static final int REQUEST_START_PERMISSIONS = 101;
    private static final int REQUEST_LOCATION_PERMISSION = 102;
    private static final int REQUEST_VOICE_PERMISSION = 103;
    private static final int REQUEST_PICTURE_PERMISSION = 104;
    private static final int REQUEST_CAMERA_PERMISSION = 105;

    private static final String[] START_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Subscription subscription;
    private Dialog progressDialog;
    private BroadcastReceiver localReceiver;
    private final SparseArray<BoolCallback> permissionCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so that the first screen itself is seen created.
        ActivityStack.getInstance().register(getApplication());
        ForegroundTracker.getInstance().register(getApplication());
        super.onCreate(savedInstanceState);
        if (!statusBarVisible()) {
            drawUnderStatusBar();
        }

        parseArguments(savedInstanceState);
        subscription = createSubscription();
        if (subscription != null) {
            subscription.onStart();
        }
        initData(savedInstanceState);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the layout; savedInstanceState is the one onCreate received.
     */
    protected abstract void parseArguments(Bundle savedInstanceState);

    /**
     * The screen's presenter, or null when it has none.
     */
    protected abstract Subscription createSubscription();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * False lets the layout draw under a transparent status bar; the screen then keeps its own
     * gap for it.
     */
    public boolean statusBarVisible() {
        return true;
    }

    private void drawUnderStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    // ---- messages and progress ----

    public void showToastSingle(String message) {
        ToastUtils.show(message);
    }

    public void showToastSingle(int resId) {
        ToastUtils.show(resId);
    }

    public void showDefaultProgressDialog() {
        showProgressDialog(false);
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * One progress dialog at a time: a second call keeps the one showing. cancelable lets a
     * touch outside close it.
     */
    public void showProgressDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog_style);
            progressDialog.setContentView(R.layout.dialog_loading_progress);
        }
        progressDialog.setCanceledOnTouchOutside(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // ---- login-finished broadcast ----

    /**
     * Listens for the local broadcast sent when registration or login has finished; it calls
     * onRegisterLoginFinish. Pair it with unRegisterLocalReceiver.
     */
    protected void registerLocalReceiver() {
        if (localReceiver != null) {
            return;
        }
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRegisterLoginFinish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                new IntentFilter(ACTION_REGISTER_LOGIN_FINISH));
    }

    protected void unRegisterLocalReceiver() {
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    public void onRegisterLoginFinish() {
    }

    // ---- fragments and back ----

    /**
     * Shows the fragment in the container as the screen's root fragment, replacing whatever the
     * container held. It is not put on the back stack.
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * The added fragment of this class, or null.
     */
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        Fragment byTag = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(byTag)) {
            return fragmentClass.cast(byTag);
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back: a shown YPFragment may handle it first; else pops a fragment started with
     * YPFragment.start if there is one, else finishes the screen. Screens override it to ask first.
     */
    public void onBackPressedSupport() {
        FragmentManager manager = getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof YPFragment && fragment.isVisible() && ((YPFragment) fragment).onBackPressedSupport()) {
                return;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    // ---- runtime permissions ----

    /**
     * Asks for the permissions the app needs from the start (storage and phone state). When
     * they are refused the callback hears false and a dialog offers the app's settings page,
     * opened with request code 4387.
     */
    public void checkPermissions(final BoolCallback callback) {
        requestPermissions(START_PERMISSIONS, REQUEST_START_PERMISSIONS, new BoolCallback() {
            @Override
            public void onResult(boolean success) {
                callback.onResult(success);
                if (!success && !isFinishing()) {
                    new WITHDialog.MessageDialogBuilder(YPActivity.this)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.tip_permission_denied))
                            .addAction(getString(R.string.go_set), new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int index) {
                                    dialog.dismiss();
                                    CallUtils.openAppSettings(YPActivity.this, REQUEST_CODE_APP_SETTINGS);
                                }
                            })
                            .show()
                            .setCancelable(false);
                }
            }
        });
    }

    public void requestLocationPermission(BoolCallback callback) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION, callback);
    }

    public void checkVoiceAllowed(BoolCallback callback) {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_VOICE_PERMISSION, callback);
    }

    public void checkPictureAllowed(BoolCallback callback) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PICTURE_PERMISSION, callback);
    }

    public void checkCameraAllowed(BoolCallback callback) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION, callback);
    }

    /**
     * Answers at once when every permission is already granted; otherwise asks the user and
     * answers from onRequestPermissionsResult: true only when all were granted.
     */
    private void requestPermissions(String[] permissions, int requestCode, BoolCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            callback.onResult(true);
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BoolCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        callback.onResult(granted);
    }
}
