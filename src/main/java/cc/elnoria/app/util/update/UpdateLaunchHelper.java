/*
 * Handles two background jobs: offering an app update and caching the launch screen media.
 * checkUpdate compares the installed version with the server's and downloads the APK over Wi-Fi
 * through downloadFile. On a later call it finds the file and shows an install dialog that leads
 * to openFile. handleLaunch records the launch page settings in ChatPreferences and downloads the
 * image or video into the launch folder. downloadFile's completion callback is what sets
 * LAUNCH_FILE_KEY, so that key holds a path only after a launch download finishes.
 */
package cc.elnoria.app.util.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.UpdateResponseJE;
import cc.elnoria.app.module.chat.util.ChatPreferences;
import cc.elnoria.app.util.dialog.DialogActionListener;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.FileUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.NetworkUtils;

import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 升级和启动页帮助类
 */

public class UpdateLaunchHelper {

    /**
     * Read once when the class loads and used as the installed side of every version comparison.
     */
    private static final String version = AppInfo.getVersionName();

    /**
     * Keys under which handleLaunch and downloadFile store launch page data in ChatPreferences.
     */
    public static final String LAUNCH_ID_KEY = "launch_id";//启动页ID
    public static final String LAUNCH_TIME_KEY = "launch_time";//启动页动画时间
    public static final String LAUNCH_FILE_KEY = "launch_file";//后台图片
    public static final String LAUNCH_TYPE_KEY = "launch_type";//启动类型
    public static final String LAUNCH_LINK_KEY = "launch_link";//图片或者视频链接
    public static final String LAUNCH_JUMP_ID_KEY = "launch_jump_id";//跳转页面ID
    public static final String LAUNCH_JUMP_TYPE_KEY = "launch_jump_type";//跳转页面类型

    /**
     * 下载升级apk
     */
    public static void checkUpdate(final Activity activity, UpdateResponseJE data) {
        Logger2.e("info", "" + Environment.getExternalStorageDirectory().getAbsolutePath());
        String newVersion = data.getDevice_version();//最新版本号
        String url = data.getDevice_file();//更新地址
        // An update applies only when the server version is newer and a download URL exists. For
        // example, installed 1.5.0 against server 1.10.0 compares 5 < 10, so it proceeds.
        if (!TextUtils.isEmpty(newVersion) && (compareVersions(version, newVersion) < 0)
                && !TextUtils.isEmpty(url)) {//下载更新包
            // The version string becomes a file name, so a value that would resolve outside the
            // apk folder, such as one containing "../", is refused.
            if (!isInApkDir(getApkPath(newVersion))) {
                Logger2.e("invalid version " + newVersion);
                return;
            }
            boolean hideCancel = false;
            // Cancel is hidden when the installed version is at or below the forced version; for
            // example, installed 1.4.0 with a forced 1.5.0 hides it.
            if (!TextUtils.isEmpty(data.getDevice_force_version())
                    && (compareVersions(version, data.getDevice_force_version()) <= 0))//强制更新
                hideCancel = true;
            final File apkFile = new File(getApkPath(newVersion));
            // The first pass only fetches the APK, and only on Wi-Fi. The dialog appears on a
            // later call, once the file is on disk.
            if (!apkFile.exists()) {
                if (NetworkUtils.isWifiConnected()) {//wifi下自动下载
                    downloadFile(url, getApkPath(newVersion));
                }
            } else {//提示安装文件
                // The cancel callback is empty, so the APK stays on disk and the next check offers
                // it again.
                DialogUtils.showVersionUpdateDialog(activity, hideCancel,
                        data.getDevice_title(), data.getDevice_contents(), data.getDevice_button(), new DialogActionListener() {
                            @Override
                            public void onConfirm(String value) {//开启安装页
                                openFile(apkFile, activity);
                            }

                            @Override
                            public void onCancel(String value) {

                            }
                        });
            }
        } else {
            Logger2.e(("0.0.1".compareTo("1.5.0") >= 0) + "   dd");
            Logger2.e(("1.5.1".compareTo("1.5.0") > 0) + "   dd");
            Logger2.e(("1.5.0".compareTo("1.5.0") == 0) + "   dd");
            // When no newer version applies, a leftover APK named after the server version causes
            // the whole apk folder to be removed.
            if (new File(getApkPath(newVersion)).exists()) {
                FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/with/apk/"));
            }
        }
    }

    /**
     * When the server sends nothing, the cached launch media, the file path and the jump target
     * are all cleared.
     */
    public static void handleLaunch(LaunchResponseJE data) {
        if (data == null) {
            FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/with/launch/"));
            ChatPreferences.getInstance().put(LAUNCH_FILE_KEY, "");
            ChatPreferences.getInstance().put(LAUNCH_JUMP_ID_KEY, "");
            ChatPreferences.getInstance().put(LAUNCH_JUMP_TYPE_KEY, "");
            return;
        }
        // A missing jump type or media URL is treated like no launch page: the same cleanup runs,
        // followed by an early return.
        if (TextUtils.isEmpty(data.getLaunchable_type()) || TextUtils.isEmpty(data.getLaunch_url())) {//删除本地文件
            FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/with/launch/"));
            ChatPreferences.getInstance().put(LAUNCH_FILE_KEY, "");
            ChatPreferences.getInstance().put(LAUNCH_JUMP_ID_KEY, "");
            ChatPreferences.getInstance().put(LAUNCH_JUMP_TYPE_KEY, "");
            return;
        }
        final String id = data.getLaunch_id();
        // The previous ID must be read before the new one is stored below; otherwise the check
        // would compare the new ID with itself.
        String launch_id_a = ChatPreferences.getInstance().getString(LAUNCH_ID_KEY);//启动页ID
        String launch_type = data.getLaunch_video();
        String url = data.getLaunch_url();
        String jumpType = data.getLaunchable_type();
        String jumpId = data.getLaunchable_id();


        ChatPreferences.getInstance().put(LAUNCH_ID_KEY, id);
        ChatPreferences.getInstance().put(LAUNCH_TYPE_KEY, launch_type);
        ChatPreferences.getInstance().put(LAUNCH_LINK_KEY, data.getLaunch_link());
        ChatPreferences.getInstance().put(LAUNCH_TIME_KEY, Integer.valueOf(data.getLaunch_time()).intValue());
        ChatPreferences.getInstance().put(LAUNCH_JUMP_TYPE_KEY, jumpType);
        ChatPreferences.getInstance().put(LAUNCH_JUMP_ID_KEY, jumpId);

        String toPath;
        // Launch type "0" means an image saved as launch/image; any other value is saved as
        // launch/video.mp4.
        if (launch_type.equals("0")) {//图片
            toPath = getLaunchImagePath("image");
        } else//视频
            toPath = getLaunchVideoPath("video");

        File file = new File(toPath);
        // The same ID with the file on disk means the cached media is current, so no download is
        // needed.
        if (!TextUtils.isEmpty(launch_id_a) && launch_id_a.equals(id) && file.exists()) {//相同的启动页id,并且本地文件存在
            return;
        } else if (file.exists()) {
            FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + "/with/launch/"));
            ChatPreferences.getInstance().put(LAUNCH_FILE_KEY, "");
        }
        downloadFile(url, toPath);
    }


    /** Compares dotted versions part by part as numbers, so "2.10.0" comes after "2.9.1". */
    private static int compareVersions(String a, String b) {
        // Parts are compared as numbers from left to right. The loop runs to the end of the longer
        // list, so "1.5" and "1.5.0" compare equal. Long.compare yields -1, 0 or 1.
        String[] partsA = a.split("\\."), partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int difference = Long.compare(versionPart(partsA, i), versionPart(partsB, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** The leading digits of a part; a missing part counts as 0. */
    private static long versionPart(String[] parts, int index) {
        // Only the leading digits are kept, so "3-beta" counts as 3 and a part with no leading
        // digit counts as 0.
        String digits = index < parts.length ? parts[index].replaceAll("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String getApkPath(String var) {
        // For example, "2.1.0" gives with/apk/2.1.0.apk under external storage.
        return String.format(Environment.getExternalStorageDirectory().getPath() + "/with/apk/%s.apk", var);
    }

    private static boolean isInApkDir(String path) {
        try {
            // Both paths are canonicalized, so "..", "." and symbolic links are resolved before
            // the parent is compared with the apk folder. Any I/O failure counts as outside.
            File base = new File(Environment.getExternalStorageDirectory().getPath() + "/with/apk/").getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getLaunchImagePath(String var) {
        return String.format(Environment.getExternalStorageDirectory().getPath() + "/with/launch/%s", var);
    }

    private static String getLaunchVideoPath(String var) {
        return String.format(Environment.getExternalStorageDirectory().getPath() + "/with/launch/%s.mp4", var);
    }

    public static void downloadPicture(String url, String number) {
        // Saves a picture as <number>.png under Pictures/with; the "png" in the path is what makes
        // the completion callback show the toast.
        downloadFile(url, String.format(Environment.getExternalStorageDirectory().getPath() + "/Pictures/with/%s.png", number));
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String url, final String path) {
        // The false argument makes path the target file rather than a folder. Progress callbacks
        // are throttled, and the pending, progress and paused hooks are empty.
        FileDownloader.getImpl().create(url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        // The target path decides what happens on completion: launch media records
                        // its path, and PNG pictures show a toast. APKs need nothing here, because
                        // checkUpdate looks for the file itself.
                        if (path.contains("launch")) {
                            ChatPreferences.getInstance().put(LAUNCH_FILE_KEY, path);
                        } else if (path.contains("png")) {
                            ToastUtils.show("已保存到SD卡Pictures/with文件夹下");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable e) {
                        Logger2.e("error    " + e.getMessage());
                        Logger2.e("url   " + baseDownloadTask.getUrl());
                        // A failed launch download leaves LAUNCH_FILE_KEY empty.
                        if (path.contains("launch")) {
                            ChatPreferences.getInstance().put(LAUNCH_FILE_KEY, "");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {
                        Logger2.e("warn");
                    }
                }).start();

    }


    /**
     * 打开安装文件
     */
    private static void openFile(File file, Activity context) {
        Intent intent = new Intent();
        // NEW_TASK is added because the installer screen is started as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //用指定动作创建意图
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断是否是Android 7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置intent的data和type属性
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file.provider", file);//通过provider交互
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        //跳转
        context.startActivity(intent);

    }
}
