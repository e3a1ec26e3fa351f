/*
 * Tells whether the current process is the app's main process by comparing its name with the
 * package name, and caches the answer. The name sources are tried in order:
 * Application.getProcessName on API 28 and later, then ActivityThread.currentProcessName via
 * reflection, then a scan of running processes for this pid.
 */
package cupid.union.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtil {

    /**
     * -1 means not yet known, 1 means main process, 0 means another process.
     */
    private static int cachedProcessState = -1;

    /**
     * Never returns null. If the reflective step throws, the pid scan is not tried and the result
     * is "".
     */
    private static String getProcessName(Context context) {
        String processName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // 方式1：
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            String methodName = "currentProcessName";
            Method getProcessName = activityThread.getDeclaredMethod(methodName);
            String invoke = (String) getProcessName.invoke(null);
            if (!TextUtils.isEmpty(invoke)) {
                processName = invoke;
            } else {
                // 方式2
                processName = findProcessNameByPid(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processName == null) {
            return "";
        }
        return processName;
    }

    /**
     * Returns null when the system gives no process list or no entry matches this pid.
     */
    private static String findProcessNameByPid(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * A null context caches nothing and returns false, so a later call with a context can still
     * decide. An empty process name never equals the package name, so 0 is cached for good.
     */
    public static boolean isMainProcess(Context context) {
        if (cachedProcessState != -1) {
            return cachedProcessState == 1;
        }
        if (context != null) {
            cachedProcessState = context.getPackageName().equals(getProcessName(context)) ? 1 : 0;
        }
        return cachedProcessState == 1;
    }

}
