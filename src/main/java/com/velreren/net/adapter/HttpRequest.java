/*
 * Holds the settings of one HTTP call as final fields copied from a Builder, plus a few mutable
 * fields the sending side fills in. sendRequest stores the callback and enqueues the request on
 * the client that NetAdapterManager returns; execute calls that client synchronously. When no
 * client is set, both produce an HttpAdapterException instead. The constructor copies the
 * builder's param and header map references, not their contents, so entries added to a builder
 * after build also show up in requests it already built.
 */
package com.velreren.net.adapter;

import net.rentarex.DnsResolver;
import net.rentarex.HttpClient;
import net.rentarex.HttpResponse;
import net.rentarex.RequestEndListener;
import net.rentarex.ResponseCallback;
import net.rentarex.ResponseParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request, built with {@link Builder} and sent through the client that
 * {@link NetAdapterManager} holds: sendRequest answers through a callback, execute blocks and
 * returns the response. The client reads the request's settings through the getters and may
 * store what it learnt about the exchange (follow-up info) back on it.
 */
public class HttpRequest<T> {

    /**
     * The builder starts with GET when method is not called.
     */
    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    private final String url;
    private final Method method;
    /**
     * Insertion-ordered, because the builder uses a LinkedHashMap. Values are never null, since
     * addParam turns null into "".
     */
    private final Map<String, String> params;
    /**
     * Neither keys nor values are null, because addHeader drops such entries.
     */
    private final Map<String, String> headers;
    private final PostBody body;
    private final ResponseParser<T> parser;
    private final Class<T> responseType;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    /**
     * 0 unless the builder sets it.
     */
    private final int maxRetry;
    private final boolean retryOnSslError;
    private final DnsResolver dnsResolver;
    private final RequestPriority priority;
    private final boolean addTraceId;
    private final boolean reqSn;
    private final boolean addNetSecIpPort;
    private final RequestEndListener performanceListener;
    private final boolean autoAddParams;
    private final int gatewayMode;
    private final boolean callbackOnWorkThread;

    /**
     * Set only by sendRequest, so it stays null for a request sent with execute.
     */
    private ResponseCallback<T> callback;
    /**
     * These three are written by the client while sending and are null until it does.
     */
    private Object clientRequest;
    private Object followUpInfo;
    private Object followUpDetail;

    private HttpRequest(Builder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.body = builder.body;
        this.parser = builder.parser;
        this.responseType = builder.responseType;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.maxRetry = builder.maxRetry;
        this.retryOnSslError = builder.retryOnSslError;
        this.dnsResolver = builder.dnsResolver;
        this.priority = builder.priority;
        this.addTraceId = builder.addTraceId;
        this.reqSn = builder.reqSn;
        this.addNetSecIpPort = builder.addNetSecIpPort;
        this.performanceListener = builder.performanceListener;
        this.autoAddParams = builder.autoAddParams;
        this.gatewayMode = builder.gatewayMode;
        this.callbackOnWorkThread = builder.callbackOnWorkThread;
    }

    /**
     * Sends the request without waiting; callback (which may be null) gets the answer. With no
     * client set the callback gets an HttpAdapterException at once.
     */
    public void sendRequest(ResponseCallback<T> callback) {
        // The callback is stored before the client check, so getCallback returns it even when
        // sending fails at once.
        this.callback = callback;
        HttpClient client = NetAdapterManager.getInstance().getAdapter();
        if (client == null) {
            if (callback != null) {
                // This error arrives synchronously on the caller's thread, before sendRequest
                // returns.
                callback.onError(new HttpAdapterException("no http client set"));
            }
            return;
        }
        // The client gets the whole request and reads the callback back through getCallback.
        client.enqueue(this);
    }

    /**
     * Sends the request and waits for the response; never call it on the main thread. With no
     * client set the response carries an HttpAdapterException.
     */
    public HttpResponse<T> execute() {
        // The client is looked up on every call, so a client set later in NetAdapterManager is
        // used by later requests.
        HttpClient client = NetAdapterManager.getInstance().getAdapter();
        if (client == null) {
            // The error is carried in the response, not thrown, so callers must check the response
            // for it.
            return new HttpResponse.Builder<T>()
                    .setError(new HttpAdapterException("no http client set"))
                    .build();
        }
        return client.execute(this);
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        // Returns the live map shared with the builder, not a copy.
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public PostBody getBody() {
        return body;
    }

    public ResponseParser<T> getParser() {
        return parser;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    /**
     * Timeouts in ms; 0 keeps the client's default.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    public DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    public boolean isAddTraceId() {
        return addTraceId;
    }

    public boolean isReqSn() {
        return reqSn;
    }

    public boolean isAddNetSecIpPort() {
        return addNetSecIpPort;
    }

    public RequestEndListener getPerformanceListener() {
        return performanceListener;
    }

    /**
     * Whether the client adds its common params to the url; on unless the builder turned it off.
     */
    public boolean isAutoAddParams() {
        return autoAddParams;
    }

    /**
     * 0: the client's own choice; 1: through the gateway with fallback; 2: direct with fallback.
     */
    public int getGatewayMode() {
        return gatewayMode;
    }

    public boolean isCallbackOnWorkThread() {
        return callbackOnWorkThread;
    }

    /**
     * Null until sendRequest runs.
     */
    public ResponseCallback<T> getCallback() {
        return callback;
    }

    /**
     * The client's own request object for this one, set while it is being sent.
     */
    public void setClientRequest(Object clientRequest) {
        this.clientRequest = clientRequest;
    }

    public Object getClientRequest() {
        return clientRequest;
    }

    public void setFollowUpInfo(Object followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    public Object getFollowUpInfo() {
        return followUpInfo;
    }

    public void setFollowUpDetail(Object followUpDetail) {
        this.followUpDetail = followUpDetail;
    }

    public Object getFollowUpDetail() {
        return followUpDetail;
    }

    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        /**
         * LinkedHashMap keeps the order of first insertion. For example, after addParam("a","1"),
         * addParam("b","2") and addParam("a","3"), the params read a=3, b=2 in that order.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private PostBody body;
        private ResponseParser<T> parser;
        private Class<T> responseType;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private int maxRetry;
        private boolean retryOnSslError;
        private DnsResolver dnsResolver;
        private RequestPriority priority = RequestPriority.NORMAL;
        private boolean addTraceId;
        private boolean reqSn;
        private boolean addNetSecIpPort;
        private RequestEndListener performanceListener;
        /**
         * On by default, so a request gets the client's common params unless the builder turns it
         * off.
         */
        private boolean autoAddParams = true;
        private int gatewayMode;
        private boolean callbackOnWorkThread;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        /**
         * A null key is ignored; a null value is sent as "".
         */
        public Builder<T> addParam(String key, String value) {
            if (key != null) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> addParams(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // Each entry goes through addParam, so its null-key and null-value rules apply
                    // here too.
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            // A header with a null key or a null value is dropped entirely, unlike a param, whose
            // null value is kept as "".
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder<T> body(PostBody body) {
            this.body = body;
            return this;
        }

        public Builder<T> parser(ResponseParser<T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> responseType(Class<T> responseType) {
            this.responseType = responseType;
            return this;
        }

        /**
         * Same as responseType.
         */
        public Builder<T> responseClass(Class<T> responseType) {
            return responseType(responseType);
        }

        /**
         * Same as responseType.
         */
        public Builder<T> genericType(Class<T> responseType) {
            return responseType(responseType);
        }

        /**
         * Times in ms, in the order connect, read, write.
         */
        public Builder<T> timeOut(int connect, int read, int write) {
            this.connectTimeout = connect;
            this.readTimeout = read;
            this.writeTimeout = write;
            return this;
        }

        /**
         * One timeout in ms for connecting, reading and writing.
         */
        public Builder<T> timeOut(int timeout) {
            return timeOut(timeout, timeout, timeout);
        }

        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retry) {
            this.retryOnSslError = retry;
            return this;
        }

        public Builder<T> dnsResolver(DnsResolver dnsResolver) {
            this.dnsResolver = dnsResolver;
            return this;
        }

        public Builder<T> priority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> addTraceId(boolean add) {
            this.addTraceId = add;
            return this;
        }

        public Builder<T> reqSn(boolean reqSn) {
            this.reqSn = reqSn;
            return this;
        }

        public Builder<T> addNetSecIpPort(boolean add) {
            this.addNetSecIpPort = add;
            return this;
        }

        public Builder<T> performanceListener(RequestEndListener listener) {
            this.performanceListener = listener;
            return this;
        }

        public Builder<T> autoAddParams(boolean autoAddParams) {
            this.autoAddParams = autoAddParams;
            return this;
        }

        /**
         * See {@link HttpRequest#getGatewayMode()}.
         */
        public Builder<T> gatewayMode(int mode) {
            this.gatewayMode = mode;
            return this;
        }

        /**
         * Only turns the flag on; a builder offers no way to turn it off again.
         */
        public Builder<T> callbackOnWorkThread() {
            this.callbackOnWorkThread = true;
            return this;
        }

        public HttpRequest<T> build() {
            // Each build makes a new request, but all requests built from one builder share its
            // param and header maps.
            return new HttpRequest<>(this);
        }
    }
}
