/*
 * Adjusts each outgoing Pingback before it is sent; intercept returns false only for /v5/mbd/act
 * while that endpoint is disabled, and true otherwise. In release builds http URLs become https,
 * and a model value is replaced by the configured device name. Act endpoints switch to GET and get
 * retries or a guarantee plus net-security params. Universal downloader pingbacks are delayed by 5
 * seconds.
 */
package app.pingback;

import android.text.TextUtils;
import android.util.Log;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.config3.AppConfig2;
import app.logging.Logger2;

public class PingbackInterceptor implements pipeline.PingbackInterceptor {
    /**
     * Debug builds use the http host and release builds the https one; each URL constant below
     * derives from it, and all URL checks match by prefix.
     */
    public static final String MSG_HOST = Logger2.isDebug() ? "http://stats.example" : "https://stats.example";
    private static final String MBD_UNIVERSAL_DOWNLOADER_URL = MSG_HOST + "/v5/mbd/universaldownloader";
    public static final String ALT_ACT_URL = MSG_HOST + "/v5/alt/act";
    public static final String MBD_ACT_URL = MSG_HOST + "/v5/mbd/act";
    public static final String QOS_URL = MSG_HOST + "/qos";
    public static final String ACT_URL = MSG_HOST + "/act";

    public static final Long DEFAULT_TIMEOUT_MS = 8000L;

    private static boolean isMbdActDisabled() {
        // Reads 1 when the preference was never written, so mbd act counts as disabled unless
        // another value is stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "disable_mbd_act", 1) == 1;
    }

    private static boolean isActUrl(Pingback pingback) {
        return pingback.getUrl().startsWith(ACT_URL);
    }

    private static boolean isAltOrMbdActUrl(Pingback pingback) {
        return pingback.getUrl().startsWith(ALT_ACT_URL) || pingback.getUrl().startsWith(MBD_ACT_URL);
    }

    private static boolean isUniversalDownloaderUrl(Pingback pingback) {
        return pingback.getUrl().startsWith(MBD_UNIVERSAL_DOWNLOADER_URL);
    }

    @Override
    public boolean intercept(Pingback pingback) {
        if (!Logger2.isDebug() && pingback.getUrl() != null && pingback.getUrl().startsWith("http://")) {
            pingback.initUrl(pingback.getUrl().replace("http://", "https://"));
        }
        String url = pingback.getUrl();
        Logger2.log("SpeakerPB2Interceptor", url);
        AppConfig2 appConfig = AppConfig2.INSTANCE;
        // Example: with device name "Pad", "...?model=abc&x=1" becomes "...?model=Pad&x=1"; each
        // model=... segment up to the next "&" is replaced.
        if (!TextUtils.isEmpty(appConfig.getDeviceName()) && !TextUtils.isEmpty(url) && url.contains("model")) {
            //更换埋点中的model为实际device名称
            String regex = "(model=[^&]*)";
            url = url.replaceAll(regex, "model=" + appConfig.getDeviceName());
            pingback.initUrl(url);
        }

        // The check runs on the rewritten URL, so the https form from above is what gets matched.
        if (url.startsWith(MBD_ACT_URL) && isMbdActDisabled()) {
            return false;
        }

        boolean byCommonApi = isAltOrMbdActUrl(pingback);
        boolean byDefaultApi = isActUrl(pingback);
        if (byCommonApi) {
            pingback.useGetMethod();
            // Adds iqid, biqid and net_work only when the pingback does not add defaults itself
            // and only when each key is missing; iqid and biqid both come from QyContext.getIQID.
            if (!pingback.isAddDefaultParams()) {
                pingback
                        .addParamIfNotContains("iqid", PingbackUtils.getIqid(QyContext.getAppContext()))
                        .addParamIfNotContains("biqid", PingbackUtils.getBiqid(QyContext.getAppContext()))
                        .addParamIfNotContains("net_work", PingbackUtils.getNetWorkType(QyContext.getAppContext()));
            }
        }
        if (byDefaultApi) {
            pingback.useGetMethod();
        }
        if (byCommonApi || byDefaultApi) {
            // bstp "3" makes the pingback guaranteed; otherwise an unguaranteed one with no retry
            // count gets 3 retries, and an existing count of 2 is left as it is.
            if ("3".equals(pingback.getParams().get("bstp"))) {
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                pingback.setMaxRetry(3);
            }

            pingback.setAddNetSecurityParams(true);
        }
        // The error line is logged for every universal downloader pingback that is not
        // accumulated, even one that is already delayed.
        if (!pingback.isAccumulate()
                && isUniversalDownloaderUrl(pingback)) {
            Log.e("SpeakerPB2Interceptor", "pingback origin delay");
            if (!pingback.isDelay()) {
                pingback.useGetMethod();
                pingback.setDelayTimeSeconds(5);
            }
        }


        // Also overwrites a "model" entry held in the params map, which the URL rewrite above does
        // not reach.
        if (!TextUtils.isEmpty(appConfig.getDeviceName()) && pingback.getParams().containsKey("model")) {
            pingback.addParam("model", appConfig.getDeviceName());
        }

        return true;
    }
}
