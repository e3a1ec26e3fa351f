package org.velreren.video.v2.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a RequestExecutor got back: the HTTP code and message, the headers, the body text, or the
 * error that ended the exchange.
 *
 * @param <T> the type the caller reads the answer as
 */
public class Response<T> {

    public final int code;
    public final String message;
    public final Map<String, String> headers;
    /** The body text; null when none was read. */
    public final String body;
    /** What ended the exchange early, or the refusal of a non-2xx answer; null on success. */
    public final Throwable error;

    private Response(Builder<T> builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.error = builder.error;
    }

    /**
     * True for a 2xx answer that ended without an error.
     */
    public boolean isSuccess() {
        return error == null && code >= 200 && code < 300;
    }

    public static class Builder<T> {
        private int code = -1;
        private String message;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body;
        private Throwable error;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> message(String message) {
            this.message = message;
            return this;
        }

        /**
         * One header; the status line HttpURLConnection reports under a null name is kept under "".
         */
        public Builder<T> header(String name, String value) {
            headers.put(name == null ? "" : name, value);
            return this;
        }

        public Builder<T> body(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> error(Throwable error) {
            this.error = error;
            return this;
        }

        public Response<T> build() {
            return new Response<>(this);
        }
    }
}
