package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of the player. Subclasses build the URL from their parameters in buildRequestUrl;
 * the rest (method, timeouts, retries, headers, body, result type) has defaults that subclasses
 * or callers change. PlayerRequestManager sends it through the bound request adapter.
 *
 * @param <T> the result type the response is converted to
 */
public class PlayerRequestImpl<T> {

    /** getMethod: a GET request. */
    public static final int METHOD_GET = 1;
    /** getMethod: a POST request. */
    public static final int METHOD_POST = 2;

    private String mRequestUrl;
    private Class<T> mGenericType;
    private boolean mAutoAddParams = true;
    private Map<String, String> mHeaders;
    private volatile boolean mCancel;
    private volatile boolean mFinish;
    private int mConnectionTimeout = 10000;
    private int mMaxRetries = 1;

    /**
     * The URL to request. By default the URL that was set; subclasses build it from params.
     */
    public String buildRequestUrl(Context context, Object... params) {
        return mRequestUrl;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    public int getMethod() {
        return METHOD_GET;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int timeoutMs) {
        mConnectionTimeout = timeoutMs;
    }

    /** 0 or less keeps the client's default. */
    public int getConnectionReadTimeout() {
        return 0;
    }

    /** 0 or less keeps the client's default. */
    public int getConnectionWriteTimeout() {
        return 0;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        mMaxRetries = maxRetries;
    }

    /**
     * Both at once: how often a failed request is tried again and the connection timeout.
     */
    public void setMaxRetriesAndTimeout(int maxRetries, int timeoutMs) {
        mMaxRetries = maxRetries;
        mConnectionTimeout = timeoutMs;
    }

    public boolean getAutoAddParams() {
        return mAutoAddParams;
    }

    public void disableAutoAddParams() {
        mAutoAddParams = false;
    }

    /**
     * Whether the client adds its network security parameters to this request.
     */
    public boolean autoAddNetSecurityParams() {
        return false;
    }

    public boolean isCallbackOnWorkThread() {
        return false;
    }

    /**
     * The form fields of a POST, as key-value pairs; null for none.
     */
    public List<? extends Pair<String, String>> getPostParams() {
        return null;
    }

    public Class<T> getGenericType() {
        return mGenericType;
    }

    public void setGenericType(Class<T> genericType) {
        mGenericType = genericType;
    }

    private String mJsonBody;

    /** The content type of a JSON body; null for none. */
    public String getBodyContentType() {
        return mJsonBody != null ? "application/json; charset=utf-8" : null;
    }

    /** A JSON body to send; null for none. */
    public String getJsonBody() {
        return mJsonBody;
    }

    /** Sends this JSON text as the body (for a POST request). */
    public void setJsonBody(String jsonBody) {
        this.mJsonBody = jsonBody;
    }

    public Map<String, String> getRequestHeader() {
        return mHeaders;
    }

    public void setmHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void addHeader(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(name, value);
    }

    public boolean isCancel() {
        return mCancel;
    }

    public void setCancel() {
        mCancel = true;
    }

    public boolean isFinish() {
        return mFinish;
    }

    public void setIsFinish() {
        mFinish = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + mRequestUrl + "}";
    }
}
