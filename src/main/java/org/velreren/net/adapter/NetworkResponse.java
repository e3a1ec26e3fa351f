package org.velreren.net.adapter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * What came back over the wire for one request, before conversion.
 */
public class NetworkResponse {

    public int statusCode;
    /** The body bytes, null when there was none. */
    public byte[] data;
    /** The body as text in the response charset, set on demand by the caller. */
    public String stringContent;
    /** The body as a converted object, when the caller keeps it here. */
    public Object content;
    public long contentLength;
    /** The URL that answered, after redirects. */
    public String finalUrl;
    /** One value per header name (the last one). */
    public Map<String, String> headers;
    /** Every value of every header. */
    public Map<String, List<String>> multiHeaders;
    public boolean notModified;
    /** e.g. "http/1.1" or "h2". */
    public String httpVersion;
    /** 0 for plain HTTP, 1 for HTTPS. */
    public int protocolType;
    /** Time spent on the network, in milliseconds. */
    public long networkTimeMs;
    /**
     * The body as a live stream, for a stack that hands stream requests their body unread; the
     * caller reads and closes it. Null otherwise.
     */
    public InputStream inputStream;

    public NetworkResponse() {
    }

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Records the scheme the response came over: protocolType 1 for "https", 0 otherwise. */
    public void setScheme(String scheme) {
        protocolType = "https".equalsIgnoreCase(scheme) ? 1 : 0;
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            Map<String, List<String>> multiHeaders, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.multiHeaders = multiHeaders;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.contentLength = data == null ? 0 : data.length;
    }
}
