/*
 * Stand-in for the xLeak native memory monitor (native leak, OOM and fd-leak hooks) that the APM
 * agent's MemoryMonitor starts. The native library is not part of this build: start() hooks
 * nothing, so no report ever reaches the listener, and isHooked() answers false.
 */
package xleak.lib;

import android.content.Context;

import xleak.lib.listener.MonitorTriggerListener;

public final class xLeak {

    private static Context context;
    private static boolean debug;
    private static String appVersion = "";
    private static MonitorTriggerListener listener;

    private xLeak() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setAppVersion(String version) {
        appVersion = version == null ? "" : version;
    }

    public static void setMonitorTriggerListener(MonitorTriggerListener triggerListener) {
        listener = triggerListener;
    }

    /** No native hooks here: nothing starts. */
    public static void start() {
    }

    public static boolean isHooked() {
        return false;
    }
}
