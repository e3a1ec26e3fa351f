// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: the response of a request that did not run (http code 0, no body).
package com.norvabex.qtp;

import java.util.Collections;
import java.util.Map;

/**
 * The response of a QTP request: status, headers, body and timings.
 */
public final class Response {

    private final String finalUrl;

    private final ResponseInfo info = new ResponseInfo();

    Response(String finalUrl) {
        this.finalUrl = finalUrl == null ? "" : finalUrl;
    }

    public long getHttpCode() {
        return 0;
    }

    public long httpCode() {
        return getHttpCode();
    }

    public boolean isSuccess() {
        long code = getHttpCode();
        return code >= 200 && code < 300;
    }

    public ResponseInfo getResponseInfo() {
        return info;
    }

    /** The url after redirects. */
    public String getFinalUrl() {
        return finalUrl;
    }

    public Map<String, String> headers() {
        return Collections.emptyMap();
    }

    public Map<String, String> getHeaders() {
        return headers();
    }

    public long getBodyLen() {
        return 0;
    }

    /** "1.1", "2.0"...; "" without a response. */
    public String getVersion() {
        return "";
    }

    public String getBodyString() {
        return "";
    }

    public void close() {
    }
}
