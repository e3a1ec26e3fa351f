/*
 * Runs the cold-start splash ad flow on its own thread. start() records the launch and loads the
 * first-start flag and timeouts. runSplashFlow then reads the local stage and may request a
 * realtime stage. Next it either waits for a first-start creative download or waits for the union
 * SDK to init and load a platform ad, and it finishes through onSuccess or onError. Each phase
 * measures its budget from stats.startTime, minus reserveTime. Two monitors hand results from SDK
 * callbacks to the flow thread, and the completed flag lets only the first outcome reach the
 * callback and onFinish.
 */
package com.norvabex.ads.splash;

import android.os.SystemClock;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.union.SplashCacheManager;
import com.norvabex.ads.union.UnionConfig;
import com.norvabex.unionsdk.QiUnion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.push.BootScreenAdManager;
import ads.model.AdItem;
import ad.pingback.PingbackReporter;
import app.install.CupidPreferences;
import ads.analytics.PingbackSender;

/** 开屏广告启动流程；包括本地获取、实时分发、平台广告等流程及实现。 */
public class ColdSplash extends BaseSplash {
    /**
     * Zero-length arrays used only as monitors: adLock guards adLoadResult and sdkLock guards
     * sdkInitResult, so callback threads can wake the flow thread.
     */
    private final byte[] adLock = new byte[0];
    private final byte[] sdkLock = new byte[0];
    /** 是否是使用本地广告结果. */
    private boolean useLocal = true;
    /**
     * Set in init() from extraParams; until start() runs it stays false.
     */
    private boolean firstStart = false;
    /**
     * 0 while pending; onAdnLoaded stores 1, -1 or 2, and a timeout in waitAdnAdLoad may store 2.
     */
    private int adLoadResult = 0;
    /**
     * 0 when untouched, -2 while waiting or after the wait ended without a callback, 1 or -1 from
     * the init callback; loadAdn reads -2 to tell a wait timeout from other init failures.
     */
    private int sdkInitResult = 0;
    /**
     * Turns true once readLocalData returns 2; later it picks the timeout error codes and the lc
     * value.
     */
    private boolean realtimeMode = false;

    /**
     * localStage is created by readLocalData and realtimeStage only when the realtime phase runs;
     * useLocal picks between them everywhere.
     */
    private ColdSplash2 localStage;
    private SplashBase realtimeStage;
    protected Thread stageThread;

    // 各个请求时间配置，单位：毫秒
    private int firstStartTimeout = 1800;
    /**
     * These are defaults. loadConfig overrides only the fields for the current case, first start
     * or later start.
     */
    private int secondStartTimeout = 600;
    private int realtimeTimeout = 600;
    /**
     * Margin subtracted from every remaining-time budget, so each phase ends slightly before its
     * deadline.
     */
    private int reserveTime = 30;
    private int firstRealTimeout = 1480;
    private int firstRealXgTimeout = 1480;
    private int firstRealWaitTimeout = 1280;
    private int localWaitTimeout = 380;
    private int initWaitTimeout = 200;
    private final boolean isSpecialChannel;

    /**
     * 构造函数.
     *
     * @param apsClient 具体的接口类
     * @param reporter pingback上报类
     * @param extraParams 补充参数
     * @param callback 开屏结果回调
     */
    public ColdSplash(
        AdsClient apsClient,
        PingbackReporter reporter,
        Map<String, Object> extraParams,
        SplashCallback callback) {
        super(apsClient, reporter, extraParams, callback);
        Logger.log("ColdSplash(): start.");
        this.requestParams.setHotStart(false);
        // The platform slot enabled by the base constructor is switched off for cold start.
        this.adnSdk.enabled = false;
        // Compared against one fixed player id; a match is passed to onError and adds a log flush
        // in onFinish.
        isSpecialChannel = "qc_105312_101329".equals(AdsCommonUtils.getPlayerId());
    }

    /**
     * 启动开屏流程：先读取本地数据，需要时请求实时广告，再等待平台广告，最后回调结果.
     */
    @Override
    public void start() {
        Logger.log("ColdSplash boot screen start.");
        /* 记录当前启动时间. */
        CupidPreferences.getInstance().saveLongValue("lastStartAppTime", AdsCommonUtils.getCurrentTime());
        // Splash mode '2' ends the flow with -1 before any stage exists, so onError passes a null
        // bundle.
        if (AdsCommonUtils.getSplashMode().equals("2")) {
            onError(-1);
            return;
        }
        // Must run before the thread starts, because readLocalData and every timeout read the
        // first-start flag and the loaded config.
        init();
        // The flow blocks on several waits, so it runs off the caller's thread and start returns
        // at once.
        stageThread = new Thread(() -> runSplashFlow(), "splash-stage-thread");
        stageThread.setPriority(Thread.MAX_PRIORITY);
        stageThread.start();
    }

    /** 开屏启动流程. */
    private void runSplashFlow() {
        // A negative result means the local stage failed, and 2 means the realtime phase follows.
        // Any other non-negative value goes straight to the local stage's ad.
        int code = readLocalData();
        stats.requestCost = SystemClock.elapsedRealtime() - stats.startTime;
        Logger.log("ColdSplash read local data stag end. " + code);
        if (code < 0) {
            onError(code);
            return;
        }

        // Only a ready local stage returns 2. The realtime phase then chooses between the two
        // stages, and any negative result from it ends the flow here.
        if (code == 2) {
            realtimeMode = true;
            long start = SystemClock.elapsedRealtime();
            code = loadRealtimeData();
            Logger.log("ColdSplash realtime stag end. " + code);
            stats.handleCost = SystemClock.elapsedRealtime() - start;
            stats.adTypeCount = 1;
            if (code < 0) {
                onError(code);
                return;
            }
        }

        SplashBase stage =
            useLocal ? this.localStage : this.realtimeStage;
        Logger.log(
            "ColdSplash processing code :"
                + (useLocal ? "local" : "real")
                + stage.errorCode);
        // Only the first ad is read, so the chosen stage must hold at least one ad on this path.
        AdItem itemToLoad = stage.ads.get(0);
        SplashDownloader splashDownloader = null;
        // On first start, a creative that still needs downloading takes priority. Platform ads in
        // the stage are consumed and hasUnion is cleared, so the final branch below ignores them.
        if (firstStart && itemToLoad.isDownloadNeeded()) {
            // 需要co下载，不在管理adn的逻辑.
            splashDownloader =
                new SplashDownloader(itemToLoad.getPortraitUrl(),
                    itemToLoad.getRenderType());
            if (stage.hasUnion) {
                // 首次启动流程返回的平台广告不处理.
                SplashHelper.consumeShownAds(stage.ads);
                stage.hasUnion = false;
            }
        } else if (stage.hasUnion) {
            // computeErrorCode folds the platform result into the stage code; for example, a local
            // flow with adnResult -3 gives -27.
            int adnResult = loadAdn();
            Logger.log("ColdSplash load adn stag end. " + code);
            code =
                computeErrorCode(adnResult, realtimeMode, stage.errorCode);
        }

        // 等待下载完成.
        if (splashDownloader != null) {
            // Waits at most the remaining first-start budget. Exceptions from the wait are only
            // logged, and the flow then reads whatever result the downloader holds.
            try {
                splashDownloader.await(getLocalLeftTime());
            } catch (Exception e) {
                Logger.error("ColdSplash", e);
            }
            int result = splashDownloader.getResultCode();
            long costTime = splashDownloader.getCostTime();
            Logger.log("ColdSplash co download." + result + "," + costTime);
            // The download outcome is only recorded in stats; it never changes code.
            stats.setRealtimeResult(result, costTime);
        }

        // With platform ads, a negative code is reported first, and an app timeout then maps to
        // -18 for realtime or -17 for local. Without platform ads, an app timeout maps to -20 or
        // -29.
        if (stage.hasUnion) {
            if (code < 0) {
                // adn处理错误.
                onError(code);
            } else if (timeoutByApp.get()) {
                code = realtimeMode ? -18 : -17;
                onError(code);
            } else {
                // adn处理成功.
                onSuccess(code);
            }
        } else {
            if (timeoutByApp.get()) {
                // 应用已标记超时.
                code = realtimeMode ? -20 : -29;
                onError(code);
            } else {
                onSuccess(code);
            }
        }
    }

    /**
     * 等待平台广告SDK初始化完成.
     *
     * @return 是否初始化成功
     */
    private boolean waitAdnInit() {
        // For example, a later-start realtime flow gets localWaitTimeout 380; with 300 ms already
        // spent since startTime, the wait below is 380 - 300 - 2 = 78 ms.
        long timeout = getInitTimeout(firstStart, realtimeMode);
        stats.waitAds = timeout;

        SplashBase stage =
            useLocal ? this.localStage : this.realtimeStage;
        Logger.log("ColdSplash waitAdnInitSuccess: " + stage.interval);
        // Only interval 4 may block on SDK init; any other value reads the status once without
        // waiting.
        if (stage.interval == 4) {
            // Waiting happens only while the init status reads 1; otherwise isReady decides at
            // once.
            if (QiUnion.getInitStatus() == 1) {
                final QiUnion.InitCallback initCallback =
                    new QiUnion.InitCallback() {
                        @Override
                        public void onSuccess(int
                                                  code) {
                            // Callbacks with any other code are ignored, so only code 4 can end
                            // the wait early.
                            if (code == 4) {
                                synchronized (sdkLock) {
                                    sdkInitResult = 1;
                                    sdkLock.notify();
                                }
                            }
                        }

                        @Override
                        public void fail(
                            int code, int
                            errorCode, String message) {
                            if (code == 4) {
                                synchronized (sdkLock) {
                                    sdkInitResult = -1;
                                    sdkLock.notify();
                                }
                            }
                        }
                    };
                // The callback is registered before sdkLock is taken. If it fires first,
                // sdkInitResult is already non-zero and the wait is skipped.
                QiUnion.addInitCallback(initCallback);
                synchronized (sdkLock) {
                    try {
                        if (sdkInitResult == 0) {
                            // 初始化成功之前阻塞等待.
                            sdkInitResult = -2;
                            // The budget is measured from stats.startTime, not from this call, so
                            // time spent in earlier phases shrinks it. At 0 or below there is no
                            // wait, and sdkInitResult stays -2.
                            long elapseTime =
                                timeout
                                    - (SystemClock
                                        .elapsedRealtime() -
                                        stats.startTime);
                            elapseTime -= 2;
                            Logger.log("ColdSplash waitAdnInitSuccess：" + elapseTime);
                            if (elapseTime > 0) {
                                sdkLock.wait(elapseTime);
                            }
                        }
                    } catch (InterruptedException e) {
                        Logger.warn("ColdSplash waitAdnLoad:", e);
                    }
                }

                // Removed whether the wait ended by notify, timeout or interrupt.
                QiUnion.removeInitCallback(initCallback);
            }

            // The return value comes from isReady, not from sdkInitResult.
            return QiUnion.isReady();
        }

        int status = QiUnion.getStatus(8);
        return status == 3;
    }

    /**
     * 平台广告等待和加载.
     *
     * @return 加载错误码
     */
    private int waitAdnAdLoad() {
        // For example, a first start with 1800, 500 ms spent and reserve 30 leaves 1270 ms. A
        // later start with 600 and 600 ms spent leaves -30, which returns -1 before any request.
        long left = getLeftTime(firstStart);
        stats.waitTimeLimit = left;
        Logger.log("ColdSplash waitLoadAdnAdSuccess(): left time is " + left);
        if (left <= 0) {
            return -1;
        }
        // These entries travel with the request; extraParams is the caller's map and is changed in
        // place.
        this.extraParams.put("cacheLoad", true);
        this.extraParams.put("__berTime", SystemClock.elapsedRealtime());
        SplashBase stage =
            useLocal ? this.localStage : this.realtimeStage;
        // onAdnLoaded may run on another thread or before this call returns, and the adLoadResult
        // checks under adLock cover both orders.
        SplashCacheManager.getInstance()
            .requestSplashAd(
                this.adsClient,
                this.requestParams,
                stage.bundle,
                extraParams,
                left,
                this::onAdnLoaded);
        Logger.log("ColdSplash waitLoadAdnAdSuccess(): addAdnData");

        synchronized (adLock) {
            try {
                if (adLoadResult == 0) {
                    // Waits only when no result has arrived yet; a notify from onAdnLoaded ends
                    // the wait early.
                    adLock.wait(left);
                }
            } catch (Exception e) {
                Logger.warn("ColdSplash loadAdnAd():", e);
            }
        }

        synchronized (this.adLock) {
            // A result still 0 here means the wait timed out. If consumeShownAds returns false, the
            // result becomes 2. Otherwise 0 is returned, which loadAdn records as ctlTime 2.
            if (adLoadResult == 0) {
                // 超时处理.
                boolean noAds =
                    SplashHelper.consumeShownAds(stage.ads);
                Logger.log("ColdSplash load ad error. hasLeftAds:" + noAds);
                if (!noAds) {
                    adLoadResult = 2;
                }
            }
        }

        return adLoadResult;
    }


  /** 设置等待初始化SDK的耗时. */
    private long getInitTimeout(boolean first, boolean realtime) {
        // Non-realtime flows use initWaitTimeout. Realtime first starts use firstRealWaitTimeout
        // (1280 by default), and realtime later starts use localWaitTimeout (380).
        long time = this.initWaitTimeout;
        if (realtime) {
            if (first) {
                time = firstRealWaitTimeout;
            } else {
                time = localWaitTimeout;
            }
        }
        return time;
    }

    /**
     * For example, 1800 - 900 ms spent - 30 leaves 870 ms for the download.
     */
    private long getLocalLeftTime() {
        // 首次启动需要等待co的下载.
        return firstStartTimeout
            - (SystemClock.elapsedRealtime() - stats.startTime)
            - reserveTime;
    }

    /**
     * 获取剩余时间.
     *
     * @param first 是否首次启动
     * @return 返回剩余时间，单位：毫秒
     */
    private long getLeftTime(boolean first) {
        int timeout;
        if (first) {
            timeout = firstStartTimeout;
        } else {
            timeout = realtimeTimeout;
        }
        return timeout
            - (SystemClock.elapsedRealtime() - stats.startTime)
            - reserveTime;
    }

    /**
     * On first start, interval 1 uses firstRealTimeout, and 0, 2 or 3 use firstRealXgTimeout; any
     * other interval uses firstRealWaitTimeout. Later starts use localWaitTimeout. The defaults
     * are 1480, 1480, 1280 and 380.
     */
    private int getRealAdTimeout(boolean firstStart, int interval) {
        int rtTimeout;
        if (firstStart) {
            // 首次与非首次两套参数.
            if (interval == 1) {
                rtTimeout = firstRealTimeout;
            } else {
                if (interval == 2
                    || interval == 3
                    || interval == 0) {
                    rtTimeout = firstRealXgTimeout;
                } else {
                    rtTimeout = firstRealWaitTimeout;
                }
            }
        } else {
            rtTimeout = localWaitTimeout;
        }
        return rtTimeout;
    }

    /**
     * 开屏流程失败.
     *
     * @param code 错误码
     */
    private void onError(int code) {
        // Only the first call of onError or onSuccess gets past this check. A cancelled flow still
        // claims completion, so nothing is delivered afterwards.
        if (completed.compareAndSet(false, true)) {
            this.resultCode = code;
            // stage is null when start bails out before readLocalData, hence the null check on the
            // bundle.
            SplashBase stage =
                useLocal ? this.localStage : this.realtimeStage;
            Logger.log("ColdSplash error." + code + ", " + this.useLocal);
            stats.endTime = SystemClock.elapsedRealtime();
            // A cancelled flow skips both the callback and onFinish.
            if (cancelled.get()) {
                return;
            }

            this.callback.onError(
                code,
                this.adType,
                this.realtimeMode,
                this.isSpecialChannel,
                stage != null ? stage.bundle : null,
                requestParams);
            // Set after the callback but before onFinish serializes customInfo.
            this.customInfo.put("lc", realtimeMode ? "0" : "1");
            onFinish(code);
        }
    }

    /**
     * 开屏流程成功.
     *
     * @param code 错误码
     */
    private void onSuccess(int code) {
        if (completed.compareAndSet(false, true)) {
            this.resultCode = code;
            SplashBase stage =
                useLocal ? this.localStage : this.realtimeStage;
            Logger.log("ColdSplash success." + code + ", " + this.useLocal);
            // The ads are converted before the cancel check, so the conversion also runs for a
            // cancelled flow.
            List<CupidAd> ads = AdsCommonUtils.toCupidAds(stage.ads, requestParams);
            stats.endTime = SystemClock.elapsedRealtime();
            if (cancelled.get()) {
                return;
            }

            this.callback.onSuccess(
                ads,
                this.adType,
                stage.bundle,
                requestParams);
            // Code 1 comes only from computeErrorCode in a realtime flow with platform ads and
            // gives lc 0; every other success keeps 1.
            this.customInfo.put("lc", (code == 1) ? "0" : "1");
            onFinish(code);
        }
    }

    /** 加载配置. */
    private void loadConfig() {
        Map<String, String> config;
        // rcte is read in both cases; the other keys depend on firstStart, which is why init sets
        // that flag first.
        List<String> keys = new ArrayList<>();
        keys.add("rcte");
        if (firstStart) {
            // 加载首次启动流程配置参数.
            keys.add("fstt");
            keys.add("slst");
            keys.add("frt");
            keys.add("frwat");
            keys.add("frxgt");
            config = CupidPreferences.getInstance().getStringValues(keys);
            // Each value passes the current field, that is the default above, as the fallback to
            // objectToInt.
            firstStartTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("fstt"), firstStartTimeout);
            secondStartTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("slst"), secondStartTimeout);
            firstRealTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("frt"), firstRealTimeout);
            firstRealWaitTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("frwat"), firstRealWaitTimeout);
            firstRealXgTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("frxgt"), firstRealXgTimeout);
        } else {
            // Later starts leave the first-start fields at their defaults, and first starts leave
            // realtimeTimeout, localWaitTimeout and initWaitTimeout at theirs, so a first-start
            // non-realtime init wait is always 200.
            keys.add("stt");
            keys.add("rto");
            keys.add("iatt");
            config = CupidPreferences.getInstance().getStringValues(keys);
            realtimeTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("stt"), realtimeTimeout);
            localWaitTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("rto"), localWaitTimeout);
            initWaitTimeout =
                AdsCommonUtils.objectToInt(
                    config.get("iatt"), initWaitTimeout);
        }
        reserveTime =
            AdsCommonUtils.objectToInt(config.get("rcte"), reserveTime);
    }

    /** 加载配置、读取本地首次启动标识和设置请求参数. */
    private void init() {
        // 读取本地首次启动标识.
        readFirstStartFlag();
        // loadConfig branches on firstStart, so the flag must be read first.
        loadConfig();
    }

    /**
     * 错误码计算.
     *
     * @param adnStatus 平台广告加载结果
     * @param realTime 是否实时流程
     * @param status 当前流程的结果码
     * @return 最终结果码
     */
    private static int computeErrorCode(
        int adnStatus, boolean realTime, int status) {
        int code;
        // For example, realtime with status 1 and adnStatus -1 gives -23, and a local flow with
        // adnStatus 0 (a timed-out load) gives -17. In realtime, a status other than 1 passes
        // through unchanged.
        if (adnStatus == 1
            || adnStatus == 2) {
            code = realTime ? 1 : 0;
        } else {
            if (realTime) {
                if (status == 1) {
                    if (adnStatus == -3) {
                        code = -28;
                    } else {
                        code = -23;
                    }
                } else {
                    code = status;
                }
            } else {
                if (adnStatus == -3) {
                    code = -27;
                } else {
                    code = -17;
                }
            }
        }

        return code;
    }

    /**
     * 平台广告数据返回.
     *
     * @param code 错误码
     * @param extraParams 附加参数
     */
    private void onAdnLoaded(int code, Map extraParams) {
        synchronized (adLock) {
            // Only the first result is kept; later calls change nothing, and neither does a call
            // after a timeout has already stored 2.
            if (adLoadResult == 0) {
                if (code == SplashCacheManager.resultSuccess) {
                    adLoadResult = 1;
                } else {
                    if (code == SplashCacheManager.resultError) {
                        adLoadResult = -1;
                    } else {
                        adLoadResult = 2;
                    }
                }
                // 通知启动线程.
                adLock.notify();
            }
        }
    }

   /**
   * 平台广告加载渲染.
   *
   * @return 平台广告错误码
   */
    private int loadAdn() {
        int result;
        SplashBase stage =
            useLocal ? this.localStage : this.realtimeStage;
        long start = SystemClock.elapsedRealtime();
        boolean initResult = waitAdnInit();
        long splashTime = SystemClock.elapsedRealtime();

        // idleCost is the SDK init wait; loadCost below is the platform ad wait.
        stats.idleCost = splashTime - start;
        stats.adTypeSlots = 1;
        if (initResult) {
            result = waitAdnAdLoad();
            stats.loadCost = SystemClock.elapsedRealtime() - splashTime;
            // 结果为1表示获取到广告，为0表示仍在等待，其他表示没有广告.
            stats.ctlTime = (result == 1) ? 1 : ((result == 0) ? 2 : 3);
        } else {
            // 2 marks an init wait that ended without a callback, and 3 any other init failure.
            stats.adTypeSlots = (sdkInitResult == -2) ? 2 : 3;
            // 初始化失败.
            boolean hasNoLeftAds =
                SplashHelper.consumeShownAds(stage.ads);
            Logger.log("ColdSplash init sdk error. hasNoLeftAds:" + hasNoLeftAds);
            // A true result maps to -3, which computeErrorCode turns into -27 or -28. A false
            // result gives 2, which it treats like a successful load.
            if (hasNoLeftAds) {
                result = -3;
            } else {
                result = 2;
            }
        }

        return result;
    }

    /**
     * 本地广告读取.
     *
     * @return 读取结果
     */
    private int readLocalData() {
        // Built with the first-start flag, so init must have run first.
        this.localStage = new ColdSplash2(
                this.requestParams, this.adType, this.firstStart);
        // A ready local stage returns 2 to ask for realtime data; otherwise the stage's own
        // errorCode decides.
        if (!localStage.isLocalReady()) {
            SplashBase stage = this.localStage;
            this.feedbackLogLocal = stage.jsonString;
            return stage.errorCode;
        } else {
            return 2;
        }
    }

    /**
     * 实时广告读取和渲染.
     *
     * @return 请求结果
     */
    private int loadRealtimeData() {
        // orderType caps the local adType at 4 for stats, so 7 becomes 4, while the raw value
        // picks the timeout.
        this.stats.orderType = Math.min(localStage.adType, 4);
        int interval = localStage.adType;
        int rtTimeout = getRealAdTimeout(this.firstStart, interval);
        RealtimeSplash stage =
            new RealtimeSplash(this.requestParams, this.adType);
        this.realtimeStage = stage;

        int requestResult =
            stage.requestRealtime(
                this.localStage.getBoi(), this.firstStart, rtTimeout);
        this.stats.response = stage.getResponse();
        this.adCustomInfo = stage.getBundleJson();
        int result;
        // After resolveResultCode, 0 keeps the local stage as a candidate, and any other value
        // switches to the realtime stage.
        requestResult =
            SplashHelper.resolveResultCode(requestResult, this.firstStart);
        if (requestResult != 0) {
            this.useLocal = false;
            result = this.realtimeStage.errorCode;
            // -22 also records whether the realtime stage had a candidate.
            if (requestResult == -22) {
                this.customInfo.put("ema", stage.hasCandidate ? "1" : "0");
            }
        } else {
            // Blocks until the local stage has finished parsing, and only then is its errorCode
            // read.
            localStage.awaitParse();
            this.feedbackLogLocal = localStage.jsonString;
            if (localStage.errorCode >= 0) {
                this.requestParams.setUseLocalAd(true);
                result = localStage.errorCode;
            } else {
                // 本地开屏数据不可用.
                this.useLocal = false;
                result = this.realtimeStage.errorCode;
            }
        }

        return result;
    }

    /** 获取并设置是否首次启动. */
    private void readFirstStartFlag() {
        // This value replaces the time that start() has just stored under the same key.
        long now = AdsCommonUtils.recordColdStartTime();
        CupidPreferences.getInstance().saveLongValue("lastStartAppTime", now);
        // String.valueOf makes both "1" and the integer 1 count, while a missing key reads as
        // "null" and gives false.
        boolean flag =
            this.extraParams != null
                && String.valueOf(this.extraParams.get("firstStart"))
                .equals("1");
        this.firstStart = flag;
        this.requestParams.setFirstStart(flag);
    }

    /**
     * 停止开屏广告流程.
     */
    @Override
    public void cancel() {
        // Only sets the flag. The flow thread keeps running, and onError and onSuccess check the
        // flag before calling back.
        cancelled.set(true);
    }

    @Override
    public void setTimeoutByApp() {
        try {
            super.setTimeoutByApp();
            // Only a flow that already succeeded (resultCode 0 or more) is reported as timed out
            // after the fact; before that, the flag is simply read by runSplashFlow.
            if (completed.get()
                && (resultCode >= 0)) {
                Map<String, Object> params = new HashMap<>();
                params.put(
                    "customInfo",
                    AdsCommonUtils.joinMapParams(
                        this.customInfo, ";", ":", true) + ";");
                PingbackSender.getInstance()
                    .sendEvent(
                        "checkReqTimeout", null,
                        this.requestParams, params);
                reportError();
            }
        } catch (Exception e) {
            // Failures while reporting are logged and never passed on to the app.
            Logger.warn("ColdSplash setTimeoutByApp():", e);
        }
    }

    @Override
    void onFinish(int code) {
        // UnionConfig init and the channel flush below run even when cancelled; the result reports
        // and the empty boot screen request do not.
        if (!cancelled.get()) {
            super.onFinish(code);
            // Only non-realtime flows send the empty boot screen request.
            if (!realtimeMode) {
                BootScreenAdManager.getInstance().sendEmptyBootScreenRequest(this.adsClient);
            }
        }

        UnionConfig.getInstance().init();
        // 特定渠道上报当次日志.
        if (isSpecialChannel) {
            PingbackSender.getInstance().flushLogs();
        }
    }

    /**
     * 启动超时.
     *
     * @return 超时时间
     */
    public int getSplashTimeout() {
        // Depends on firstStart, which is set in start(); called before that, it returns
        // realtimeTimeout.
        return firstStart ? secondStartTimeout : realtimeTimeout;
    }
}
