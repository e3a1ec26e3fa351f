/*
 * Holds the settings of one HTTP request. They are filled through chained setters after create and
 * read back through getters by the code that executes the request. The class passed to create
 * fixes T, while callbacks and parsers are stored as raw types. getParser installs a pass-through
 * JSONObject parser on demand, and sendToModule hands the whole config to the passport module
 * inside a PassportExBean.
 */
package app.callback;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

public class HttpRequestConfig<T> {

    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String tag;
    /**
     * async and sync are independent flags; both can be set, and neither setter clears the other.
     */
    private boolean async = false;
    /** Set by enableSync only. */
    private boolean sync;
    private ResponseCallback callback;
    private boolean skipCache;
    private int timeout;
    private int retryCount;
    private String cacheKey;
    private int priority;
    private ResponseParser parser;
    private Class<T> responseClass;
    private Map<String, Object> attachments;

    /**
     * Instances come only from create, which records the response class.
     */
    private HttpRequestConfig() {
    }

    public static <T> HttpRequestConfig<T> create(Class<T> responseClass) {
        HttpRequestConfig<T> request = new HttpRequestConfig<>();
        request.responseClass = responseClass;
        return request;
    }

    @Deprecated
    public HttpRequestConfig<T> setTag(final String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequestConfig<T> enableAsync() {
        this.async = true;
        return this;
    }

    /**
     * Asks for the request to run on the calling thread, its reply delivered before the request
     * call returns.
     */
    public HttpRequestConfig<T> enableSync() {
        this.sync = true;
        return this;
    }

    public boolean isSync() {
        return sync;
    }

    public HttpRequestConfig<T> setCallback(final ResponseCallback<T> listener) {
        this.callback = listener;
        return this;
    }


    public HttpRequestConfig<T> setUrl(final String url) {
        this.url = url;
        return this;
    }

    /**
     * The map is stored by reference, so later changes by the caller show up in the request.
     */
    public HttpRequestConfig<T> setParams(final Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequestConfig<T> setHeaders(final Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * 跳过从缓存获取结果
     */
    public HttpRequestConfig<T> enableSkipCache() {
        this.skipCache = true;
        return this;
    }

    /**
     * Stored as given, in milliseconds; the field stays 0 until set, and no range is checked here.
     */
    public HttpRequestConfig<T> setTimeout(final int timeOutMs) {
        this.timeout = timeOutMs;
        return this;
    }

    public HttpRequestConfig<T> setPriority(final int priority) {
        this.priority = priority;
        return this;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public HttpRequestConfig<T> setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * obtain url
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }


    /**
     * obtain params
     *
     * @return params
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * obtain headers
     *
     * @return headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isAsync() {
        return async;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPriority() {
        return priority;
    }


    public HttpRequestConfig<T> setParser(final ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    /** Same as setParser. */
    public HttpRequestConfig<T> parser(final ResponseParser parser) {
        return setParser(parser);
    }

    public String getTag() {
        return tag;
    }

    /**
     * With no parser set, the first call installs one that returns the JSONObject unchanged. From
     * then on this never returns null, and later calls reuse that same instance.
     */
    public ResponseParser getParser() {
        if (parser == null) {
            parser = new ResponseParser<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject jsonObject) {
                    return jsonObject;
                }
            };
        }
        return parser;
    }

    public Map<String, Object> getAttachments() {
        return attachments;
    }

    /**
     * Stores the listener as the callback, then sends this config to the passport module inside a
     * PassportExBean from obtain(312); from there the module handles the request.
     */
    @Deprecated
    public void sendToModule(final ResponseCallback<T> listener) {
        this.callback = listener;
        PassportExBean exBean = PassportExBean.obtain(312);
        exBean.httpRequest = this;
        ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean);
    }

    @Override
    public String toString() {
        // Only the URL, headers and params are printed; tag, callback and the other settings are
        // omitted.
        return "HttpRequest{u='" + url + "', h=" + headers + ", p=" + params + "}";
    }
}
