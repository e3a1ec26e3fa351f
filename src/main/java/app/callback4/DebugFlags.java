package app.callback4;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.Executor;

import location.GpsInfo;
import net.sydalor.EventStore;
import statistics2.PageDurationTracker;
import statistics2.SpControl;
import statistics2.SpUtil;
import statistics2.StatisticsReporter;
import statistics2.StatsSettings;
import statistics2.StatsUploader;
import statistics2.TaskExecutor;

/**
 * Entry point of the statistics module (statistics2) for the host: the host hands over its
 * suppliers, storage, sender and executor, then calls init, and reports page resumes and pauses.
 * Values set before init are kept and applied by it.
 */
public final class DebugFlags {

    private static volatile boolean debug;
    private static volatile boolean optionFlag;
    private static volatile String extraParam = "";

    private DebugFlags() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    /**
     * An optional behaviour switch the host may turn on; off by default and read by nothing in
     * this build.
     */
    public static void setOptionFlag(boolean flag) {
        optionFlag = flag;
    }

    public static boolean getOptionFlag() {
        return optionFlag;
    }

    /** Extra text appended to reports; empty by default. */
    public static void setExtraParam(String param) {
        extraParam = param == null ? "" : param;
    }

    public static String getExtraParam() {
        return extraParam;
    }

    public static void setChannelKeySupplier(Supplier2<String> supplier) {
        StatsSettings.INSTANCE.setChannelKeyProvider(supplier);
    }

    /** The device id (qiyi id) reports are keyed by. */
    public static void setQiyiIdSupplier(Supplier2<String> supplier) {
        StatsSettings.INSTANCE.setDeviceIdProvider(supplier);
    }

    public static void setGpsInfoSupplier(Supplier2<GpsInfo> supplier) {
        StatsSettings.INSTANCE.setGpsProvider(supplier);
    }

    public static void setOaidSupplier(Supplier2<String> supplier) {
        StatsSettings.INSTANCE.setOaidProvider(supplier);
    }

    public static void setSpControl(SpControl control) {
        SpUtil.INSTANCE.setControl(control);
    }

    public static void setEventStore(EventStore store) {
        StatsUploader.INSTANCE.setStore(store);
    }

    public static void setExecutor(Executor executor) {
        TaskExecutor.INSTANCE.setExecutor(executor);
    }

    /**
     * Starts the module: applies the debug switch and loads the delivery configs in the
     * background.
     */
    public static void init(Application application) {
        StatsSettings.INSTANCE.setDebugEnabled(application, debug);
        StatsUploader.INSTANCE.initialize(application);
    }

    /** A page came to the front; its stay is timed from now. */
    public static void onPageResume(Context context, String activityName) {
        StatisticsReporter.INSTANCE.reportActivityEnter(context, activityName == null ? "" : activityName, "");
    }

    /** A page left the front; its stay is recorded. */
    public static void onPagePause(Context context, String activityName) {
        StatisticsReporter.INSTANCE.reportActivityExit(context, activityName == null ? "" : activityName, "");
    }

    /**
     * The app went to the background: the app's stay is closed and the page stays recorded so far
     * are uploaded.
     */
    public static void onAppBackground(Context context) {
        if (context != null) {
            PageDurationTracker.INSTANCE.onAppBackground(context);
        }
    }

    /**
     * The launch report's periodic tick while the app is in front: the cached statistics are
     * uploaded.
     */
    public static void onScheduledTick(Context context) {
        if (context != null) {
            StatsUploader.INSTANCE.scheduleMainUpload(context);
        }
    }

    /** Same as isDebugEnabled. */
    public static boolean isDebug() {
        return debug;
    }
}
