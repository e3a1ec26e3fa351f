// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: execute() ends every request with an error code (and, with a callback,
// in onFinish), as the native library is missing.
package com.norvabex.qtp;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One QTP request: what is sent (request()), how (requestConf()), and its outcome.
 */
public final class QtpRequest {

    /** Error code of every request: the native transport is not available. */
    public static final long ERROR_NOT_AVAILABLE = -1;

    /** What is sent: url, headers and body. */
    public static final class HttpRequest {
        private String url = "";
        private byte[] body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public HttpRequest url(String url) {
            this.url = url == null ? "" : url;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public HttpRequest body(byte[] body) {
            this.body = body;
            return this;
        }

        public byte[] getBody() {
            return body;
        }

        public HttpRequest header(String name, String value) {
            if (name != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    /** How the request is sent: timeouts in ms, switches (0 off, 1 on) and bound addresses. */
    public static final class RequestConf {
        private int moduleId;
        private int connectTimeOutMs;
        private int readTimeOutMs;
        private int timeOutMs;
        private int timeOutSwitch;
        private int autoRedirect;
        private int qtpSwitch;
        private int altsvcSwitch;
        private int altsvcRetrySwitch;
        private int httpBodyAutoGunzip;
        private final Map<String, String> boundDns = new LinkedHashMap<>();

        public RequestConf moduleID(int id) {
            moduleId = id;
            return this;
        }

        public RequestConf connectTimeOutMs(int ms) {
            connectTimeOutMs = ms;
            return this;
        }

        public RequestConf readtimeOutMs(int ms) {
            readTimeOutMs = ms;
            return this;
        }

        public RequestConf timeOutMs(int ms) {
            timeOutMs = ms;
            return this;
        }

        public RequestConf timeOutSwitch(int value) {
            timeOutSwitch = value;
            return this;
        }

        public RequestConf autoRedirect(int value) {
            autoRedirect = value;
            return this;
        }

        public RequestConf qtpSwitch(int value) {
            qtpSwitch = value;
            return this;
        }

        public RequestConf altsvcSwitch(int value) {
            altsvcSwitch = value;
            return this;
        }

        public RequestConf altsvcRetrySwitch(int value) {
            altsvcRetrySwitch = value;
            return this;
        }

        public RequestConf httpBodyAutoGunzip(int value) {
            httpBodyAutoGunzip = value;
            return this;
        }

        /** Sends requests for host to the given ip. */
        public RequestConf bindDns(String host, String ip) {
            if (host != null) {
                boundDns.put(host, ip);
            }
            return this;
        }
    }

    private final boolean stream;
    private final boolean async;
    private final HttpRequest request = new HttpRequest();
    private final RequestConf conf = new RequestConf();
    private AsyncCallback callback;
    private Response response;
    private long errorCode;
    private String errorMsg = "";

    /**
     * @param stream whether the body is read as a stream
     * @param async  whether the outcome goes to the AsyncCallback
     */
    public QtpRequest(boolean stream, boolean async) {
        this.stream = stream;
        this.async = async;
    }

    public HttpRequest request() {
        return request;
    }

    public RequestConf requestConf() {
        return conf;
    }

    /** The host of the url; "" when it has none. */
    public String getHost() {
        String host = Uri.parse(request.getUrl()).getHost();
        return host == null ? "" : host;
    }

    public void setAsyncCallback(AsyncCallback callback) {
        this.callback = callback;
    }

    /** Runs the request; without the native transport it fails at once. */
    public void execute() {
        errorCode = ERROR_NOT_AVAILABLE;
        errorMsg = "qtp native library not available";
        response = new Response(request.getUrl());
        AsyncCallback cb = callback;
        if (cb != null) {
            cb.onFinish(response, errorCode, errorMsg);
        }
    }

    /** The response after execute(); null before. */
    public Response getResponse() {
        return response;
    }

    public long getQtpErrorCode() {
        return errorCode;
    }

    public String getQtpErrorMsg() {
        return errorMsg;
    }

    public boolean isStream() {
        return stream;
    }

    public boolean isAsync() {
        return async;
    }

    public void close() {
        callback = null;
    }
}
