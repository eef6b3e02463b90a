package cc.elnoria.app.util.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Opens the dialer and the app's system settings pages.
 */
public class CallUtils {

    private CallUtils() {
    }

    /**
     * Opens the dialer with the number filled in; the user places the call. An empty number does
     * nothing.
     */
    public static void call(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.e("CallUtils", "no dialer: " + e.getMessage());
        }
    }

    public static void callPhone(Activity activity, String phone) {
        call(activity, phone);
    }

    /**
     * Opens this app's details page in the system settings. The result comes back to the
     * activity under requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        startForResult(activity, intent, requestCode);
    }

    /**
     * Opens this app's notification settings (Android O and later), else its details page.
     */
    public static void openNoticeSettings(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        startForResult(activity, intent, requestCode);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger2.e("CallUtils", "no settings screen: " + e.getMessage());
        }
    }
}
