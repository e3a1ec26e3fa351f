package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A request that did not produce a usable result: a transport failure, a bad status, or a body
 * the converter refused. getNetworkResponse() is null when nothing came back.
 */
public class HttpException extends Exception {

    private NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(NetworkResponse response) {
        super(response == null ? null : "http status " + response.statusCode);
        this.networkResponse = response;
        if (response != null) {
            this.networkTimeMs = response.networkTimeMs;
        }
    }

    public HttpException(NetworkResponse response, String message) {
        super(message);
        this.networkResponse = response;
        if (response != null) {
            this.networkTimeMs = response.networkTimeMs;
        }
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
