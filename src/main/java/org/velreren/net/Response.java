package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;

import java.util.Map;

/**
 * The outcome of Request.execute(): the converted result, or the error when there is none.
 */
public class Response<T> {

    public final T result;
    public final HttpException error;
    public int statusCode;
    /** The cache entry the result was read from or written to; null when none. */
    public Cache.Entry cacheEntry;
    /** Bytes of the response body as received; 0 when read from the cache or failed. */
    public long contentLength;
    /** The URL the response finally came from, after redirects; null when unknown. */
    public String finalUrl;
    private Map<String, String> headers;

    Response(T result, int statusCode, Map<String, String> headers, Cache.Entry cacheEntry) {
        this.result = result;
        this.error = null;
        this.statusCode = statusCode;
        this.headers = headers;
        this.cacheEntry = cacheEntry;
    }

    Response(HttpException error) {
        this.result = null;
        this.error = error;
        this.statusCode = error != null && error.getNetworkResponse() != null
                ? error.getNetworkResponse().statusCode : 0;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A successful response made outside this package, e.g. by the image client: the result with
     * its status code and headers.
     */
    public static <T> Response<T> success(T result, int statusCode, Map<String, String> headers) {
        return new Response<>(result, statusCode, headers, null);
    }

    /**
     * A failed response made outside this package; its status code comes from the exception's
     * network response, if any.
     */
    public static <T> Response<T> error(HttpException error) {
        return new Response<>(error);
    }
}
