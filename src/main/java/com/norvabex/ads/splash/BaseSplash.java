/*
 * Holds the state and reporting shared by splash ad flows. The constructor builds a request
 * context marked as a non-preload boot screen request, seeds customInfo and switches the pingback
 * scene. Subclasses drive the flow and call onFinish with the final code. onFinish reports that
 * code with customInfo, calls reportError for negative codes and pushes the feedback and
 * interactive logs. reportError sends the SplashStats snapshot and then flushes queued pingbacks.
 * The atomic flags are read and written from the flow thread and from callers on other threads.
 */
package com.norvabex.ads.splash;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.SdkContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import adn.AdnSlot;
import ad.pingback.PingbackReporter;
import app.install.CupidPreferences;
import ads.analytics.PingbackSender;

/** 开屏基类. */
public class BaseSplash {
    /**
     * Drawn once per instance from the request id counter; it is used both as the request id and
     * as the key for every report and log below.
     */
    protected final int adType = AdsCommonUtils.nextRequestId();
    protected final SplashCallback callback;
    protected final Map<String, Object> customInfo = new HashMap<>();
    /**
     * Subclasses flip this once, so only one success or error result is delivered.
     */
    protected final AtomicBoolean completed = new AtomicBoolean(false);
    protected final AtomicBoolean loaded = new AtomicBoolean(false);
    protected SplashStats stats = new SplashStats();
    /**
     * Raised by setTimeoutByApp from the app side and read by the flow thread when it picks the
     * final code.
     */
    protected AtomicBoolean timeoutByApp = new AtomicBoolean(false);
    protected AtomicBoolean cancelled = new AtomicBoolean(false);
    protected final Map<String, Object> extraParams;
    protected final SdkContext requestParams;
    protected final AdsClient adsClient;
    protected final PingbackReporter reporter;
    protected final AdnSlot adnSdk;
    protected String feedbackLogRemote;
    protected String feedbackLogLocal;
    protected String adCustomInfo;

    /**
     * Stays -1 until a subclass records the final code.
     */
    protected int resultCode = -1;

    /**
     * 构造函数.
     *
     * @param adsClient 具体的接口类
     * @param reporter pingback上报类
     * @param extraParams 补充参数
     * @param callback 开屏结果回调
     */
    BaseSplash(
        AdsClient adsClient,
        PingbackReporter reporter,
        Map<String, Object> extraParams,
        SplashCallback callback) {
        this.callback = callback;
        this.extraParams = extraParams;
        // 加载和请求组件传递的参数.
        this.requestParams = new SdkContext();
        this.requestParams.setPlayerId(AdsCommonUtils.getPlayerId());
        this.requestParams.setPreload(false);
        this.requestParams.setRequestId(this.adType);
        this.requestParams.setBootScreen(true);
        this.adsClient = adsClient;
        this.reporter = reporter;
        this.adnSdk = new AdnSlot("101");
        // Enabled here; ColdSplash switches it off again in its own constructor.
        this.adnSdk.enabled = true;

        // Stores (server time minus the saved lastStartAppTime) / 1000 with integer truncation, so
        // a gap of 125400 gives 125, and with nothing saved the default 0 leaves the server time /
        // 1000. The constructor runs before ColdSplash.start() saves the new launch time, so the
        // gap is measured to the previously saved launch.
        this.customInfo.put(
            "cursit",
            (AdsCommonUtils.getServerTime()
                - CupidPreferences.getInstance().getLongValue("lastStartAppTime", 0L))
                / 1000L);
        // Default lc value; ColdSplash overwrites it with 0 or 1 before it calls onFinish.
        this.customInfo.put("lc", "1");
        PingbackSender.getInstance().setScene(3);
    }

    /** 设置开屏起播结果. */
    public void setLoadResult(boolean result, String errorMsg) {
        // A true result is recorded as 0 and a false one as 2, then the cost report is sent right
        // away.
        stats.setIconResult(result ? 0 : 2, errorMsg);
        reportError();
    }

    /** 启动开屏流程. */
    public void start() {
        throw new NullPointerException();
    }

    /**
     * 开屏流程完成.
     *
     * @param code 错误码
     */
    void onFinish(int code) {
        // 上报结果和耗时.
        Map<String, String> params = new HashMap<>();
        // The customInfo entries are joined with ';' and ':' as separators, and a trailing ';' is
        // appended.
        params.put(
            "customInfo",
            AdsCommonUtils.joinMapParams(this.customInfo, ";", ":",
                true) + ";");
        reporter.reportResultCode(
            this.adType, code, this.requestParams, params);
        stats.code = code;
        // Only failures send the cost report from here; for non-negative codes it comes from
        // setLoadResult or from ColdSplash.setTimeoutByApp.
        if (code < 0) {
            reportError();
        }

        AdsClient.setFeedbackLog(this.adType, this.feedbackLogLocal);
        AdsClient.setFeedbackLog(this.adType, this.feedbackLogRemote);
        // The 'not show!' prefix appears only when cancel was flagged before this point.
        AdsClient.addInteractiveLog(
            this.adType,
            ((this.cancelled.get()) ? "not show!" : "")
                + " ad parse status:"
                + code
                + ", StartMode: true");
    }

    /**
     * 上报开屏耗时.
     */
    void reportError() {
        Map<String, String> params = new HashMap<>();
        // adCustomInfo is still null here when no realtime request ran.
        params.put("customInfo", stats.toString());
        params.put("adCustomInfo", this.adCustomInfo);
        params.put("errorMessage", stats.getErrorMessage());
        reporter.reportSplashCostTime(this.requestParams, params);
        // Flushes queued pingbacks right after the cost report has been queued.
        PingbackSender.getInstance().flushLogs();
    }

    /** 停止开屏广告流程. */
    public void cancel() {}

    /** 标记超时. */
    public void setTimeoutByApp() {
        timeoutByApp.set(true);
    }
}
