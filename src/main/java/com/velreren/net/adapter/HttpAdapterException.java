package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * A failed request as the HTTP client saw it: the message and cause, the client's errno and the
 * time spent, and, when a response came back, its status, headers and content.
 */
public class HttpAdapterException extends Exception {

    public int statusCode;
    public byte[] data;
    public String stringContent;
    public Object content;
    public long contentLength;
    public String finalUrl;
    public Map<String, String> headers;
    public Map<String, List<String>> multiHeaders;
    public boolean notModified;
    public String httpVersion;
    public int protocolType;
    public long networkTimeMs;
    /**
     * The cause as text; empty when there is none.
     */
    public String cause = "";
    public int errno;

    public HttpAdapterException(String message) {
        super(message);
    }

    public HttpAdapterException(String message, Throwable cause) {
        super(message, cause);
        this.cause = cause == null ? "" : cause.toString();
    }
}
