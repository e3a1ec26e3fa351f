/*
 * Describes one HTTP call configured through the nested Builder and runs it either on the IO
 * executor via enqueue or on the calling thread via executeRequest and its aliases execute and
 * send. HttpExecutor reads the package-private fields directly; once it returns, totalDuration is
 * stamped over all attempts and the response goes to the callback if one was set.
 */
package app.net2;

import android.os.SystemClock;
import android.text.TextUtils;

import app.executor.AdsExecutors;

import com.norvabex.ads.internal.common.Logger;

import ads.util.CompressUtils;

public class HttpRequest2 {

    String method;
    String url;
    byte[] body;
    String contentType;
    ResponseCallback callback;
    boolean gzipBody;
    boolean timestamp;
    boolean ignoreWriteError;
    boolean requestSequence;
    /**
     * Total number of attempts, not extra retries: the builder default of 2 means at most two
     * sends.
     */
    int maxRetries;
    /**
     * Entry i is the timeout in ms for attempt i+1; null means 5000 ms for every attempt.
     */
    int[] timeouts;

    private HttpRequest2(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.callback = builder.callback;
        this.body = builder.body;
        this.timeouts = builder.timeouts;
        this.contentType = builder.contentType;
        this.gzipBody = builder.gzipBody;
        this.ignoreWriteError = builder.ignoreWriteError;
        this.requestSequence = builder.requestSequence;
        this.timestamp = builder.timestamp;
        this.maxRetries = builder.maxRetries;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void enqueue() {
        // The callback then runs on an IO executor thread, not on the caller's.
        AdsExecutors.getIoExecutor().execute(this::executeRequest);
    }

    public void executeRequest() {
        Logger.logWithTag("a71_request", hashCode(), url, "begin request.");
        final long totalStartTime = SystemClock.elapsedRealtime();
        CupidHttpResponse response = HttpExecutor.execute(this);
        // Covers every attempt, whereas each attempt's requestDuration covers only itself.
        response.totalDuration = SystemClock.elapsedRealtime() - totalStartTime;
        Logger.logWithTag("a71_request", hashCode(), "end request.", response);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    public interface ResponseCallback {

        void onResponse(CupidHttpResponse response);
    }

    public static final class Builder {

        private String url;
        /**
         * Defaults: GET, no gzip, ignoreWriteError true, two attempts, null timeouts. Builder has
         * no setter for gzipBody or ignoreWriteError, so every built request keeps those two
         * defaults.
         */
        private String method = "GET";
        private byte[] body;
        private boolean gzipBody = false;
        private boolean requestSequence = false;
        private boolean timestamp = false;
        private boolean ignoreWriteError = true;
        private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        private int maxRetries = 2;
        private int[] timeouts;
        private ResponseCallback callback;

        public HttpRequest2 build() {
            // Fields are copied by reference, so an array passed to setTimeouts and changed after
            // build alters that request's timeouts.
            return new HttpRequest2(this);
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * A null or empty string returns without touching the current body, so it cannot clear one
         * set earlier; a conversion failure is logged and also leaves the body as it was.
         */
        public Builder setBody(String body) {
            if (TextUtils.isEmpty(body)) {
                return this;
            }
            try {
                this.body = CompressUtils.toUtf8Bytes(body);
            } catch (Exception e) {
                Logger.d("set body error.", e);
            }
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            // A value of 0 or less makes execution skip every attempt and return a blank
            // RESPONSE_INVALID response.
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRequestSequence(boolean requestSequence) {
            this.requestSequence = requestSequence;
            return this;
        }

        public Builder setTimestamp(boolean timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCallback(ResponseCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 设置超时时间数组，分别对应首次、再次、{再再次...}请求
         */
        public Builder setTimeouts(int[] timeouts) {
            this.timeouts = timeouts;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Same as setUrl. */
        public Builder url(String url) {
            return setUrl(url);
        }

        /** Same as setMethod. */
        public Builder method(String method) {
            return setMethod(method);
        }

        /** Same as setTimeouts. */
        public Builder timeouts(int[] timeouts) {
            return setTimeouts(timeouts);
        }

        /** Same as setCallback. */
        public Builder callback(ResponseCallback callback) {
            return setCallback(callback);
        }

        /** Same as setBody. */
        public Builder body(String body) {
            return setBody(body);
        }

        /** Same as setContentType. */
        public Builder contentType(String contentType) {
            return setContentType(contentType);
        }
    }

    /** Same as executeRequest. */
    public void execute() {
        executeRequest();
    }

    /** Same as executeRequest. */
    public void send() {
        executeRequest();
    }
}
