// Stand-in for RxPermissions for RxJava 1 (com.tbruyelle.rxpermissions:rxpermissions): asks the activity for runtime permissions and emits whether all are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * Plain version: the permissions not yet granted are requested through the activity, and the
 * answer is the grant state read right after the request (under Robolectric the grants a test
 * gives through ShadowApplication decide it); no dialog result is awaited.
 */
public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                    for (String permission : missing) {
                        if (!isGranted(permission)) {
                            return Observable.just(false);
                        }
                    }
                }
                return Observable.just(true);
            }
        });
    }
}
