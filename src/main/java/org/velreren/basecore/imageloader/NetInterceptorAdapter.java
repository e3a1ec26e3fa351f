/*
 * Wraps one NetClient interceptor as an OkHttp interceptor by converting between the two request
 * and response forms. intercept turns the OkHttp request into a NetRequest and hands the
 * interceptor a Chain whose proceed converts its request back and calls further down the OkHttp
 * chain. An I/O failure from that call is stored in a one-slot array shared with the Chain. After
 * the interceptor returns, intercept uses the stored failure to decide whether to rethrow or to
 * build an OkHttp response from the result.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import netclient.NetInterceptor;
import netclient.NetRequest;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Okio;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.exception.HttpException;

/**
 * Runs one of the image interceptors written for the app's NetClient (image.retry.*) inside
 * OkHttp's interceptor chain, so the OkHttp image client (OkHttpClientFactory) applies the same
 * format fallbacks and retries as the NetClient one (NetClientFactory). Requests and responses
 * are turned into the NetClient forms and back: a 2xx answer keeps its body stream, any other
 * status becomes a failed response with that status, and an I/O failure with no status is thrown
 * again. A retry that an interceptor sends with NetRequest.proceed() needs a NetClient and so
 * fails here; the interceptor then keeps the first answer.
 */
public class NetInterceptorAdapter implements Interceptor {

    private final NetInterceptor interceptor;

    public NetInterceptorAdapter(NetInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public okhttp3.Response intercept(final Chain chain) throws IOException {
        final Request original = chain.request();
        // A one-element array lets the anonymous Chain hand the caught IOException back out,
        // because a captured local must be effectively final.
        final IOException[] failure = new IOException[1];
        final NetRequest netRequest = toNetRequest(original);
        org.velreren.net.Response<InputStream> result = interceptor.intercept(new NetInterceptor.Chain() {
            @Override
            public NetRequest request() {
                return netRequest;
            }

            @Override
            public org.velreren.net.Response<InputStream> proceed(NetRequest next) {
                try {
                    // Runs the interceptor's request through the rest of the OkHttp chain. An
                    // IOException is recorded and turned into an error response instead of being
                    // thrown, so the interceptor can still pick a fallback.
                    return toNetResponse(chain.proceed(toOkRequest(original, next)));
                } catch (IOException e) {
                    failure[0] = e;
                    return org.velreren.net.Response.error(new HttpException(e));
                }
            }
        });
        // A null result rethrows the recorded I/O failure if there is one; otherwise it throws a
        // new IOException naming the url.
        if (result == null) {
            throw failure[0] != null ? failure[0] : new IOException("no response for " + original.url());
        }
        // An error with no positive status that came from a recorded I/O failure is rethrown, so
        // OkHttp sees a network failure rather than the made-up 500 response built below.
        if (!result.isSuccess() && result.statusCode <= 0 && failure[0] != null) {
            throw failure[0];
        }
        return toOkResponse(original, result);
    }

    private static NetRequest toNetRequest(Request request) {
        NetRequest.Builder builder = new NetRequest.Builder().url(request.url().toString());
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        return builder.build();
    }

    /**
     * Method and body come from the original request. The url is replaced only when next sets one,
     * and the whole header set is replaced by next's headers, skipping null names or values.
     */
    private static Request toOkRequest(Request original, NetRequest next) {
        Request.Builder builder = original.newBuilder();
        if (next.getUrl() != null) {
            builder.url(next.getUrl());
        }
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> entry : next.getHeaders().entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                headers.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.headers(headers.build()).build();
    }

    private static org.velreren.net.Response<InputStream> toNetResponse(okhttp3.Response response) {
        Map<String, String> headers = new LinkedHashMap<>();
        // Repeated header names keep only their last value, since put overwrites. For example, two
        // Set-Cookie headers leave just the second one.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.put(response.headers().name(i), response.headers().value(i));
        }
        ResponseBody body = response.body();
        // On success the body stream stays open for the caller to read. On any other status the
        // body is closed here, because only the status and headers are passed on.
        if (response.isSuccessful() && body != null) {
            org.velreren.net.Response<InputStream> result =
                    org.velreren.net.Response.success(body.byteStream(), response.code(), headers);
            result.contentLength = body.contentLength();
            result.finalUrl = response.request().url().toString();
            return result;
        }
        if (body != null) {
            body.close();
        }
        NetworkResponse networkResponse = new NetworkResponse(response.code(), null, headers,
                null, false, 0L);
        return org.velreren.net.Response.error(new HttpException(networkResponse,
                "http status " + response.code()));
    }

    private static okhttp3.Response toOkResponse(Request request,
                                                 org.velreren.net.Response<InputStream> result) {
        okhttp3.Response.Builder builder = new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1);
        Headers.Builder headers = new Headers.Builder();
        if (result.getHeaders() != null) {
            for (Map.Entry<String, String> entry : result.getHeaders().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Headers built = headers.build();
        builder.headers(built);
        // The media type of the rebuilt body comes from the converted headers; with no
        // Content-Type it is null.
        String contentType = built.get("Content-Type");
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        if (result.isSuccess() && result.result != null) {
            // A missing status becomes 200. A content length of 0 or less is passed as -1, meaning
            // unknown, so a length of 0 is not reported as an empty body.
            return builder.code(result.statusCode > 0 ? result.statusCode : 200)
                    .message("OK")
                    .body(ResponseBody.create(mediaType, result.contentLength > 0 ? result.contentLength : -1L,
                            Okio.buffer(Okio.source(result.result))))
                    .build();
        }
        // A failure with no positive status becomes 500. Its message is the error's message or
        // "failed", and its body is empty.
        int code = result.statusCode > 0 ? result.statusCode : 500;
        return builder.code(code)
                .message(result.error != null && result.error.getMessage() != null
                        ? result.error.getMessage() : "failed")
                .body(ResponseBody.create(mediaType, new byte[0]))
                .build();
    }
}
