/*
 * Tells whether the code runs in the app's main process by comparing the current process name with
 * the main process name, caching the answer in a static field.
 */
package pingback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import appstate.AppStateUtils;

/**
 * 进程检查器
 *
 */
public class ProcessChecker {

    /**
     * 是否为主进程
     */
    private static Boolean mainProcessCache;

    /**
     * 是否为主进程
     * @param context context
     * @return true是，false否
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Null Context!");
        }
        // Computed once per process; later calls return the cached Boolean whatever context is
        // passed.
        if (mainProcessCache == null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String mainPName = appInfo != null ? appInfo.processName : null;
            // A missing or empty processName falls back to the package name.
            if (TextUtils.isEmpty(mainPName)) {
                mainPName = context.getPackageName();
            }
            String thisPName = AppStateUtils.getCurrentProcessName(context);
            mainProcessCache = TextUtils.equals(thisPName, mainPName);
        }
        return mainProcessCache;
    }
}
