package org.velreren.net;

import android.text.TextUtils;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net.request.HostMapper;
import app.player.core.RequestListener2;

/**
 * One HTTP request of the app's network layer, built with Request.Builder and sent through
 * HttpManager: asynchronously with sendRequest, or on the calling thread with execute. The
 * response body is turned into T by the parser, or, without one, by the generic type (String,
 * JSONObject, byte[], or any Gson-readable class).
 */
public class Request<T> {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    /**
     * ONLY_NET never touches the cache; ONLY_CACHE answers from the cache alone; CACHE_AND_NET
     * answers from a cache entry that has not expired and otherwise goes to the network and stores
     * the answer.
     */
    public enum CACHE_MODE {
        ONLY_NET, ONLY_CACHE, CACHE_AND_NET
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private String url;
    private String module;
    private final String originalUrl;
    private final Method method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private IBody body;
    private final IResponseConvert<T> convert;
    private final Class<T> genericType;
    private final int maxRetry;
    private final boolean autoAddParams;
    private final boolean autoAddNetSecurityParams;
    private final CACHE_MODE cacheMode;
    private final String cacheKey;
    private final long cacheTime;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final boolean callBackOnWorkThread;
    private final boolean sendByGateway;
    private final HostMapper dnsPolicy;
    private final boolean gatewayFallback;
    private final boolean retryOnSslError;
    private final boolean retryWithHttp;
    private final Object tag;
    private final Priority priority;
    private final RequestListener2 performanceListener;

    private volatile boolean canceled;
    private volatile int errno;
    private volatile String detailMessage = "";
    private volatile Object followUpInfo;
    private String bodyContentType;
    private final java.util.List<String> markers = new java.util.ArrayList<>();
    private final RetryPolicy retryPolicy = new RetryPolicy();

    @SuppressWarnings("unchecked")
    Request(Builder<?> builder, Class<T> genericType) {
        this.url = builder.url;
        this.originalUrl = builder.url;
        this.method = builder.method;
        this.params = new LinkedHashMap<>(builder.params);
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
        this.convert = (IResponseConvert<T>) builder.convert;
        this.genericType = genericType;
        this.maxRetry = builder.maxRetry;
        this.autoAddParams = builder.autoAddParams;
        this.autoAddNetSecurityParams = builder.autoAddNetSecurityParams;
        this.cacheMode = builder.cacheMode;
        this.cacheKey = builder.cacheKey;
        this.cacheTime = builder.cacheTime;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.callBackOnWorkThread = builder.callBackOnWorkThread;
        this.sendByGateway = builder.sendByGateway;
        this.dnsPolicy = builder.dnsPolicy;
        this.gatewayFallback = builder.gatewayFallback;
        this.retryOnSslError = builder.retryOnSslError;
        this.retryWithHttp = builder.retryWithHttp;
        this.tag = builder.tag != null ? builder.tag : builder.url;
        this.priority = builder.priority;
        this.performanceListener = builder.performanceListener;
        if (builder.addTraceId && !this.headers.containsKey(TRACE_ID_HEADER)) {
            this.headers.put(TRACE_ID_HEADER, newTraceId());
        }
        if (builder.reqSn && !this.params.containsKey(REQ_SN_PARAM)) {
            this.params.put(REQ_SN_PARAM, String.valueOf(System.currentTimeMillis()));
        }
    }

    /** Header carrying the request's trace id when the builder asked for one. */
    public static final String TRACE_ID_HEADER = "X-B3-TraceId";
    /** Parameter carrying the request's sequence number (its build time in ms). */
    public static final String REQ_SN_PARAM = "req_sn";

    /**
     * 16 lowercase hex digits, random.
     */
    private static String newTraceId() {
        return String.format(java.util.Locale.ROOT, "%016x",
                java.util.concurrent.ThreadLocalRandom.current().nextLong());
    }

    /**
     * Sends the request on the network pool; the callback may be null.
     */
    public void sendRequest(IHttpCallback<T> callback) {
        HttpManager.getInstance().enqueue(this, callback);
    }

    /**
     * Sends the request on the calling thread and waits for it; never on the main thread.
     */
    public Response<T> execute() {
        return HttpManager.getInstance().execute(this);
    }

    public void cancel() {
        canceled = true;
        HttpManager.getInstance().cancel(this);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * Replaces the URL, e.g. from an interceptor; an empty URL is ignored.
     */
    public void reBuildUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            this.url = newUrl;
        }
    }

    public Method getMethod() {
        return method;
    }

    /**
     * The parameters: appended to the query of a GET, sent as a form body of a POST without an
     * explicit body. The map is live.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The headers, live, so interceptors may add and remove.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        if (name != null) {
            headers.put(name, value == null ? "" : value);
        }
    }

    public void addHeaderIfNotExist(String name, String value) {
        if (name != null && !headers.containsKey(name)) {
            addHeader(name, value);
        }
    }

    public IBody getBody() {
        return body;
    }

    public void setBody(IBody body) {
        this.body = body;
    }

    /**
     * A text body with the default form content type.
     */
    public void setBody(String content) {
        this.body = content == null ? null : new StringBody(content);
    }

    /**
     * A text body with the given content type (a type ending in "charset=" gets the encoding
     * appended) and encoding.
     */
    public void setBody(String contentType, String content, String encoding) {
        StringBody stringBody = new StringBody(content, contentType);
        if (!TextUtils.isEmpty(encoding)) {
            stringBody.setParamsEncoding(encoding);
        }
        this.body = stringBody;
    }

    /**
     * Changes the content type of the body that is or will be set; empty is ignored.
     */
    public void setBodyContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return;
        }
        bodyContentType = contentType;
        if (body != null) {
            body.setContentType(contentType);
        }
    }

    /**
     * Sends the JSON text as the body; empty is ignored.
     */
    public void setJsonBody(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        body = new JsonBody(json);
        if (bodyContentType != null) {
            body.setContentType(bodyContentType);
        }
    }

    public IResponseConvert<T> getConvert() {
        return convert;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Whether the common parameters may be added by the interceptors; false after
     * disableAutoAddParams().
     */
    public boolean autoAddSomeParam() {
        return autoAddParams;
    }

    public boolean autoAddNetSecurityParam() {
        return autoAddNetSecurityParams;
    }

    public CACHE_MODE getCacheMode() {
        return cacheMode;
    }

    public String getCacheKey() {
        return TextUtils.isEmpty(cacheKey) ? url : cacheKey;
    }

    /**
     * How long a cache entry stays valid, in milliseconds; 0 or less never expires.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isCallBackOnWorkThread() {
        return callBackOnWorkThread;
    }

    /**
     * Whether the caller asked for the API gateway; the client sends every request directly, so
     * this records the choice for the interceptors and logs.
     */
    public boolean isSendByGateway() {
        return sendByGateway;
    }

    public boolean isGatewayFallback() {
        return gatewayFallback;
    }

    /**
     * How this request's host names are resolved; null uses the client's DNS.
     */
    public HostMapper getDnsPolicy() {
        return dnsPolicy;
    }

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    public boolean isRetryWithHttp() {
        return retryWithHttp;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The business module the request belongs to (e.g. "home"), for request statistics.
     */
    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public Priority getPriority() {
        return priority;
    }

    public RequestListener2 getPerformanceListener() {
        return performanceListener;
    }

    /**
     * The error number of the last failure, 0 while none.
     */
    public int getErrno() {
        return errno;
    }

    void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * A description of the last failure, "" while none.
     */
    public String getDetailMessage() {
        java.util.List<String> marks = getMarkers();
        return marks.isEmpty() ? detailMessage : detailMessage + " " + marks;
    }

    void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage == null ? "" : detailMessage;
    }

    /**
     * What the server sent back for follow-up requests (the final URL after redirects), null
     * before a response.
     */
    public Object getFollowUpInfo() {
        return followUpInfo;
    }

    void setFollowUpInfo(Object followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    /**
     * Notes what happened to the request on its way, e.g. "switch to https"; shown in
     * getDetailMessage.
     */
    public void addMarker(String marker) {
        if (marker != null) {
            synchronized (markers) {
                markers.add(marker);
            }
        }
    }

    public java.util.List<String> getMarkers() {
        synchronized (markers) {
            return new java.util.ArrayList<>(markers);
        }
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    @Override
    public String toString() {
        return "Request{" + method + " " + url + "}";
    }

    /**
     * How a failed attempt may be retried over another scheme. An interceptor that moved the
     * request from http to https marks it upgraded and may allow a fall back to http.
     */
    public static class RetryPolicy {
        private volatile boolean fallbackToHttp;
        private volatile boolean httpsUpgraded;
        private volatile boolean httpsReplaced;
        private volatile boolean httpsRetryEnabled;
        private volatile boolean schedulingEnabled;

        public boolean isFallbackToHttp() {
            return fallbackToHttp;
        }

        public void setFallbackToHttp(boolean fallbackToHttp) {
            this.fallbackToHttp = fallbackToHttp;
        }

        public boolean isHttpsUpgraded() {
            return httpsUpgraded;
        }

        public void setHttpsUpgraded(boolean httpsUpgraded) {
            this.httpsUpgraded = httpsUpgraded;
        }

        public boolean isHttpsReplaced() {
            return httpsReplaced;
        }

        public void setHttpsReplaced(boolean httpsReplaced) {
            this.httpsReplaced = httpsReplaced;
        }

        public boolean isHttpsRetryEnabled() {
            return httpsRetryEnabled;
        }

        public void setHttpsRetryEnabled(boolean httpsRetryEnabled) {
            this.httpsRetryEnabled = httpsRetryEnabled;
        }

        /**
         * Lets a failed request be retried through the retry schedule HttpManager was set up with
         * (HttpManager.Builder.retryWithScheduleSystem).
         */
        public void enableScheduling(boolean enabled) {
            this.schedulingEnabled = enabled;
        }

        public boolean isSchedulingEnabled() {
            return schedulingEnabled;
        }
    }

    /**
     * Collects the parts of a request. Defaults: GET, one retry, common parameters added,
     * ONLY_NET, callbacks on the main thread.
     */
    public static class Builder<T> {
        String url;
        Method method = Method.GET;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        IBody body;
        IResponseConvert<? extends T> convert;
        Class<? extends T> genericType;
        int maxRetry = 1;
        boolean autoAddParams = true;
        boolean autoAddNetSecurityParams;
        CACHE_MODE cacheMode = CACHE_MODE.ONLY_NET;
        String cacheKey;
        long cacheTime;
        int connectTimeout;
        int readTimeout;
        int writeTimeout;
        boolean callBackOnWorkThread;
        boolean sendByGateway;
        boolean gatewayFallback;
        HostMapper dnsPolicy;
        boolean addTraceId;
        boolean reqSn;
        boolean retryOnSslError;
        boolean retryWithHttp;
        Object tag;
        Priority priority = Priority.NORMAL;
        RequestListener2 performanceListener;

        public Builder() {
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            if (key != null) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> addParams(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder<T> setParams(Map<String, String> values) {
            params.clear();
            return addParams(values);
        }

        /**
         * Replaces the headers with the given ones; null leaves none.
         */
        public Builder<T> setHeaders(Map<String, String> values) {
            headers.clear();
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Asks for the request to go through the API gateway.
         *
         * @param viaGateway true to send through the gateway, false to send directly
         * @param fallback   whether a failed gateway request may be sent again directly
         */
        /**
         * Resolves this request's host names through the given policy: a BaseHostResolver gives
         * the addresses itself, and a mapped host is looked up in place of the original.
         */
        public Builder<T> setDnsPolicy(HostMapper dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        public Builder<T> sendByGateway(boolean viaGateway, boolean fallback) {
            this.sendByGateway = viaGateway;
            this.gatewayFallback = fallback;
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            if (name != null) {
                headers.put(name, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> setBody(IBody body) {
            this.body = body;
            return this;
        }

        /**
         * The converter of the body; its type may be narrower than the builder's, e.g. on a
         * Builder<Object> made with the diamond.
         */
        public Builder<T> parser(IResponseConvert<? extends T> convert) {
            this.convert = convert;
            return this;
        }

        public Builder<T> genericType(Class<? extends T> type) {
            this.genericType = type;
            return this;
        }

        /**
         * Attempts after the first one on a transport failure; negative counts as 0.
         */
        public Builder<T> maxRetry(int retry) {
            this.maxRetry = Math.max(0, retry);
            return this;
        }

        public Builder<T> disableAutoAddParams() {
            this.autoAddParams = false;
            return this;
        }

        public Builder<T> autoAddNetSecurityParams() {
            this.autoAddNetSecurityParams = true;
            return this;
        }

        /**
         * Whether the request carries a random trace id header (X-B3-TraceId).
         */
        public Builder<T> addTraceId(boolean add) {
            this.addTraceId = add;
            return this;
        }

        /**
         * Whether the request carries a req_sn parameter, its build time in ms.
         */
        public Builder<T> reqSn(boolean reqSn) {
            this.reqSn = reqSn;
            return this;
        }

        public Builder<T> addNetSecIpPort(boolean add) {
            this.autoAddNetSecurityParams = add;
            return this;
        }

        /**
         * @param key  the cache key; the URL when empty
         * @param time how long an entry stays valid, in milliseconds; 0 or less never expires
         */
        public Builder<T> cacheMode(CACHE_MODE mode, String key, long time) {
            this.cacheMode = mode == null ? CACHE_MODE.ONLY_NET : mode;
            this.cacheKey = key;
            this.cacheTime = time;
            return this;
        }

        /** Milliseconds; 0 or less keeps the client default. */
        public Builder<T> connectTimeOut(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder<T> readTimeOut(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder<T> writeTimeOut(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        public Builder<T> timeOut(int connect, int read, int write) {
            return connectTimeOut(connect).readTimeOut(read).writeTimeOut(write);
        }

        public Builder<T> callBackOnWorkThread() {
            this.callBackOnWorkThread = true;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retry) {
            this.retryOnSslError = retry;
            return this;
        }

        /**
         * On a failure over https, try once more over plain http.
         */
        public Builder<T> retryWithHttp(boolean retry) {
            this.retryWithHttp = retry;
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Builder<T> setRequestPerformanceDataCallback(RequestListener2 listener) {
            this.performanceListener = listener;
            return this;
        }

        /**
         * The request for results of the given type, which may be narrower than the builder's.
         */
        @SuppressWarnings("unchecked")
        public <R extends T> Request<R> build(Class<R> type) {
            return new Request<R>(this, type != null ? type : (Class<R>) genericType);
        }

        @SuppressWarnings("unchecked")
        public Request<T> build() {
            return new Request<T>(this, (Class<T>) genericType);
        }
    }
}
