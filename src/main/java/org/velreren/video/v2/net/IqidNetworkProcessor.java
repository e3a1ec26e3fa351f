/*
 * Fetches a device identifier from a remote service and keeps it in IqidPrefs, downloads a
 * certificate used to read the OAID, and posts OAID-change events. A single shared instance holds
 * one background executor and two request clients. Each public entry point moves its work onto the
 * executor when called on the main thread and otherwise runs it directly on the caller's thread.
 * fetchIqidSync decides from the stored fetch time, interval and flags whether to call
 * requestIqid. requestIqid builds the body, which records the pending OAID, skips duplicate
 * uploads, posts the request and saves the reply. When the OAID was empty, a retry callback is
 * stored for retryIfNeeded to run once.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import appstate.AppStateUtils;
import app.identity.CertUrlBuilder;
import codec.CodecUtil;
import codec.HashUtil;
import debug.ExceptionUtils;
import app.deviceid.CommonParams;
import app.deviceid.IqidPrefs;
import http.ExecutorProvider;
import app.net.http.HttpRequestExecutor;
import app.device2.DeviceIdentityFactory;
import app.logging.Logger2;
import app.error.ErrorReporter;
import app.config.SdkInfo;
import utils.AppVersionProvider;
import utils.Base64Util;
import utils.ProcessUtils;
import utils.SystemPropertyUtil;
import utils.UserAgentProvider;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.util.oaid.CupidAdConfig;
import org.velreren.video.v2.bean.IqidModel;

public class IqidNetworkProcessor {

    /**
     * Deferred action that fetchIqidSync stores when a request went out without an OAID;
     * retryIfNeeded runs it once and then clears it.
     */
    public interface RetryCallback {
        void onRetry();
    }

    private static final String TAG = "QyContext_IQSDK_NetworkProcessor";

    private static final AtomicInteger COUNTER = new AtomicInteger(5);

    /**
     * Rewritten by buildRequestBody for every request and true when the model's OAID was empty;
     * package-private so SyncRetryCallback can read and reset it.
     */
    volatile boolean oaidEmpty = false;
    /**
     * OAID read while building the current request body; compared with mUploadedOaid so the same
     * value is not sent twice.
     */
    private volatile String mPendingOaid;

    private volatile RetryCallback mRetryCallback;
    /**
     * OAID sent with the last accepted response, held in memory and seeded from the persisted
     * last-upload value during same-day checks.
     */
    private volatile String mUploadedOaid;

    /**
     * True while requestIqid has a request in flight; other requestIqid calls and
     * fetchIqidForOaidCallback return early while it is set.
     */
    private static volatile boolean fetchingIqid = false;
    /**
     * Set when a certificate download starts; the shown code never resets it, so later
     * fetchOaidCert calls in this process return without downloading.
     */
    private static volatile boolean certFetching;
    /**
     * Both start as HttpRequestExecutor; requestIqid tries the fallback only when the primary is
     * some other implementation and its request failed.
     */
    private RequestExecutor primaryClient, fallbackClient;

    /**
     * Package-private so the retry and upload task classes can queue work on it.
     */
    Executor executor;

    private IqidNetworkProcessor() {
        primaryClient = new HttpRequestExecutor();
        fallbackClient = new HttpRequestExecutor();
        // Prefers the shared provider's executor; otherwise a one-thread pool runs queued jobs one
        // at a time in submission order.
        executor = ExecutorProvider.getExecutor() != null ? ExecutorProvider.getExecutor() : Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "IQSDK-NetworkProcessor");
            }
        });
    }

    /**
     * OAID 上报
     */
    private String buildOaidChangeBody(Context context, String myUserId, String hnrId, String sdkId) {
        // Null ids become empty strings; any exception is logged and leaves result as "", so
        // uploadOaidChange then posts an empty body.
        String result = "";
        try {
            if (myUserId == null) {
                myUserId = "";
            }
            if (hnrId == null) {
                hnrId = "";
            }
            if (sdkId == null) {
                sdkId = "";
            }

            JSONArray msgArray = new JSONArray();
            JSONObject paramMap = new JSONObject();

            paramMap.put("t", "11");
            paramMap.put("ct", "hnridswitch");
            paramMap.put("p1", "2_22_222");
            paramMap.put("u", CommonParams.getDeviceId(context));
            paramMap.put("v", AppVersionProvider.getVersion(context));
            paramMap.put("stime", System.currentTimeMillis() + "");
            paramMap.put("diy_hnrid", myUserId);
            paramMap.put("diy_hwid", hnrId);
            paramMap.put("diy_sdkid", sdkId);
            paramMap.put("diy_app_pkg", context.getPackageName());
            paramMap.put("term", UserAgentProvider.getTerm(context));
            msgArray.put(paramMap);
            // Wraps the single event in a JSON array and prefixes the form key, giving a body of
            // the form msg=[{"t":"11",...}].
            result = "msg=" + msgArray;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return result;
    }

    private String buildFetchIqidUrl(Context context) {
        // Appends each common parameter as key=value joined by "&", without URL encoding; entries
        // {a=1, b=2} give ...fetchIqid?a=1&b=2, in the map's iteration order.
        StringBuilder sb = new StringBuilder("https://id-service.example/iqid_service/fetchIqid?");
        boolean first = true;
        Map<String, String> params = CommonParams.getCommonParams(context);
        // The gps entry is left out of the query string.
        if (params.containsKey("gps")) {
            params.remove("gps");
        }
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (!first) {
                sb.append("&");
            }

            sb.append(entry.getKey()).append("=").append(entry.getValue());

            if (first) {
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * Requests when there was no earlier fetch, the interval has passed, a refresh was asked for,
     * or the OAID-change flag is set; e.g. interval 3600 with the last fetch 7200 s ago gives
     * 7,200,000 ms >= 3,600,000 ms, so it requests.
     */
    private void fetchIqidSync(Context context, String from) {
        long lastFetchTime = IqidPrefs.getLastFetchTime(context);
        int secInterval = IqidPrefs.getFetchIqidSecInterval(context);
        boolean isNeedRefreshQyid = SystemPropertyUtil.isNeedRefreshQyid(context);
        boolean isReportOaid = IqidPrefs.isFetchAidChanged(context);
        boolean result;
        // Math.abs makes a stored time in the future, for instance after the clock was set back,
        // count as elapsed once the gap reaches the interval.
        if (lastFetchTime <= 0 || Math.abs(System.currentTimeMillis() - lastFetchTime) >= secInterval * 1000L || isNeedRefreshQyid || isReportOaid) {
            result = true;
        } else {
            result = false;
        }
        if (isReportOaid) {
            String type = "IQID-fetchIqid-aid";
            ErrorReporter.reportError(new IOException(type), type, null);
        }
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "fetchIqidSync#isNeedRefreshQyid:", Boolean.valueOf(isNeedRefreshQyid), " isRequest:", Boolean.valueOf(result), " secInterval:", Integer.valueOf(secInterval));
        }

        // if app in background do not request
        Boolean result2 = AppStateUtils.isInBackground();
        // In the background only the routine interval refresh is skipped; a first fetch, a refresh
        // flag or an OAID change still goes ahead. A null state counts as foreground.
        if (result2 != null && result2) {
            if (lastFetchTime > 0 && !isNeedRefreshQyid && !isReportOaid) {
                Logger2.warn(TAG, "fetchIqidSync#isAppProcessInBackground return");
                return;
            } else {
                Logger2.warn(TAG, "fetchIqidSync#isAppProcessInBackground green");
            }
        }

        if (result) {
            requestIqid(context, secInterval, from);
            // oaidEmpty describes the request just made; if an OAID has appeared since then,
            // request again at once, otherwise leave a callback for retryIfNeeded.
            if (oaidEmpty) {
                if (!TextUtils.isEmpty(CupidAdConfig.getOaid(context))) {
                    Logger2.warn(TAG, "fetchIqidSync again now");
                    // Read again because the first request may have stored a new interval from the
                    // server.
                    secInterval = IqidPrefs.getFetchIqidSecInterval(context);
                    requestIqid(context, secInterval, from + "_again");
                    String type = "IQID-RETRY-LOST";
                    ErrorReporter.reportError(new IOException(type), type, null);
                    return;
                }
                setRetryCallback(new SyncRetryCallback(this, context, secInterval, from));
            } else {
                Logger2.warn(TAG, "fetchIqidSync, has get OAID");
            }
        }
    }

    /**
     * Replaces any pending callback; passing null clears it.
     */
    final void setRetryCallback(RetryCallback callback) {
        if (Logger2.isEnabled()) {
            Logger2.info(TAG, "setRetryCallback:" + callback);
        }
        mRetryCallback = callback;
    }

    /**
     * Stores the iqid only when it is non-empty and the interval only when it is positive, so a
     * partial reply keeps the earlier values.
     */
    private void saveIqidResponse(Context context, String realIqid, int secInterval, int needRefreshInt) {
        if (!TextUtils.isEmpty(realIqid)) {
            IqidPrefs.setCloudIqid(context, realIqid);
        }
        if (secInterval > 0) {
            IqidPrefs.setFetchIqidSecInterval(context, secInterval);
        }

        // Written on every accepted reply, which restarts the interval that fetchIqidSync
        // measures.
        IqidPrefs.setLastFetchTime(context, System.currentTimeMillis());

        // 不管是否有refresh字段，都要写一次，避免旧的值留存
        IqidPrefs.setFetchNeedRefreshQyid(context, needRefreshInt);

        if (TextUtils.isEmpty(realIqid) || secInterval < 0) {
            Log.e(TAG, "iqid-response:" + "iqid=" + realIqid + ";secInterval=" + secInterval);
        }
        // Tells SdkInfo after the stored values have changed.
        SdkInfo.notifyUpdate(context);
    }

    private void logError(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    private boolean isFetchingIqid() {
        return fetchingIqid;
    }

    /**
     * The holder class is initialised on the first call, which creates the instance once under the
     * JVM's class-initialisation locking.
     */
    public static IqidNetworkProcessor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 拉取IQID数据
     */
    public void fetchIqid(final Context context, final boolean b) {
        if (!b) {
            Log.e(TAG, "fetchIqid not allow");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context, "from_fetch_iqid");
                }
            });
        } else {
            fetchIqidSync(context, "from_fetch_iqid");
        }
    }

    /**
     * 拉取证书公钥
     */
    public void fetchOaidCert(final Context context) {
        // Downloads at most once per calendar day: DateUtils.isToday on the stored time. A stored
        // time of 0 also passes through.
        long lastDate = IqidPrefs.getLastFetchOaidCertTime(context);
        boolean isSameDay = DateUtils.isToday(lastDate);
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "fetchOaidCert:", Long.valueOf(lastDate), " isToday:", Boolean.valueOf(isSameDay));
        }
        if (lastDate > 0 && isSameDay) {
            return;
        }
        final String url = CertUrlBuilder.buildCertificateUrl(context);
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "fetchOaidCert, url:", url);
        }
        if (context != null && !TextUtils.isEmpty(url)) {
            // With host checking on, the download is skipped when the stored certificate CRC
            // matches the current one, ignoring case.
            if (AppVersionProvider.isHostCheckEnabled(context)) {
                String oaidCrc = IqidPrefs.getCurrentOaidCertCrc(context);
                if (!TextUtils.isEmpty(oaidCrc) && oaidCrc.equalsIgnoreCase(CertUrlBuilder.getCrc(context))) {
                    Logger2.verbose(TAG, "fetchOaidCert, host same");
                    return;
                }
            }
            if (!certFetching) {
                certFetching = true;
                // The time is stored before the download, so a failed download is not tried again
                // until the next day.
                IqidPrefs.setLastFetchOaidCertTime(context, System.currentTimeMillis());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            fetchOaidCertSync(context, url);
                        }
                    });
                } else {
                    fetchOaidCertSync(context, url);
                }
                return;
            }
            Logger2.warn(TAG, "fetchOaidCert return2");
            return;
        }
        Logger2.warn(TAG, "fetchOaidCert return1");
    }

    /**
     * OAID 回调后拉取 IQID，仅在主进程执行
     */
    public void fetchIqidForOaidCallback(final Context c) {
        if (c == null) {
            return;
        }
        if (!ProcessUtils.isMainProcess(c)) {
            if (Logger2.isEnabled()) {
                Logger2.verbose(TAG, "fetchIqidForOaidCallback, not main process:" + AppStateUtils.getProcessName(c));
            }
            return;
        }
        // The "from_oaid_callback" source makes requestIqid apply its OAID checks: empty, already
        // uploaded, or already sent today.
        if (!isFetchingIqid()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        requestIqid(c, IqidPrefs.getFetchIqidSecInterval(c), "from_oaid_callback");
                    }
                });
            } else {
                requestIqid(c, IqidPrefs.getFetchIqidSecInterval(c), "from_oaid_callback");
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.verbose(TAG, "fetchIqidForOaidCallback, isFetchIqidIng " + AppStateUtils.getProcessName(c));
            }
        }
    }

    /**
     * 如有待执行的重试回调则执行一次
     */
    public void retryIfNeeded(Context context) {
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "OaidCallback, retryIfNeed, mRetryCallback is null?", Boolean.valueOf(mRetryCallback != null), " process:", AppStateUtils.getProcessName(context)
                    , " thread:", Thread.currentThread());
        }
        // Cleared after the call because the callback does not always clear itself;
        // SyncRetryCallback clears it only while oaidEmpty is still true.
        if (mRetryCallback != null) {
            mRetryCallback.onRetry();
            mRetryCallback = null;
        }
    }

    /**
     * Accepts only code 0 with data that carries both crc and content, then checks the CRC32 of
     * the Base64-decoded content against the server's crc.
     */
    private void fetchOaidCertSync(Context context, String url) {

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Request request = new Request.Builder<>().url(url)
                    .method(Request.METHOD.GET)
                    .build();


            Response response = primaryClient.doRequest(request, null);
            if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
                JSONObject json = new JSONObject(response.body);
                if (Logger2.isEnabled()) {
                    Logger2.debug(TAG, "fetchOaidCertSync#result:", json);
                }
                int code = json.optInt("code");
                JSONObject data = json.optJSONObject("data");
                if (code == 0 && data != null) {
                    String remoteCrc = data.optString("crc");
                    String encodedContent = data.optString("content");
                    if (TextUtils.isEmpty(remoteCrc) || TextUtils.isEmpty(encodedContent)) {
                        return;
                    }
                    String decodedContent = Base64Util.decodeBase64(encodedContent);
                    String crc = HashUtil.crc32(decodedContent);
                    if (Logger2.isEnabled()) {
                        Logger2.debug(TAG, "fetchOaidCertSync, decodedCrc:", crc, " decodeBase64Content:", decodedContent);
                    }
                    if (remoteCrc.equalsIgnoreCase(crc)) {
                        // Saves the certificate, re-resolves it and fetches the OAID again only
                        // when it differs from the certificate in use; an identical one leaves
                        // things unchanged.
                        if (!remoteCrc.equalsIgnoreCase(CertUrlBuilder.getCrc(context))) {
                            IqidPrefs.saveCertContent(context, encodedContent);
                            CertUrlBuilder.resolveCertificate(context);
                            CupidAdConfig.reFetchOaid(context);
                            if (Logger2.isEnabled()) {
                                Logger2.info(TAG, "fetchOaidCertSync#saveCertContent, reFetchOaidNow");
                            }
                        }
                    }
                }
            } else {
                Logger2.warn(TAG, "fetchOaidCertSync fail!");
            }
        } catch (Throwable e) {
            // Any failure, JSON parsing included, ends here; the day's fetch time is already
            // stored, so there is no retry that day.
            ExceptionUtils.handleThrowable(e);
        }
    }

    /**
     * Besides returning the encoded model text, this records the pending OAID and its emptiness
     * and stores the androidId through setFakeQyid.
     */
    private String buildRequestBody(Context context) {
        IqidModel iqidModel = DeviceIdentityFactory.buildIqidModel(context);

        // 记录当前阶段的OAID
        mPendingOaid = iqidModel.oaid;
        oaidEmpty = TextUtils.isEmpty(iqidModel.oaid);
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "getBody#mIsOAIDEmpty:", Boolean.valueOf(oaidEmpty), " mPendingOaid:", mPendingOaid);
        }
        IqidPrefs.setFakeQyid(context, iqidModel.androidId);

        return CodecUtil.encode(iqidModel.toString());
    }

    final void requestIqid(Context context, int secInterval, String from) {
        if (context == null) {
            Logger2.warn(TAG, "requestInternal#context null");
            return;
        }

        String url = buildFetchIqidUrl(context);
        String body = buildRequestBody(context);
        // Local copies of the fields set by buildRequestBody; the empty check and the value stored
        // after success use these copies.
        boolean snapIsEmpty = oaidEmpty;
        String snapOaid = mPendingOaid;
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "requestInternal#from:", from, " process:", AppStateUtils.getProcessName(context), " pendingOaid:", snapOaid, " thread:", Thread.currentThread(), " stack:", Log.getStackTraceString(new Exception()));
        }
        // OAID-triggered calls stop when the OAID is empty, when it equals the persisted last
        // upload, or when an upload already happened today with no different value.
        if ("from_oaid_callback".equals(from) || "from_oaid_check".equals(from)) {
            if (snapIsEmpty) {
                Logger2.notice(TAG, "requestInternal#", from, ":oaid empty");
                return;
            }
            String lastUpdateOaid = IqidPrefs.getLastUploadOaid(context);
            if (!TextUtils.isEmpty(lastUpdateOaid) && lastUpdateOaid.equals(snapOaid)) {
                Logger2.notice(TAG, "requestInternal#", from, ":oaid uploaded ever");
                return;
            }
            // E.g. uploaded "X" earlier today and now pending "Y": mUploadedOaid is "X", which
            // differs, so the request goes on.
            if (DateUtils.isToday(IqidPrefs.getOaidSingleUploadTime(context))) {
                // A new process has an empty in-memory value, so it is filled from prefs before
                // comparing.
                if (!TextUtils.isEmpty(lastUpdateOaid) && TextUtils.isEmpty(mUploadedOaid)) {
                    mUploadedOaid = lastUpdateOaid;
                }
                if (TextUtils.isEmpty(mUploadedOaid) || mUploadedOaid.equals(mPendingOaid)) {
                    Logger2.notice(TAG, "requestInternal#", from, ":today repeat");
                    return;
                } else {
                    Logger2.debug(TAG, "requestInternal#", from, ":today repeat, but diff, continue");
                }
            }
            Logger2.debug(TAG, "requestInternal#", from, ":do");
        }

        //不管什么情况，上传一样的OAID跳过
        if (!TextUtils.isEmpty(mUploadedOaid) && mUploadedOaid.equals(mPendingOaid)) {
            Logger2.notice(TAG, "requestInternal has uploaded:", mUploadedOaid, " ", mPendingOaid);
            return;
        }

        // Checked after the dedupe checks, so those returns leave the flag untouched.
        if (isFetchingIqid()) {
            Logger2.verbose(TAG, "requestInternal isFetchIqidIng");
            return;
        }

        fetchingIqid = true;
        boolean success = false;
        final Map<String, String> params = CupidAdConfig.getOaidInfo(context, "1");
        ErrorReporter.reportError(new Exception("OAID-VALUE-BEFORE-QOS"), "OAID-VALUE-BEFORE-QOS", params);
        // The same request object is reused if the fallback client is tried.
        Request request = new Request.Builder<>().url(url).method(Request.METHOD.POST).body("application/json", "utf-8", body).build();
        Response response = primaryClient.doRequest(request, null);
        if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
            success = true;
        }
        // 非默认网络实现失败时改用备用接口
        if (!success && !(primaryClient instanceof HttpRequestExecutor)) {
            response = fallbackClient.doRequest(request, null);
            if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
                success = true;
            }
            params.put("diy_before_fetch", success ? "3" : "4");//3-备用接口成功;4-备用接口失败
            ErrorReporter.reportError(new Exception("OAID-VALUE-CHANGE-NETWORK-REQ-QOS"), "OAID-VALUE-CHANGE-NETWORK-REQ-QOS", params);
        }

        try {
            if (success) {
                JSONObject result = new JSONObject(response.body);
                String code = result.optString("code");
                JSONObject info = result.optJSONObject("data");
                if (Logger2.isEnabled()) {
                    Logger2.debug(TAG, "response:", result);
                }
                // Only code "A00000" with a data object counts; a missing secInterval falls back
                // to the caller's value and a missing refresh to 0.
                if ("A00000".equals(code) && info != null) {
                    String iqid = info.optString("iqid");
                    int serverSecInterval = info.optInt("secInterval", secInterval);
                    int refreshInt = info.optInt("refresh", 0);
                    saveIqidResponse(context, iqid, serverSecInterval, refreshInt);
                    params.put("diy_before_fetch", "2");
                    ErrorReporter.reportError(new Exception("OAID-VALUE-AFTER-QOS"), "OAID-VALUE-AFTER-QOS", params);
                    // The daily mark is set only for OAID-triggered calls with a non-empty OAID;
                    // it feeds the isToday check above.
                    if (!snapIsEmpty && ("from_oaid_callback".equals(from) || "from_oaid_check".equals(from))) {
                        IqidPrefs.setOaidSingleUploadTime(context, System.currentTimeMillis());
                        if (Logger2.isEnabled()) {
                            Logger2.debug(TAG, "requestInternal#", from, ":success, saveOaidSingleUploadTime");
                        }
                    }
                    // The persisted value is written only when non-empty, so an empty OAID never
                    // replaces the last one uploaded.
                    if (TextUtils.isEmpty(mUploadedOaid) || !mUploadedOaid.equals(snapOaid)) {
                        mUploadedOaid = snapOaid;
                        if (!TextUtils.isEmpty(mUploadedOaid)) {
                            IqidPrefs.setLastUploadOaid(context, mUploadedOaid);
                        }
                    }
                    if (Logger2.isEnabled()) {
                        Logger2.debug(TAG, "requestInternal#", from, ":mUploadedOaid:", mUploadedOaid);
                    }
                } else {
                    logError(new IOException("illegal code from interface, code: " + code));
                }
            } else {
                logError(response.error);
            }
        } catch (JSONException e) {
            logError(e);
        }

        // Reached only after the flag was set, because the early returns above come before it.
        fetchingIqid = false;
    }

    /**
     * From the main thread the upload is queued as OaidChangeUploadTask; otherwise it runs now,
     * and a status of 0 posts OaidChangeFallbackTask to the main looper 3000 ms later for one more
     * attempt.
     */
    public void postOaidChange(final Context context, final String hnrid, final String hwid, final String sdkid) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new OaidChangeUploadTask(this, context, hnrid, hwid, sdkid));
        } else {
            int status2 = uploadOaidChange(context, hnrid, hwid, sdkid);
            if (Logger2.isEnabled()) {
                Logger2.info("QyContext_IQSDK_DeviceId", "OaidDiff status2:" + status2);
            }
            if (status2 == 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new OaidChangeFallbackTask(this, context, hnrid, hwid, sdkid), 3000L);
            }
        }
    }

    /**
     * Returns -1 for a null context, 1 on success and 0 on failure; only 0 leads callers to
     * schedule a retry.
     */
    final int uploadOaidChange(Context c, String hnrid, String hwid, String sdkid) {
        if (c == null) {
            return -1;
        }
        String body = buildOaidChangeBody(c, hnrid, hwid, sdkid);

        if (Logger2.isEnabled()) {
            Logger2.debug("QyContext_IQSDK_DeviceId", "OaidDiff buildOaidChangeUploaderBody:", body);
        }
        Request request = new Request.Builder<>().url("https://msg.example/evt").method(Request.METHOD.POST).body("application/x-www-form-urlencoded", "utf-8", body).build();
        Response response = primaryClient.doRequest(request, null);
        if (response.isSuccess()) {
            if (Logger2.isEnabled()) {
                Logger2.info(TAG, "OaidDiff uploadOaidChange success");
            }
            return 1;
        } else {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "OaidDiff uploadOaidChange fail, code:", response.code, " body:", response.body, " message:", response.message, " error:", response.error);
            }
            return 0;
        }
    }

    private static class SingletonHolder {
        private static IqidNetworkProcessor instance = new IqidNetworkProcessor();
    }
}
