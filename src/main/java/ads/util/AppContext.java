/*
 * Holds the application Context and the process names in static fields, and decides whether the
 * running process is the main one. init must run first: it stores an application-level context and
 * the given main process name, starts the foreground monitor and exception reporter only in the
 * main process, then queues dependency setup on the I/O executor. getMainProcessName and
 * getCurrentProcessName cache a non-empty result in the static fields, so later calls skip the
 * lookups.
 */
package ads.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.executor.AdsExecutors;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.ExceptionReporter;
import com.norvabex.ads.internal.common.Logger;

/**
 * App基本信息存储，初始化上下文（句柄）获取
 */
public class AppContext {
    // 应用Context
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    // 存储主进程名
    private static String mainProcessName;
    // 当前进程名
    private static String currentProcessName;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCurrentProcessName() {
        // Only a non-empty name counts as cached, so an empty result from a failed lookup is
        // retried on the next call.
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        String processName;
        try {
            // Android P以上版本，利用Application提供的方法
            processName = Application.getProcessName();
        } catch (Throwable e) {
            processName = "";
            Logger.log(e.toString());
        }
        // A null from the platform call becomes "", so isMainProcess can compare without a null
        // check.
        if (processName == null) {
            processName = "";
        }
        currentProcessName = processName;
        return currentProcessName;
    }
    // 获取主进程名
    public static String getMainProcessName() {
        // A name passed to init is used as is; null or empty falls through to the package manager
        // lookup.
        if (!TextUtils.isEmpty(mainProcessName)) {
            return mainProcessName;
        }
        // Before init, appContext is null, so this throws, the exception is caught, and the method
        // returns "".
        try {
            // 读取AndroidManifest获取到进程名
            mainProcessName = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), 0).processName;
        } catch (Exception e) {
            mainProcessName = null;
            Logger.log(e.toString());
        }

        return mainProcessName == null ? "" : mainProcessName;
    }
    // 初始化init
    public static void init(Context context, String mainProcessName) {
        if (context == null) {
            return;
        }
        // 如果Context并不是Application类型，则获取到上下文环境
        if (!(context instanceof Application)) {
            // AppForegroundMonitor casts this stored context to Application, so an Activity or
            // other wrapper is swapped for its application context here.
            context = context.getApplicationContext();
        }
        appContext = context;
        AppContext.mainProcessName = mainProcessName;
        // 当前是否主进程
        if (isMainProcess()) {
            Logger.log("QyContextUtils init main process");
            // 注册Activity生命周期监听
            AppForegroundMonitor.getInstance(appContext);
            ExceptionReporter.getInstance().start();
        } else {
            Logger.log("QyContextUtils init not main process");
        }
        // 异步初始化依赖项
        AdsExecutors.getIoExecutor().execute(() -> initDependencies());
    }

    private static void initDependencies() {
        AdsCommonUtils.queryMiAppStoreSupport(appContext);
        HarmonyOsDetector.init();
    }
    // 判断是否主进程
    public static boolean isMainProcess() {
        String mainProcess = getMainProcessName();
        String currentProcess = getCurrentProcessName();
        // Example: if the manifest lookup failed and gave "", this returns true, so the
        // main-process-only setup in init still runs.
        if ("".equals(mainProcess) || "".equals(currentProcess)){
            // 主进程读取异常或当前进程读取异常，则默认为真
            return true;
        } else {
            return mainProcess.equals(currentProcess);
        }
    }
}
