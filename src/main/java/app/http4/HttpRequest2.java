package app.http4;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of the ssp HTTP client (HttpClient): URL, method, body and headers, the timeout
 * of each attempt (one attempt per entry), and the callback. Made with {@link HttpRequestBuilder};
 * the body and method may still change until it is handed to the client.
 */
public class HttpRequest2 {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** A number for the logs. */
    final int id = NEXT_ID.incrementAndGet();
    String url;
    String method = "GET";
    byte[] body;
    String contentType = "application/x-www-form-urlencoded";
    Map<String, String> headers;
    boolean gzip;
    int[] timeouts;
    /** The attempt in progress, counted from 0 by the client. */
    int attempt;
    AdRequest callback;
    /** Whether the response must be cut at {@link #truncateKey} before it is handed on. */
    boolean needsTruncate;
    String truncateKey;
    boolean retryable = true;
    String sessionKey;
    String key;
    boolean tracking;

    HttpRequest2() {
    }

    public String getUrl() {
        return url;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** Builds an {@link HttpRequest2}. Both setter spellings the callers use are offered. */
    public static class HttpRequestBuilder {
        private final HttpRequest2 request = new HttpRequest2();

        public HttpRequestBuilder url(String url) {
            request.url = url;
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            return url(url);
        }

        public HttpRequestBuilder method(String method) {
            request.method = method;
            return this;
        }

        public HttpRequestBuilder setMethod(String method) {
            return method(method);
        }

        public HttpRequestBuilder body(byte[] body) {
            request.body = body;
            return this;
        }

        /** The body as UTF-8 text. */
        public HttpRequestBuilder body(String body) {
            request.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            return this;
        }

        public HttpRequestBuilder contentType(String contentType) {
            request.contentType = contentType;
            return this;
        }

        public HttpRequestBuilder header(String name, String value) {
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            request.headers.put(name, value);
            return this;
        }

        public HttpRequestBuilder gzip(boolean gzip) {
            request.gzip = gzip;
            return this;
        }

        public HttpRequestBuilder timeouts(int[] timeouts) {
            request.timeouts = timeouts;
            return this;
        }

        public HttpRequestBuilder setTimeouts(int[] timeouts) {
            return timeouts(timeouts);
        }

        public HttpRequestBuilder callback(AdRequest callback) {
            request.callback = callback;
            return this;
        }

        public HttpRequestBuilder setListener(AdRequest callback) {
            return callback(callback);
        }

        /** Whether a failed attempt may be tried again with the next timeout. */
        public HttpRequestBuilder setRetryable(boolean retryable) {
            request.retryable = retryable;
            return this;
        }

        public HttpRequestBuilder setSessionKey(String sessionKey) {
            request.sessionKey = sessionKey;
            return this;
        }

        /** The request key of a splash request. */
        public HttpRequestBuilder key(String key) {
            request.key = key;
            return this;
        }

        /** Whether the user allows tracking for this request. */
        public HttpRequestBuilder tracking(boolean tracking) {
            request.tracking = tracking;
            return this;
        }

        /** Cuts the response at the key before it is handed on. */
        public HttpRequestBuilder truncate(String truncateKey) {
            request.needsTruncate = truncateKey != null;
            request.truncateKey = truncateKey;
            return this;
        }

        public HttpRequest2 build() {
            if (!request.retryable && request.timeouts != null && request.timeouts.length > 1) {
                request.timeouts = new int[] {request.timeouts[0]};
            }
            return request;
        }
    }
}
