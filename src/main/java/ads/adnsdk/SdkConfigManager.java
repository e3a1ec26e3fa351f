/*
 * Fetches the SDK configuration from the server in a repeating loop and applies it. start submits
 * the first request to a one-thread scheduled executor. Each response schedules the next request
 * about intervalMinutes later, so the loop continues until an interval below 1 arrives. Parsing
 * stores the interval, "useNewConfig" and "cacheTokenAzt" in CupidPreferences, and forwards ADN
 * settings to AdnConfigManager.
 */
package ads.adnsdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.install.CupidPreferences;

import ads.push.BootScreenAdManager;

import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

import adn.AdnConfigManager;

/**
 * SDK配置信息下载保存管理 包含通道配置信息，统一下载管理
 */
public class SdkConfigManager {

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Minutes between requests. It is 53 until a saved "csti" value or a server reply changes it.
     */
    private int intervalMinutes = 53;

    private SdkConfigManager() {
        // 读取已保存的配置请求间隔（分钟）
        String stringValue = CupidPreferences.getInstance().getStringValue("csti");
        if (!TextUtils.isEmpty(stringValue)) {
            // The current 53 is passed as the fallback when the saved text is converted.
            intervalMinutes = AdsCommonUtils.stringToInt2(stringValue, intervalMinutes);
        }
    }

    private volatile static SdkConfigManager instance = null;

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    private void onConfigResponse(CupidHttpResponse response) {
        if (response.status == 0) {
            parseConfig3(response.data);
        }
        // Scheduled even after a failed response, so one HTTP error does not end the loop.
        scheduleNextRequest();
    }

    //创建sdk请求config配置
    private void requestConfig() {
        Logger.log("asyncConfig():");
        Map<String, String> params = new HashMap<>(2);
        params.put("ps", "14");
        params.put("conf", "1");
        // The URL comes from BootScreenAdManager. The chain continues only when onConfigResponse
        // is called.
        String url = BootScreenAdManager.getInstance().generateExternalRequestUrl(0, false, "504", params);

        HttpRequest2.newBuilder()
                .method("GET")
                .url(url)
                .timeouts(new int[]{5000, 10000, 20000, 30000})
                .callback(this::onConfigResponse)
                .build().enqueue();
    }

    private void scheduleNextRequest() {
        try {
            if (intervalMinutes >= 1) {
                // The delay is in seconds: intervalMinutes times 60, plus elapsedRealtime % 60,
                // minus 25, which spreads requests from -25 to +34 s. With 53 minutes and
                // elapsedRealtime 1000, that is 3180 + 40 - 25 = 3195 s.
                executor.schedule(this::requestConfig,
                        intervalMinutes * 60L + SystemClock.elapsedRealtime() % 60 - 25,
                        TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Logger.logException("next task", e);
        }
    }

    private void parseConfig3(String content) {
        try {
            Logger.log("parseConfig():");
            JSONObject jsonObject = new JSONObject(content);
            JSONObject globalConfig = jsonObject.optJSONObject("globalConfig");
            if (globalConfig != null) {
                intervalMinutes = globalConfig.optInt("configTimeInterval", intervalMinutes);
                // The has check stops an absent key from rewriting the saved value. A new value is
                // saved as text for the constructor to read on the next start.
                if (globalConfig.has("configTimeInterval")) {
                    CupidPreferences.getInstance().saveStringValue(
                            "csti", "" + intervalMinutes);
                }
                // 是否能使用新的配置
                String useNewConfig = globalConfig.optString("useNewConfig", null);
                CupidPreferences.getInstance().saveStringValue("unc", useNewConfig);

                // 配置请求时的token
                String cacheTokenAzt = globalConfig.optString("cacheTokenAzt", null);
                CupidPreferences.getInstance().saveStringValue("cTa", cacheTokenAzt);
            }


            JSONObject sbpConfig = jsonObject.optJSONObject("sbp");
            if (sbpConfig != null) {
                // Only the presence of "sip" inside "sbp" is checked; the ADN strings come from
                // the top-level object.
                if (sbpConfig.has("sip")) {
                    String adnData = jsonObject.optString("adnData");
                    String adnPreConfig = jsonObject.optString("adnPreConfig");
                    // ADN 模块的配置通知
                    AdnConfigManager.getInstance().updateConfig(adnData, adnPreConfig);
                }
            }
        } catch (Exception e) {
            Logger.logException("parseConfig(): ", e);
        }
    }

    public void start() {
        try {
            // compareAndSet lets only the first start call submit a request, so repeated calls
            // never start a second loop.
            if (started.compareAndSet(false, true)) {
                executor.submit(this::requestConfig);
            }
        } catch (Throwable e) {
            Logger.logException("SdkConfig():", e);
        }
    }
}
