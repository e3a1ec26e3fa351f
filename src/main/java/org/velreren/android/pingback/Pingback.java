package org.velreren.android.pingback;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.Response;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * One statistics report: the URL and the parameters, sent by GET (parameters in the query) or
 * POST (a form body), now or after a delay. send hands it to the pingback manager when one is
 * initialized; without one it is sent directly, retrying up to the max retry count.
 */
public class Pingback extends PingbackBase {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final long createAt = System.currentTimeMillis();
    private boolean get = true;
    private boolean guaranteed;
    private long delayTimeMillis;
    private boolean addNetSecurityParams;
    private boolean addDefaultParams = true;
    private int maxRetry;
    private int retryCount;
    private boolean supportCompress;
    private boolean prefStorageThenSend;
    private boolean useMmkv;
    private boolean accumulate;
    private boolean batchDisabled;
    private pingback2.PingbackSender parameterAppender;

    protected Pingback() {
    }

    /** A pingback sent as soon as possible. */
    public static Pingback instantPingback() {
        return new Pingback();
    }

    /** A pingback sent after the given delay in milliseconds. */
    public static Pingback delayPingback(long delayMillis) {
        Pingback pingback = new Pingback();
        pingback.delayTimeMillis = Math.max(0L, delayMillis);
        return pingback;
    }

    public Pingback initUrl(String url) {
        this.url = url;
        return this;
    }

    public Pingback initParameters(Map<String, String> parameters) {
        params.clear();
        if (parameters != null) {
            params.putAll(parameters);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The parameters as they go into the query, the same map as getParams.
     */
    public Map<String, String> getQueryParams() {
        return params;
    }

    public Pingback addParam(String key, String value) {
        if (key != null) {
            params.put(key, value != null ? value : "");
        }
        return this;
    }

    public Pingback addParamIfNotContains(String key, String value) {
        if (key != null && !params.containsKey(key)) {
            params.put(key, value != null ? value : "");
        }
        return this;
    }

    /**
     * Adds the value, or the default when the value is empty, unless the key is there.
     */
    public Pingback addParamIfNotContains(String key, String value, String defaultValue) {
        return addParamIfNotContains(key, TextUtils.isEmpty(value) ? defaultValue : value);
    }

    public long getCreateAt() {
        return createAt;
    }

    public Pingback useGetMethod() {
        get = true;
        return this;
    }

    public Pingback usePostMethod() {
        get = false;
        return this;
    }

    public boolean isGet() {
        return get;
    }

    public Pingback setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
        return this;
    }

    public boolean isGuarantee() {
        return guaranteed;
    }

    public Pingback setDelayTimeMillis(long delayMillis) {
        this.delayTimeMillis = Math.max(0L, delayMillis);
        return this;
    }

    public Pingback setDelayTimeSeconds(int seconds) {
        return setDelayTimeMillis(seconds * 1000L);
    }

    public long getDelayTimeMillis() {
        return delayTimeMillis;
    }

    public boolean isDelay() {
        return delayTimeMillis > 0;
    }

    public Pingback setAddNetSecurityParams(boolean add) {
        this.addNetSecurityParams = add;
        return this;
    }

    public boolean isAddNetSecurityParams() {
        return addNetSecurityParams;
    }

    public Pingback setAddDefaultParams(boolean add) {
        this.addDefaultParams = add;
        return this;
    }

    public Pingback disableDefaultParams() {
        return setAddDefaultParams(false);
    }

    public boolean isAddDefaultParams() {
        return addDefaultParams;
    }

    /**
     * Retries a failed send up to three times, unless a retry count was set already.
     */
    public Pingback enableRetry() {
        if (maxRetry == 0) {
            maxRetry = 3;
        }
        return this;
    }

    /**
     * A sender whose parameters are added to this pingback right before it is sent; it needs the
     * pingback manager's parameter delegate, so nothing is added while there is no manager.
     */
    public Pingback setParameterAppender(pingback2.PingbackSender appender) {
        this.parameterAppender = appender;
        return this;
    }

    public pingback2.PingbackSender getParameterAppender() {
        return parameterAppender;
    }

    public Pingback setMaxRetry(int maxRetry) {
        this.maxRetry = Math.max(0, maxRetry);
        return this;
    }

    /**
     * How many more times the pingback is sent again after a failure.
     */
    public int getRetryCount() {
        return maxRetry - retryCount;
    }

    public Pingback setSupportCompress(boolean support) {
        this.supportCompress = support;
        return this;
    }

    public boolean isSupportCompress() {
        return supportCompress;
    }

    public Pingback preferStorageThenSend(boolean prefer) {
        this.prefStorageThenSend = prefer;
        return this;
    }

    public boolean isPrefStorageThenSend() {
        return prefStorageThenSend;
    }

    public Pingback useMmkv(boolean use) {
        this.useMmkv = use;
        return this;
    }

    public boolean isUseMmkv() {
        return useMmkv;
    }

    public Pingback setAccumulate(boolean accumulate) {
        this.accumulate = accumulate;
        return this;
    }

    public boolean isAccumulate() {
        return accumulate;
    }

    public Pingback disableBatch() {
        batchDisabled = true;
        return this;
    }

    public boolean isBatchDisabled() {
        return batchDisabled;
    }

    /**
     * The manager this pingback is sent through; null before the pingback SDK is initialized.
     */
    public PingbackManager myManager() {
        return PingbackGlobal.getManager();
    }

    /**
     * Sends the pingback: through the manager when there is one, else directly.
     */
    public void send() {
        PingbackRouter.getInstance().route(this);
        PingbackManager manager = myManager();
        if (parameterAppender != null && manager != null) {
            parameterAppender.send(this);
        }
        if (manager != null) {
            manager.send(this);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                transmit();
            }
        };
        if (delayTimeMillis > 0) {
            JobManagerUtils.postDelay(task, delayTimeMillis, "Pingback");
        } else {
            JobManagerUtils.postRunnable(task, "Pingback");
        }
    }

    /**
     * Sends the request on the calling thread; true when the server answered 2xx.
     */
    public boolean transmit() {
        while (true) {
            if (request()) {
                return true;
            }
            if (retryCount >= maxRetry) {
                return false;
            }
            retryCount++;
        }
    }

    private boolean request() {
        // The global parameters go with every pingback; its own values win.
        for (Map.Entry<String, String> e : PingbackGlobal.getGlobalParams().entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
        // Through the app's own HTTP client, so its host settings (domain replacing) apply.
        Request<String> request = new Request.Builder<String>()
                .url(url)
                .method(get ? Request.Method.GET : Request.Method.POST)
                .addParams(params)
                .disableAutoAddParams()
                .maxRetry(0)
                .build(String.class);
        Response<String> response = request.execute();
        return response != null && response.isSuccess();
    }

    @Override
    public String toString() {
        return "Pingback{url=" + url + ", params=" + params + ", get=" + get + "}";
    }
}
