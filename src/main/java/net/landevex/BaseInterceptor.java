/*
 * Base for per-endpoint OkHttp logging handlers. A router calls matches() to pick a handler and
 * then its handle() to run the request. Subclasses use bufferResponse() to read the response body
 * into a string for logging while still returning a response whose body can be read again.
 */
package net.landevex;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseInterceptor {

    private final String host;
    private final String path;

    public BaseInterceptor() {
        this(null, null);
    }

    public BaseInterceptor(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public boolean matches(Request request) {
        HttpUrl url = request.url();
        String requestHost = url.host();
        String requestPath = url.encodedPath();
        if (this.host != null && !requestHost.equals(this.host)) {
            return false;
        }
        if (this.path != null && !requestPath.equals(this.path)) {
            return false;
        }
        return true;
    }

    public abstract Response handle(Interceptor.Chain chain) throws IOException;

    /**
     * An OkHttp body can be read only once, so it is read into a string and then rebuilt with the
     * same content type on a copy of the response. The original is closed afterwards. With no
     * body, the original serves as both responses and bodyText is null.
     */
    protected CapturedResponse bufferResponse(Response original) throws IOException {
        ResponseBody body = original.body();
        if (body == null) {
            return new CapturedResponse(original, original, null);
        }
        String body_str = body.string();
        ResponseBody newBody = ResponseBody.create(body.contentType(), body_str);
        Response result = original.newBuilder().body(newBody).build();
        original.close();
        return new CapturedResponse(original, result, body_str);
    }

    /**
     * original is kept for its status code only, since its body is already consumed and closed;
     * callers must return rebuilt.
     */
    public static class CapturedResponse {
        public final Response original;
        public final Response rebuilt;
        public final String bodyText;

        public CapturedResponse(Response original, Response rebuilt, String bodyText) {
            this.original = original;
            this.rebuilt = rebuilt;
            this.bodyText = bodyText;
        }
    }
}
