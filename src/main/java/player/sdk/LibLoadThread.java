/*
 * Loads the native player libraries through the DLController singleton, either on its own thread
 * via start() or synchronously through initAndLoadLib(). run() takes the init lock, configures and
 * loads the libraries, calls BigCoreLibLoader.waitCupidInit, then signals, marks the libraries
 * ready and unlocks in a finally block. In the main process it brackets stages with paired timing
 * marks and sends startup QoS at the end. After loading, the player pool is filled either on a
 * separate thread or inline, depending on whether the player pool is enabled.
 */
package player.sdk;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerPool;
import com.norvabex.cupid.Cupid;

import app.log4.PlayerLog;
import app.config.AppConfig2;
import playerstate.PlayerContext;
import libcheck.LibPathVerifier;
import app.codec.CodecInfoController;

import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadCallback;
import org.velreren.android.coreplayer.bigcore.BigCoreTimeLogger;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;

class LibLoadThread extends Thread {

    private final transient Context appContext;
    /**
     * Passed to setOnlyUseSimpleCore; callers fill it from PlayerConfig.isEnableUpdate().
     */
    private final boolean enableLibDebug;
    private final boolean autoLoad;
    /**
     * When true, the library path is verified and the download path applied after the play core is
     * chosen; HostPlayerApp passes true, the other apps pass false.
     */
    private final boolean preloadAfterInit;

    LibLoadThread(final Context context, boolean enableLibDebug, boolean autoLoad, boolean preloadAfterInit) {
        super("PlayerLoadLib");
        appContext = context;
        this.enableLibDebug = enableLibDebug;
        this.autoLoad = autoLoad;
        this.preloadAfterInit = preloadAfterInit;
    }

    @Override
    public void run() {
        boolean mainProcess = QyContext.isMainProcess(appContext);
        try {
            if (mainProcess) {
                BigCoreTimeLogger.markEvent("diy_load_lib_pre");
                // The same mark is set again after loading, so the two calls bracket the load
                // time.
                BigCoreTimeLogger.markEvent("diy_load_lib");
            }
            DLController.getInstance().lockInit();
            initAndLoadLib();

            BigCoreLibLoader.waitCupidInit();

            if (mainProcess) {
                BigCoreTimeLogger.markEvent("diy_load_lib");
            }
            // Reports the app key to Cupid as a one-field JSON object; skipped if any earlier step
            // throws.
            Cupid.setSdkStatus("{\"player_id\": \"" + AppConfig2.INSTANCE.getAppKey() + "\"}");
        }
        finally {
            // Runs even when loading throws, so the signal, the ready mark and the unlock are
            // never skipped; unlock comes last.
            DLController.getInstance().signalInitCondition();
            DLController.getInstance().markLibReady();
            DLController.getInstance().unLockInit();

            if (mainProcess) {
                BigCoreTimeLogger.sendStartupQos();
            }
        }
    }

    /**
     * Does the loading without the lock, signal and ready steps that run() adds, which is how
     * PluginPlayerApp calls it when async loading is off.
     */
    void initAndLoadLib() {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " doInitAndLoadLib Thread is ",
                        Thread.currentThread().getName(),
                " PLAYER_FULL_VERSION = ", "16.3.0.3");
        DLController.getInstance().setOnlyUseSimpleCore(enableLibDebug);

        boolean mainProcess = QyContext.isMainProcess(appContext);
        if (mainProcess) {
            BigCoreTimeLogger.markEvent("diy_dl_ctr_init");
        }
        DLController.getInstance().init(appContext, autoLoad, true);
        DLController.getInstance().getKernelConfig().extraLibs.add("IQAE");
        // Big core is switched on here after init, whatever PlayerConfig.isEnableBigCore() asked
        // for.
        DLController.getInstance().getKernelConfig().setEnableBigCore(true);
        if (mainProcess) {
            BigCoreTimeLogger.markEvent("diy_dl_ctr_init");
        }

        DLController.getInstance().loadLib(new BigCoreLoadCallback() {
            @Override
            public void onLoadFinished() {
                super.onLoadFinished();
                // With the pool enabled, filling waits for the load callback and runs on its own
                // thread, so the callback returns at once.
                if (PlayerContext.getInstance().isPlayerPoolEnabled()) {
                    Thread thread = new Thread("PumaPlayerSynchronizedPool") {
                        @Override
                        public void run() {
                            super.run();
                            if (PlayerCapability.isPoolSupported()) {
                                CodecInfoController controller = new CodecInfoController();
                                PumaPlayerPool.fillPool(2, 1);
                            }
                        }
                    };
                    thread.start();
                }
            }
        });
        DLController.getInstance().applyPlayCore();
        if (preloadAfterInit) {
            new LibPathVerifier(DLController.getInstance().getKernelConfig().libPath).verify();
            DLController.getInstance().applyDownloadSoPath();
        }

        // The inline fill covers the case the load callback skips: SDK core kernel with the player
        // pool disabled. Both paths call fillPool(2, 1) only when the capability check allows a
        // pool.
        if (DLController.getInstance().isSdkCoreKernel() && !PlayerContext.getInstance().isPlayerPoolEnabled()) {
            if (mainProcess) {
                BigCoreTimeLogger.markEvent("diy_init_pool");
            }
            if (PlayerCapability.isPoolSupported()) {
                PumaPlayerPool.fillPool(2, 1);
            }
            if (mainProcess) {
                BigCoreTimeLogger.markEvent("diy_init_pool");
            }
        }
    }
}
