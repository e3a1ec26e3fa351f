/*
 * Downloads a URL's body into a GrowableByteBuffer over HttpURLConnection, following redirects by
 * hand. fetch appends the capability list to the URL, then loadWithRedirect opens each hop with
 * the shared HttpHeaders2 headers. On a 2xx response it reads the body into a buffer sized by
 * Content-Length, or through a growing stream when that length is unknown or the body is encoded.
 * The connection, stream, result and realUrl are instance fields shared across these steps, so
 * fetch calls on one instance must not overlap. setCancelled may be called from another thread and
 * is polled before connecting and between reads.
 */
package com.norlelor.imageprovider.engine.fetcher;

import android.text.TextUtils;

import com.bumptech.glide.load.HttpException;
import com.norlelor.imageprovider.util.ImageLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public class HttpDataFetcher {

    private static final String TAG = "ImageProvider/HttpDataFetcher";
    private static final int TIMEOUT_MS = 2500;
    private static final int UNKNOWN_CODE = -1;
    private static final int MAX_REDIRECTS = 5;
    private static final String HEADER_LOCATION = "Location";
    private final boolean useBufferPool;
    private final int sizeLimit;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private volatile boolean cancelled;

    /**
     * Filled by one of the two read methods and handed back by fetch; it is recycled and nulled
     * when fetch fails.
     */
    private GrowableByteBuffer result;
    /**
     * Holds the URL after appendCapList but before any redirect, and is used in error messages and
     * exceptions.
     */
    private String realUrl;

    /**
     * With pooling, the returned array may be longer than len. Without pooling, it is exactly len
     * bytes and is never returned to the pool.
     */
    protected GrowableByteBuffer createBuffer(int len) {
        return useBufferPool ? GrowableByteBuffer.obtain(len) : GrowableByteBuffer.wrap(new byte[len]);
    }

    /**
     * 默认构造方法 等于#HttpDataFetcher(true, -1, true)
     */
    public HttpDataFetcher() {
        this(true, -1, true);
    }

    /**
     * @param useBufferPool 是否使用缓存池 默认是true
     * @param sizeLimit 最大尺寸限制, 超过时取消下载 默认是-1, 不生效
     * @param useHttpHeaders 是否在url后追加caplist参数 默认是true
     */
    public HttpDataFetcher(boolean useBufferPool, int sizeLimit, boolean useHttpHeaders) {
        this.useBufferPool = useBufferPool;
        this.sizeLimit = sizeLimit;
        this.useHttpHeaders = useHttpHeaders;
    }

    private final boolean useHttpHeaders;

    protected String appendCapList(String url) {
        return useHttpHeaders ? HttpHeaders2.getInstance().withCapList(url) : url;
    }

    /**
     * Integer division maps the whole 200–299 range to 2, e.g. 204 / 100 == 2.
     */
    private static boolean isSuccessCode(int code) {
        return code / 100 == 2;
    }

    private static boolean isRedirectCode(int code) {
        return code / 100 == 3;
    }

    /**
     * On success the returned buffer has offset 0 and a limit equal to the number of bytes read.
     * Every exception is logged and rethrown after cleanup.
     */
    public GrowableByteBuffer fetch(String url) throws Exception {
        GrowableByteBuffer growableByteBuffer = null;
        try {
            realUrl = appendCapList(url);
            ImageLog.info(TAG, "downloadByHttp: load from net, real url = " + realUrl);
            loadWithRedirect(new URL(realUrl), null, 0);
            growableByteBuffer = result;
        } catch (Exception e) {
            ImageLog.error(TAG, "downloadByHttp: error in download data , url = " + realUrl, e);
            // Resolving the host for the log costs a DNS lookup, so it is skipped when the fetch
            // was cancelled on purpose.
            if (!(e instanceof CancelException)) {
                logRemoteIp(realUrl);
            }
            if (result != null) {
                // Returns a partly filled pooled array to the pool instead of leaking it together
                // with the exception.
                result.recycle();
                result = null;
            }
            throw e;
        } finally {
            // Runs on success and on failure, so the last connection and stream are always
            // released.
            closeConnection();
        }
        return growableByteBuffer;
    }

    private HttpURLConnection openConnection(URL url, Map<String, String> headers) throws Exception {
        HttpURLConnection urlConnection;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new Exception("URL.openConnection threw", e);
        }

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                urlConnection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        // Connect and read each get their own 2500 ms timeout, so a slow body can take longer
        // overall as long as every single read returns in time.
        urlConnection.setConnectTimeout(TIMEOUT_MS);
        urlConnection.setReadTimeout(TIMEOUT_MS);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // Redirects are handled in loadWithRedirect so they can be counted, checked for loops and
        // cancelled.
        urlConnection.setInstanceFollowRedirects(false);

        return urlConnection;
    }

    /**
     * Both fields are nulled afterwards, so a second call does nothing. This allows the redirect
     * path and fetch's finally block to both call it. Errors while closing are only logged.
     */
    private void closeConnection() {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
            inputStream = null;
        } catch (Exception e1) {
            ImageLog.error(TAG, "getFromHttp: close io error", e1);
        }

        if (null != connection) {
            connection.disconnect();
        }
        connection = null;
    }

    private void checkFileSize(int fileSize, int sizeLimit) throws FileTooLargeException {
        // A negative limit such as the default -1 turns the check off.
        if (sizeLimit >= 0 && fileSize > sizeLimit) {
            throw new FileTooLargeException(realUrl, fileSize, sizeLimit);
        }
    }

    //读数据
    private void readWhenNoContentLen(InputStream is, int sizeLimit) throws CancelException, FileTooLargeException, IOException {
        ImageLog.error(TAG, "readWhenNoContentLen: url = " + realUrl);
        final int bufferLen = 2048;
        int totalLen = 0;
        BufferedInputStream bufferedIS = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte readBuffer[] = new byte[bufferLen];
        int cnt = -1;
        // The size check runs after each chunk of up to 2048 bytes. With a limit of 3000, the
        // second chunk brings the total to 4096 and throws, so up to one chunk past the limit is
        // buffered first.
        while ((cnt = bufferedIS.read(readBuffer)) != -1) {
            bos.write(readBuffer, 0, cnt);
            totalLen += cnt;

            if (cancelled) {
                checkCancelled(",readWhenNoContentLen: read data from iostream");
            }
            checkFileSize(totalLen, sizeLimit);
        }
        // Copied into an array of exactly the received length and wrapped, so this result is never
        // pooled.
        result = GrowableByteBuffer.wrap(bos.toByteArray());
    }

    private void checkCancelled(String methodName) throws CancelException {
        if (cancelled) {
            throw new CancelException(methodName, realUrl);
        }
    }

    private void readWhenHasContentLen(InputStream is, int contentLen, int sizeLimit) throws CancelException, FileTooLargeException, IOException {
        // The declared length is checked before anything is allocated, so an oversized body is
        // rejected without reading it.
        checkFileSize(contentLen, sizeLimit);
        result = createBuffer(contentLen);
        byte readBuffer[] = result.getBuffer();
        // The loop fills up to the array's capacity, not contentLen. A pooled 100000-byte array
        // holding a 50000-byte body still stops at end of stream with totalLen 50000.
        int bufLen = readBuffer.length; //采用 readBuffer.length 作为 limit 可以保证 contentLen 在 sizeLimit内允许pool中的buf起作用
        int read = 0;
        int totalLen = 0;
        while (read != -1 && totalLen < bufLen) {
            if (cancelled) {
                checkCancelled(",when read data from iostream");
            }
            read = is.read(readBuffer, totalLen, bufLen - totalLen);
            // Only positive counts are added, so a -1 at end of stream ends the loop without
            // changing the total.
            if (read > 0) {
                totalLen += read;
            }
        }
        // Always succeeds because readBuffer is result's own array. The limit records the bytes
        // actually received, which may be fewer than contentLen if the stream ends early.
        result.setRange(readBuffer, 0, totalLen);
    }

    //url 可能是原始url ， 也可能是 redirectUrl。
    private void loadWithRedirect(URL url, final URL lastUrl,
                                  int redirectCnt) throws Exception {
        checkCancelled("loadWithRedirect ready to connect");
        // The first request has count 0, so the call for the fifth redirect (count 5) throws, and
        // at most four redirects are followed.
        if (redirectCnt >= MAX_REDIRECTS) {
            throw new HttpException("Too many (> " + MAX_REDIRECTS + ") redirects!", UNKNOWN_CODE);
        } else {
            try {
                // Only a redirect straight back to the previous URL is caught here; longer cycles
                // end at the redirect limit.
                if ((null != lastUrl) && ((url.toURI()).equals(lastUrl.toURI()))) {
                    throw new HttpException("In re-direct loop", UNKNOWN_CODE);
                }
            } catch (URISyntaxException e) {
                // Ignored: the loop check is skipped for URLs that are not valid URIs.
            }
        }

        // Stored in the field so closeConnection can release it from fetch or before the next hop.
        connection = openConnection(url, HttpHeaders2.getInstance().getHeaders());
        try {
            connection.connect();
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            throw new HttpException("Failed to connect or obtain data", connection.getResponseCode(), e);
        }

        //分情况处理
        //1.http状态码2xx，有/无Content-Length
        //2.http状态码3xx
        //3.http状态码其他
        int statusCode = connection.getResponseCode();
        if (isSuccessCode(statusCode)) {
            int contentLen = connection.getContentLength();
            String encoding = connection.getContentEncoding();
            // The sized read is used only for a plain body with a positive length. A missing
            // length (-1) or any Content-Encoding falls back to reading until end of stream.
            if (TextUtils.isEmpty(encoding) && contentLen > 0) {
                readWhenHasContentLen(inputStream, contentLen, sizeLimit);
            } else {
                readWhenNoContentLen(inputStream, sizeLimit);
            }
            return;
        } else if (isRedirectCode(statusCode)) {
            String redirectUrl = connection.getHeaderField(HEADER_LOCATION);

            if (TextUtils.isEmpty(redirectUrl)) {
                throw new HttpException("Received empty or null redirect url", statusCode);
            }
            URL redirectURL;
            try {
                // A relative Location value is resolved against the URL that returned it.
                redirectURL = new URL(url, redirectUrl);
            } catch (MalformedURLException e) {
                throw new HttpException("Bad redirect url: " + redirectUrl, statusCode, e);
            }
            // Closes this hop before recursing, because the next hop overwrites the connection and
            // stream fields.
            closeConnection();

            ImageLog.debug(TAG, "loadWithRedirect: occur redirect , origin url = " + url + " , redirect url = " + redirectUrl + ", redirects = " + (redirectCnt + 1));
            loadWithRedirect(redirectURL, url, redirectCnt + 1);
        } else {
            throw new HttpException("response is not ok, url =" + url, statusCode);
        }
    }

    public void setCancelled(boolean cancelled) {
        // Takes effect at the next cancellation check, and stays set for later fetches on this
        // instance unless reset.
        this.cancelled = cancelled;
    }

    private void logRemoteIp(String url) {
        try {
            // Resolves the host again only for diagnostics; any lookup failure is logged and
            // swallowed.
            ImageLog.error(TAG, "logRemoteIp: url = " + url + " , ip = " +
                    InetAddress.getByName(new URL(url).getHost()).getHostAddress());
        } catch (Exception e) {
            ImageLog.error(TAG, "logRemoteIp: error", e);
        }
    }
}
