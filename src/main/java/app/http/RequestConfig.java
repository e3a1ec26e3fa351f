/*
 * Holds per-request settings that HttpRequestExecutor reads when it builds a network request. The
 * constructor sets the defaults: an empty header map, no retries, a 10000 connect timeout and
 * automatic params on. Read and write timeouts start at 0, which the executor treats as unset, and
 * worker-thread callbacks, HTTP retry and performance reporting start off. Some answers are fixed
 * here: getMethod always returns 1, which the executor maps to GET; buildUrl returns the stored
 * url and ignores its arguments; and isAutoAddNetSecurityParams always returns false. The executor
 * sets the finished flag when a response or error arrives.
 */
package app.http;

import android.content.Context;

import app.player.core.RequestListener2;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RequestConfig<T> {
    private boolean autoAddParams;
    private boolean callbackOnWorkThread;
    private int connectTimeout;
    private String contentType;
    private Map<String, String> headers;
    private String jsonBody;
    private int maxRetry;
    private List<? extends NameValuePair> params;
    private RequestListener2 performanceCallback;
    private boolean performanceReportEnabled;
    private int readTimeout;
    private Class<?> responseClass;
    private boolean retryWithHttp;
    private String url;
    private int writeTimeout;
    private boolean finished = false;

    public boolean isAutoAddNetSecurityParams() {
        return false;
    }

    public String buildUrl(Context context, Object... urlArgs) {
        return this.url;
    }

    public void disableAutoAddParams() {
        this.autoAddParams = false;
    }

    public boolean isAutoAddParams() {
        return this.autoAddParams;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getWriteTimeout() {
        return this.writeTimeout;
    }

    /**
     * When no response class is set, this falls back to String, so the request builder receives
     * String.class.
     */
    public Class<?> getResponseClass() {
        return this.responseClass == null ? String.class : this.responseClass;
    }

    public String getJsonBody() {
        return this.jsonBody;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public int getMethod() {
        return 1;
    }

    public RequestListener2 getPerformanceCallback() {
        return this.performanceCallback;
    }

    public List<? extends NameValuePair> getParams() {
        return this.params;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public boolean isPerformanceReportEnabled() {
        return this.performanceReportEnabled;
    }

    public boolean isRetryWithHttp() {
        return this.retryWithHttp;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setResponseClass(Class<?> cls) {
        this.responseClass = cls;
    }

    public void markFinished() {
        this.finished = true;
    }

    public boolean isCallbackOnWorkThread() {
        return this.callbackOnWorkThread;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setPerformanceCallback(RequestListener2 requestListener2) {
        this.performanceCallback = requestListener2;
    }

    public void setPerformanceReportEnabled(boolean performanceReportEnabled) {
        this.performanceReportEnabled = performanceReportEnabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestConfig() {
        // Hashtable rejects null keys and values, so putting a header with a null value into this
        // map throws.
        this.headers = new Hashtable();
        this.maxRetry = 0;
        this.connectTimeout = 10000;
        this.autoAddParams = true;
        this.readTimeout = 0;
        this.writeTimeout = 0;
        this.callbackOnWorkThread = false;
        this.retryWithHttp = false;
        this.performanceReportEnabled = false;
    }
}
