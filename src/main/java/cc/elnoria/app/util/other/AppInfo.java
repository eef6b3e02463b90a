/*
 * Static helpers that answer questions about an installed app and the device: system-app status,
 * version name and code, package name, manufacturer, running services, and starting an APK
 * install. Methods without a Context parameter read the application context held by AppContext, so
 * AppContext.init must have run first. getVersionName swallows the exception that an uninitialised
 * AppContext throws and returns its default, while the other such methods let it reach the caller.
 * The isSystemApp overloads chain from a Context to its PackageManager and down to one flag check,
 * returning false for any missing input.
 */
package cc.elnoria.app.util.other;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.List;

/**
 * App相关工具类
 */
public class AppInfo {

  public final static String TAG = "AppUtils";
  /**
   * 私有构造函数
   */
  private AppInfo() {
    // Throwing here stops even reflective instantiation from producing an instance.
    throw new AssertionError();
  }

  /**
   * 判断当前应用程序是否是系统程序
   * @param  context 上下文对象
   * @return true 系统程序返回true,否则false
   */
  public static boolean isSystemApp(Context context) {
    if(context == null) {
      return false;
    }
    //包名
    String packageName = context.getPackageName();
    return isSystemApp(context,packageName);
  }

  /**
   * 判断某一包名应用程序是否是系统程序
   * @param context 上下文对象
   * @return true 系统程序返回true,否则false
   */
  public static boolean isSystemApp(Context context,String packageName) {
    if(context == null) {
      return false;
    }
    //PackageManager  对象
    PackageManager packageManager = context.getPackageManager();
    return isSystemApp(packageManager, packageName);
  }

  /**
   * 判断某一包名应用程序是否是系统程序
   * @param packageManager PackageManager 对象
   * @param packageName 包名
   * @return true 是系统程序返回true,否则false
   */
  public static boolean isSystemApp(PackageManager packageManager,String packageName) {
    // Null or empty input returns false without asking the PackageManager.
    if (packageManager == null || packageName == null || packageName.length() == 0) {
      return false;
    }

    try {
      ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
      // FLAG_SYSTEM is a single bit, so any nonzero result of the mask means the app is marked as
      // a system app.
      return (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      // A package that is not installed counts as not a system app.
      return false;
    }
  }

  /**
   * 获取当前应用的版本名称
   * @return 返回版本名称
   */
  public static String getVersionName() {
    // Returned unchanged when the lookup throws, including when AppContext was never initialised.
    String versionName = "0.0.0";
    try {
      versionName = AppContext.getContext().getPackageManager()
            .getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return versionName;
  }


  public static int getVersionCode() {
    PackageManager pManager = AppContext.getContext().getPackageManager();
    int appVersionCode = 0;
    if (pManager != null) {
      PackageInfo pInfo;
      try {
        pInfo = pManager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
        if (pInfo != null) {
          appVersionCode = pInfo.versionCode;
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

    }

    return appVersionCode;
  }

  /**
   * 安装对应的apk文件
   *
   * @param context 上下文对象
   * @param apkPath 本地存放APK文件的路径
   * @return 文件有效并已发起安装返回true,否则false
   */
  public static boolean installApk(Context context, String  apkPath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    File targetFile = new File(apkPath);
    // The file must exist, be a regular file and be non-empty; otherwise no activity is started
    // and false is returned.
    if( targetFile!=null && targetFile.exists() && targetFile.isFile() && targetFile.length()>0 ) {
      intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
      // NEW_TASK lets this start from a non-Activity context such as the application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return true;
    }

    return false;
  }

  public static String getPackageName() {
    return AppContext.getContext().getPackageName();
  }

  /**
   * Whether a web screen keeps the toolbar title it was opened with rather than the page's. Only
   * the WebView before Android 4.4 (not yet Chromium based) keeps it.
   */
  public static boolean keepNativeTitle() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  public static boolean isSamsung() {
    // Lower-casing makes the match independent of how the manufacturer string is capitalised.
    return Build.MANUFACTURER.toLowerCase().contains("samsung");
  }

  public static boolean isServiceRunning(String className) {
    boolean isRunning = false;
    ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList
      = activityManager.getRunningServices(40);
    if (!(serviceList.size() > 0)) {
      return false;
    }
    for (int i = 0; i < serviceList.size(); i++) {
      // Matches the fully qualified class name exactly.
      if (serviceList.get(i).service.getClassName().toString().equals(className)) {
        isRunning = true;
        break;
      }
    }
    return isRunning;
  }

}
