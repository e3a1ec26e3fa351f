/*
 * Handles the response of a fingerprint (dfp) request and retries over the configured IP list
 * after an HTTP failure. A successful body is parsed with Gson into a DfpBean and becomes a
 * ParamItem for the wrapped callback. Server-side errors and HTTP errors are also reported through
 * the pingback wrapper. On HTTP failure it picks a random IP from CloudManager.dfpConfig and sends
 * the request again with a new instance that has skipIpList set. That new instance's own HTTP
 * failures go straight to the wrapped callback, so each request that has skipIpList false makes at
 * most one IP fallback.
 */
package app.fingerprint2;

import android.content.Context;

import com.google.gson.Gson;
import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.network.DfpBean;
import com.velreren.security.fingerprint.pingback.FingerPrintPingBackManagerWrapper;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.List;
import java.util.Map;
import java.util.Random;

import app.model3.ParamItem;
import app.core.AppUtils;
import app.env.FingerprintEnv;
import fputil.AppLogger;

public final class DfpRequestCallback implements FingerprintConfigCallback {

    public final AppLogger.FingerprintCallback callback;
    public final Context context;
    /**
     * True for the callback of an IP fallback request, whose HTTP errors end the chain.
     */
    public final boolean skipIpList;
    public final boolean isSecure;

    /**
     * Number of IP fallbacks already made; a fallback is refused once the next count would exceed
     * 2.
     */
    public final int retryCount;

    public DfpRequestCallback(AppLogger.FingerprintCallback callback, boolean skipIpList, Context context, boolean isSecure, int retryCount) {
        this.callback = callback;
        this.skipIpList = skipIpList;
        this.context = context;
        this.isSecure = isSecure;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(String result) {
        DfpBean bean;
        try {
            bean = new Gson().fromJson(result, DfpBean.class);
        } catch (Throwable throwable) {
            FpDebugLog.log("new Gson().fromJson(json, DfpBean.class); error");
            callback.onError(result + ",error:" + throwable.toString());
            return;
        }

        if (bean == null) {
            FpDebugLog.log("new Gson().fromJson(json, DfpBean.class); returned null");
            callback.onError(result);
            return;
        }

        // Success requires code 0 and a non-null dfp. expireAt and ttl are passed on as strings,
        // and smid is passed only when enabled, otherwise an empty string.
        if (bean.getCode() == 0 && bean.getResult() != null && bean.getResult().getDfp() != null) {
            String smId = FingerprintEnv.isSmidEnabled()
                    ? bean.getResult().getExtend().getSmid()
                    : "";
            callback.onSuccess(
                    new ParamItem(
                            bean.getResult().getDfp(),
                            String.valueOf(bean.getResult().getExpireAt()),
                            String.valueOf(bean.getResult().getTtl()),
                            smId
                    )
            );
        } else {
            FpDebugLog.log("bean.getCode()!=0 or result is None error");
            callback.onError(result);
            // Both the raw body and, by pingback, the server error code are reported.
            FingerPrintPingBackManagerWrapper.sendWithServerLogicError(bean.getErrorCode());
        }
    }

    @Override
    public void onError(int httpCode, String errorDetail) {
        // report the http error by pingback
        FingerPrintPingBackManagerWrapper.sendWithHttpError(httpCode, errorDetail);

        // A fallback request's HTTP error goes straight to the wrapped callback.
        if (skipIpList) {
            callback.onError(errorDetail);
            return;
        }

        // Reads the IP list parsed by CloudConfigCallback. With no config or an empty list, there
        // is no fallback.
        CloudConfigBean.ContentBean.DfpConfigBean dfpConfig = CloudManager.dfpConfig;
        String ipUrl = null;
        if (dfpConfig != null) {
            List<String> ipsList = dfpConfig.getIpsList();
            if (ipsList != null && ipsList.size() != 0) {
                String randomIp = ipsList.get(new Random().nextInt(ipsList.size()));
                ipUrl = FingerprintEnv.toIpUrl(randomIp);
            }
        }

        if (ipUrl != null) {
            int nextRetryCount = this.retryCount + 1;
            Map<String, Object> params = AppLogger.buildParams(context, isSecure, true);
            // Example: a callback with retryCount 0 falls back once with count 1, while one with
            // retryCount 2 reports REQUEST_REACH_MAX_LIMIT instead. The params are built before
            // this check.
            if (nextRetryCount > 2) {
                callback.onError("REQUEST_REACH_MAX_LIMIT");
                return;
            }
            AppUtils.requestByIp(
                    ipUrl,
                    params,
                    new DfpRequestCallback(callback, true, context, isSecure, nextRetryCount)
            );
        } else {
            callback.onError("REQUEST_IP_LIST_NULL");
        }
    }
}
