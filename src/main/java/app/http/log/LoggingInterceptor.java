/*
 * An OkHttp interceptor that builds one text block per call while NetLog.TAG is loggable at
 * VERBOSE. The block covers the route, request line and headers, then the response status, timing,
 * headers and a body note, and is written to NetLog in a single call. Bodies are described but
 * never read, so the response passes through untouched. With logging off, it only proceeds.
 */
package app.http.log;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.http.HttpHeaders;

import org.velreren.net.NetLog;

/**
 * 只这几个地方加了log，如果要获取更多信息，可以加在里面
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Checked once per call; when false, the builder stays empty and only proceed runs.
        boolean logEnabled = Log.isLoggable(NetLog.TAG, Log.VERBOSE);
        StringBuilder sb = new StringBuilder();
        if (logEnabled){
            final int startSize = 512;
            sb.ensureCapacity(startSize);
            Connection connection = chain.connection();
            // chain.connection() is null for application interceptors; the request line then shows
            // HTTP/1.1, and no route is printed.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
            if (connection != null) {
                Route route = connection.route();
                sb.append("\n").append("Route=(")
                        .append("address:").append(route.address().url())
                        .append(", proxy:").append(route.proxy())
                        .append(", inetSocketAddress:").append(route.socketAddress()).append(')');
            }
            sb.append("\n---> ")
                    .append(request.method()).append(' ')
                    .append(request.url()).append(' ')
                    .append(protocol).append('\n');

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;

            // Type and length come from the body object and are written here. A length of -1 means
            // unknown and is omitted.
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    sb.append("Content-Type: " + requestBody.contentType());
                    sb.append('\n');
                }
                if (requestBody.contentLength() != -1) {
                    sb.append("Content-Length: " + requestBody.contentLength());
                    sb.append('\n');
                }
            }
            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append(name)
                            .append(": ")
                            .append(headers.value(i))
                            .append('\n');
                }
            }
            sb.append("---> END ").append(request.method());
            // Marks the request as encoded when any Content-Encoding other than identity is set.
            if (hasRequestBody && isEncoded(request.headers())) {
                sb.append(" (encoded body)");
            }
            sb.append("\n\n");
        }

        long startNs = System.nanoTime();
        Response response;

        // On failure, the buffered request text is logged with the stack trace and the same
        // throwable is rethrown.
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            if (logEnabled) {
                NetLog.logFormat("%s",sb.append("<--- HTTP FAILED WITH EXCEPTION: \n").append(stackTraceToString(e)).toString());
            }
            throw e;
        }
        // Covers only the proceed call, in milliseconds.
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // A null response is logged (when enabled) and returned as is.
        if (null == response) {
            if (logEnabled) {
                NetLog.logFormat("%s",sb.append("<--- HTTP RESPONSE EXCEPTION, NULL VALUE\n").toString());
            }
            return response;
        }

        if (!logEnabled) {
            return response;
        }
        Protocol protocol = response.protocol();
        sb.append("<--- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(' ').append(protocol)
                .append(" (").append(tookMs).append("ms)").append('\n');

        // header
        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            sb.append(headers.name(i)).append(": ")
                    .append(headers.value(i)).append('\n');
        }
        sb.append("<--- END HTTP");

        // Body note order: a null body first, then no body per HttpHeaders.hasBody (such as HEAD,
        // 204 or 304), then an encoded body.
        if (response.body() == null) {
            sb.append(" (response body is null)");
        } else if (!HttpHeaders.hasBody(response)) {
            sb.append(" (method no response body)");
        } else if(isEncoded(response.headers())) {
            sb.append(" (encoded response body)");
        }

        NetLog.logFormat("%s",sb.append('\n').toString());
        return response;
    }

    /**
     * For example, "gzip" returns true; "Identity" in any case, or an absent header, returns
     * false.
     */
    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * The writer is closed in finally, even if printing throws.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }
}
