package cc.elnoria.app.util.other;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Process names, used to run one-time set-up only in the app's main process (the one named after
 * the package).
 */
public class ProcessUtils {

    private ProcessUtils() {
    }

    public static int getMyPid() {
        return Process.myPid();
    }

    /**
     * The name of the process with this pid, from the running-process list, else from
     * /proc/pid/cmdline; null when neither knows it.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return readCmdline(pid);
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(getMyPid()));
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
