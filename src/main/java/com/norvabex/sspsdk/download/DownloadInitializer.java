/*
 * Starts the download subsystem once per process and skips processes whose name ends in
 * qysdk_simd. Non-main processes get a WebView data directory suffix, and install config is
 * requested. Two delayed messages go to a WeakHandler on the temp looper. Message 1 refreshes
 * device info in every process. Message 2 is posted only in the first process: it sends an init
 * statistics ping, queues CheckInstallTask, starts app scanning and may register the simulator
 * detector.
 */
package com.norvabex.sspsdk.download;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvabex.sspsdk.impression.WeakHandler;
import com.norvabex.sspsdk.tracking.TrackingEvent;

import app.context.AppContext;
import app.logging.Logger2;
import ad.event.PingbackManager;
import app.install2.ApkInstallManager;
import app.ad3.AdSharedPrefs;
import app.scanner.AppScanner;
import app.scanner.DeviceInfo;
import app.scanner.SimulatorDetector;
import ads.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadInitializer {


    /**
     * Makes repeat init calls in the same process no-ops.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * The callback runs on the temp looper's thread, after the delays set in init.
     */
    private static final WeakHandler.MessageCallback serverMessageListener = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger2.info("init server: save ua & register_sp_provider");
                    DeviceInfo.getInstance().detectHarmonyOs();
                    DeviceInfo.getInstance().updateUserAgentInBackground();
                    break;

                case 2:
                    Logger2.info("init server: ONLY_FIRST_PROCESS");
                    HashMap<String, String> fields = new HashMap<>(1);
                    fields.put("process", AppContext.getProcessName());
                    PingbackManager.getInstance().sendStatisticsEvent(TrackingEvent.INIT_SERVER, fields);
                    DownloadManager manager = DownloadManager.getInstance();
                    // This is the task that uses up DownloadManager.pendingFirstCheck, so the
                    // first-process restart of unfinished downloads happens from here.
                    ThreadManager.getIoScheduler().execute(new CheckInstallTask(manager));
                    AppScanner.getInstance().startScan();
                    SimulatorDetector detector = SimulatorDetector.getInstance();
                    // The detector is considered only when a context exists and dev value "simdw"
                    // is "1".
                    if (AppContext.getContext() != null
                            && "1".equals(AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("simdw"))) {
                        long lastTime = 0L;
                        long expireTime;
                        try {
                            // A missing "simlt" gives lastTime 0, so now minus 0 exceeds any
                            // normal window and the detector registers. The default window
                            // 2592000000 ms is 30 days.
                            lastTime = Long.parseLong(AdSharedPrefs.getInstance(AppContext.getContext()).getDevValueOr("simlt", "0"));
                            expireTime = Long.parseLong(AdSharedPrefs.getInstance(AppContext.getContext()).getDevValueOr("simet", "2592000000"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            expireTime = 2592000000L;
                        }
                        // Example: lastTime set 10 days ago with the 30-day window gives a
                        // difference smaller than the window, so nothing is registered.
                        if (System.currentTimeMillis() - lastTime < expireTime) {
                            Logger2.info("simd with in expire time: " + lastTime);
                        } else {
                            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(detector);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Static initializers run in text order, so this must come after serverMessageListener, which
     * it needs non-null.
     */
    private static final Handler handler = new WeakHandler(ThreadManager.getTempLooper(), serverMessageListener);

    public static void init(Context context) {
        Logger2.info("init server: " + AppContext.getProcessName());
        if (AppContext.getProcessName().endsWith("qysdk_simd"))
            return;
        if (initialized.compareAndSet(false, true)) {
            if (!AppContext.isMainProcess()) {
                try {
                    String processName = AppContext.getProcessName();
                    String suffix = TextUtils.isEmpty(processName) ? AppContext.getContext().getPackageName() : processName;
                    // Android requires distinct WebView data directories when several processes of
                    // one app use WebView. The call throws if WebView was already used in this
                    // process, which the catch absorbs.
                    WebView.setDataDirectorySuffix(suffix);
                } catch (Exception e) {
                    Logger2.error("ssp_sdk", "WebKit init occured exception, WebKit has initlized", e);
                }
            }
            // Message 1 is posted in every process that passes the guards.
            handler.sendEmptyMessageDelayed(1, 500);
            ApkInstallManager.getInstance().requestConfig();
            // 所有进行的都会触发一次，此处控制仅一个进程执行
            if(AppContext.isFirstProcess()) {
                handler.sendEmptyMessageDelayed(2, 8179);
            }

        }
    }


}
