/*
 * Runs an HttpRequest2 synchronously over HttpURLConnection, making up to maxRetries attempts and
 * stopping at the first whose status is RESPONSE_NORMAL. Each attempt builds a fresh connection
 * with its own timeout, optional rsn and tsp query parameters and an optionally gzipped body, then
 * reads the body only on a 2xx reply. Exceptions inside an attempt become status codes on its
 * CupidHttpResponse instead of propagating, and execute returns the last attempt's response.
 */
package app.net2;

import android.os.SystemClock;

import com.norvabex.ads.internal.common.AdsCommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import ads.util.CompressUtils;

class HttpExecutor {

    /**
     * Example: maxRetries 2, the first attempt times out and the second gets 200; the result has
     * status RESPONSE_NORMAL and requestCount 2, and its requestDuration covers only the second
     * attempt.
     */
    static CupidHttpResponse execute(HttpRequest2 request) {
        CupidHttpResponse response = null;
        // 循环调用
        for (int i = 0; i < request.maxRetries; ) {
            int requestCount = i + 1;
            final long totalStartTime = SystemClock.elapsedRealtime();
            response = sendAttempt(request, requestCount);
            response.requestDuration = SystemClock.elapsedRealtime() - totalStartTime;
            response.requestCount = requestCount;
            if (response.status == CupidHttpResponse.RESPONSE_NORMAL) {
                break;
            }
            i++;
        }
        // Reached when maxRetries is zero or negative and the loop never runs; the caller then
        // gets a blank response with status RESPONSE_INVALID.
        if (response == null) {
            response = new CupidHttpResponse();
        }
        return response;
    }

    /**
     * 获取指定次的超时时间
     *
     * @param timeouts
     * @param requestCount 从1开始。因为数组下标从0开始，需要-1
     */
    private static int getTimeout(int[] timeouts, int requestCount) {
        if (timeouts == null) {
            return 5 * 1000;
        }
        if (requestCount > timeouts.length) {
            requestCount = timeouts.length;
        }
        if (requestCount < 1) {
            requestCount = 1;
        }
        return timeouts[requestCount - 1];
    }

    /**
     * Both parameters are joined with "&", so request.url must already hold a query string; tsp
     * takes the wall-clock time per attempt, so each retry's URL differs.
     */
    private static URL buildUrl(HttpRequest2 request, int requestCount) throws MalformedURLException {
        String url = request.url;
        // rsn：请求次数
        if (request.requestSequence) {
            url = url + "&rsn=" + requestCount;
        }
        // 加上唯一时间戳
        if (request.timestamp) {
            url = url + "&tsp=" + System.currentTimeMillis();
        }
        return new URL(url);
    }

    /**
     * @param requestCount 从1开始。
     */
    private static HttpURLConnection openConnection2(HttpRequest2 request, int requestCount) throws IOException {
        final int curTimeout = getTimeout(request.timeouts, requestCount);
        HttpURLConnection connection = (HttpURLConnection) buildUrl(request, requestCount).openConnection();
        // The same per-attempt value bounds both connecting and each read.
        connection.setConnectTimeout(curTimeout);
        connection.setReadTimeout(curTimeout);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", AdsCommonUtils.getUserAgent());
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestMethod(request.method);
        return connection;
    }

    /**
     * Must run before connect, since it sets doOutput and request headers. Returns the bytes to
     * send, or null for an empty body; if gzip compression throws, the raw body is sent without
     * the Content-Encoding header.
     */
    private static byte[] writeRequestBody(HttpURLConnection connection, HttpRequest2 request) {
        byte[] bytes;
        // HEAD, GET的body可能为null
        if (request.body == null || request.body.length == 0) {
            bytes = null;
        } else {
            bytes = request.body;
            connection.setDoOutput(true);
            if (request.gzipBody) {
                try {
                    bytes = CompressUtils.gzipCompress(request.body);
                    connection.setRequestProperty("Content-Encoding", "gzip");
                } catch (Exception e) {
                    bytes = request.body;
                }
            }
            // Length is taken after compression, matching the bytes actually written.
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            connection.setRequestProperty("Content-Type", request.contentType);
        }
        return bytes;
    }

    private static CupidHttpResponse sendAttempt(HttpRequest2 request, int requestCount) {
        // 初始值
        CupidHttpResponse serverResponse = new CupidHttpResponse();
        serverResponse.requestTimestamp = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            // requestCount从1开始
            connection = openConnection2(request, requestCount);
            byte[] body = writeRequestBody(connection, request);
            final long requestConnect = SystemClock.elapsedRealtime();
            connection.connect();
            final long connectSuccess = SystemClock.elapsedRealtime();
            serverResponse.connectDuration = connectSuccess - requestConnect;
            // 不论哪种请求方式，都写入body
            if (body != null && body.length > 0) {
                serverResponse.requestContentLength = body.length;
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    // 忽略写入异常时不中断请求
                    if (!request.ignoreWriteError) {
                        throw new Exception("post_error", e);
                    }
                }
            }
            serverResponse.responseCode = connection.getResponseCode();
            final long startRead = SystemClock.elapsedRealtime();
            // Spans from the end of connect, through the body write, to receiving the response
            // code.
            serverResponse.uploadDuration = startRead - connectSuccess;
            if (serverResponse.responseCode >= HttpURLConnection.HTTP_OK && serverResponse.responseCode < 300) {
                serverResponse.status = CupidHttpResponse.RESPONSE_NORMAL;
                serverResponse.data = readBody(connection);
                // getContentLengthLong gives -1 when the header is absent, so the character count
                // wins in that case.
                serverResponse.responseContentLength = Math.max(serverResponse.data.length(), getContentLength(connection));
            } else {
                // A non-2xx reply is marked as an error without reading its body, so data stays
                // null and the loop tries again if attempts remain.
                serverResponse.status = CupidHttpResponse.RESPONSE_ERROR;
            }
            // 读取耗时
            serverResponse.readDuration = SystemClock.elapsedRealtime() - startRead;
        } catch (MalformedURLException e) {
            serverResponse.status = CupidHttpResponse.RESPONSE_INVALID;
            serverResponse.data = e.getMessage();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException继承于IOException，所以先捕获
            serverResponse.status = CupidHttpResponse.RESPONSE_TIMEOUT;
            serverResponse.data = e.getMessage();
        } catch (Throwable t) {
            serverResponse.status = CupidHttpResponse.RESPONSE_ERROR;
            serverResponse.data = t.getMessage();
        } finally {
            // A failed attempt releases its socket; a successful one leaves it for keep-alive reuse.
            if (connection != null && serverResponse.status != CupidHttpResponse.RESPONSE_NORMAL) {
                connection.disconnect();
            }
        }
        return serverResponse;
    }

    /**
     * readLine drops line terminators, so a multi-line body comes back joined without newlines;
     * the stream is decoded as UTF-8, after gunzipping when the server declares gzip.
     */
    private static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream inputStream = connection.getInputStream();
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                     "gzip".equals(connection.getContentEncoding()) ? new GZIPInputStream(inputStream) : inputStream, "UTF-8"))) {
            StringBuilder responseString = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                responseString.append(line);
            }
            return responseString.toString();
        }
    }

    private static long getContentLength(HttpURLConnection connection) {
        return connection.getContentLengthLong();
    }

}
