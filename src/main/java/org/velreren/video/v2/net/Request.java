package org.velreren.video.v2.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the device-identity network code: URL, method, headers and a text body with its
 * content type and charset. Built with {@link Builder}; a RequestExecutor sends it.
 *
 * @param <T> the type the caller reads the answer as (the executors hand back the body text)
 */
public class Request<T> {

    public enum METHOD {
        GET, POST, PUT, DELETE, HEAD
    }

    public final String url;
    public final METHOD method;
    public final Map<String, String> headers;
    /** The body text; null for none. */
    public final String body;
    public final String contentType;
    /** The body's charset, "utf-8" unless set. */
    public final String charset;

    private Request(Builder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.contentType = builder.contentType;
        this.charset = builder.charset;
    }

    public static class Builder<T> {
        private String url;
        private METHOD method = METHOD.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body;
        private String contentType;
        private String charset = "utf-8";

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(METHOD method) {
            this.method = method == null ? METHOD.GET : method;
            return this;
        }

        public Builder<T> header(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * The body text, sent as contentType in charset; the content type also goes out as the
         * Content-Type header.
         */
        public Builder<T> body(String contentType, String charset, String body) {
            this.contentType = contentType;
            if (charset != null && !charset.isEmpty()) {
                this.charset = charset;
            }
            this.body = body;
            if (contentType != null && !contentType.isEmpty()) {
                headers.put("Content-Type", contentType + "; charset=" + this.charset);
            }
            return this;
        }

        public Request<T> build() {
            if (url == null || url.isEmpty()) {
                throw new IllegalStateException("url == null");
            }
            return new Request<>(this);
        }
    }
}
