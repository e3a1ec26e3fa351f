/*
 * Executes network requests through the QTP native client. It adapts the app's Request into a
 * QtpRequest, returns a NetworkResponse, and fills an HttpStatisticsEntity with timing and
 * connection data. execute starts the shared client on first use, resolves the URL from the send
 * policy, merges headers, signs the URL and sets timeouts, then takes one of two paths. Non-stream
 * requests block in request.execute and read the whole body as a string. Stream and byte[]
 * requests go through executeBlocking, which waits up to 10 seconds for the first body callback
 * and hands the open stream to a QtpInputStream. Both paths use copyHeaders and
 * recordResponseInfo.
 */
package network.qtp;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvabex.qtp.AsyncCallback;
import com.norvabex.qtp.QtpClient;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;
import com.norvabex.qtp.ResponseInfo;

import app.util2.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.velreren.net.Request;

import app.net.request.RequestExecutor;
import app.net.stream.QtpInputStream;
import app.net.stream.RequestHeaderHelper;
import sendpolicy.SendPolicy;
import sendpolicy.ServerSendPolicy;
import sendpolicy.UrlSendPolicy;

import netstats.HttpStatisticsEntity;

public class QtpHttpStack implements RequestExecutor {
    /**
     * Used only to locate the app's native library directory when the client starts.
     */
    private Context context;

    /**
     * Null until the first execute call starts the shared client.
     */
    private QtpClient qtpClient;

    private boolean syncMode;

    public QtpHttpStack(Context context, boolean syncMode) {
        this.context = context;
        this.syncMode = syncMode;
    }

    /**
     * Translates the library's DNS type codes into the codes stored in statistics: 1 maps to 1, 2
     * to 5, 4 to 6, and any other value to 0.
     */
    private int mapDnsType(long dnsType) {
        int mappedType = 0;
        if (dnsType == 1) {
            mappedType = 1;
        } else if (dnsType == 2) {
            mappedType = 5;
        } else if (dnsType == 4) {
            mappedType = 6;
        }
        return mappedType;
    }

    /**
     * Turns the library's version string into a protocol id: "2.0" becomes "h2" and "3.0" becomes
     * "h3". An unknown or null version gives an empty string.
     */
    private String mapHttpVersion(String httpVersion) {
        String mappedVer = "";
        if (TextUtils.equals(httpVersion, "1.0")) {
            mappedVer = "http/1.0";
        } else if (TextUtils.equals(httpVersion, "1.1")) {
            mappedVer = "http/1.1";
        } else if (TextUtils.equals(httpVersion, "2.0")) {
            mappedVer = "h2";
        } else if (TextUtils.equals(httpVersion, "3.0")) {
            mappedVer = "h3";
        }

        return mappedVer;
    }

    /**
     * The trace id comes from the outgoing request headers. It is null when there are no headers
     * or the header is absent.
     */
    private String getTraceId(QtpRequest request) {
        String traceId = null;
        Map<String, String> headers = request.request().getHeaders();
        if (headers != null) {
            traceId = headers.get("X-B3-TraceId");
        }
        return traceId;
    }

    /**
     * Blocks the calling thread until a callback fills result[0] with either a NetworkResponse or
     * an IOException. The array lets the callbacks, which may run on another thread, hand a value
     * back once the latch is released.
     */
    private org.velreren.net.adapter.NetworkResponse executeBlocking(Request<?> hurlRequest, QtpRequest request,
                                                                   HttpStatisticsEntity statisticsEntity) throws IOException {
        statisticsEntity.traceId = getTraceId(request);
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] result = {null};
        request.setAsyncCallback(new AsyncCallback() {

            @Override
            public void onBodyStart(Response response, QtpStream qtpStream) {
                // The internal error code is checked when the body starts. A nonzero code closes
                // both objects and stores an exception instead of a response.
                long qtpErrorCode = request.getQtpErrorCode();
                if (qtpErrorCode == 0) {
                    result[0] = new org.velreren.net.adapter.NetworkResponse((int) response.getHttpCode());
                    org.velreren.net.adapter.NetworkResponse networkResponse = (org.velreren.net.adapter.NetworkResponse) result[0];
                    // Only on success is the live stream wrapped for the caller. That wrapper then
                    // owns the request and response, so they stay open here.
                    if (response.isSuccess()) {
                        // 流式请求速率统计
                        QtpInputStream qtpInputStream = new QtpInputStream(qtpStream, request, response);
                        qtpInputStream.setProgressListener((bytesReaded) -> {
                            recordPerformance(hurlRequest, statisticsEntity, qtpInputStream, bytesReaded);
                        });
                        networkResponse.inputStream = qtpInputStream;
                    }
                    copyHeaders(networkResponse, response);
                    recordResponseInfo(statisticsEntity, response);
                    networkResponse.setScheme(statisticsEntity.scheme);
                    statisticsEntity.responseBodyStartTime = SystemClock.elapsedRealtime();
                    // A non-success status keeps its code and headers but gets no body stream, so
                    // request and response are closed at once.
                    if (!response.isSuccess()) {
                        request.close();
                        response.close();
                    }
                } else {
                    request.close();
                    response.close();
                    result[0] = new IOException("qtp InternalErrorCode=" + qtpErrorCode + ",");
                }
                // Releases the waiting thread after result[0] is set, so the reader always sees
                // the stored value.
                latch.countDown();
            }

            private void recordPerformance(Request<?> request, HttpStatisticsEntity statisticsEntity, QtpInputStream qtpInputStream, int bytesReaded) {
                // Applies only to sync requests with a performance callback. The listener is
                // removed after the first report, so onRequestEnd fires at most once per stream,
                // at the first progress event.
                if (request.isSyncRequest() && request.getPerformanceDataCallback() != null) {
                    long currentTime = SystemClock.elapsedRealtime();
                    statisticsEntity.responseEndTime = currentTime;
                    statisticsEntity.callEndTime = currentTime;
                    statisticsEntity.responseBodyDuration = currentTime - statisticsEntity.responseBodyStartTime;
                    statisticsEntity.responseBodySize = bytesReaded;
                    statisticsEntity.totalDuration = currentTime - statisticsEntity.startTime;
                    request.getPerformanceListener().onCallEnd();
                    // 发送request结束的请求
                    request.getPerformanceDataCallback().onRequestEnd(request.generatePerformanceData());
                    // 清除记录请求速率的回调
                    qtpInputStream.setProgressListener(null);
                }
            }

            // Stores an IOException, even when result_code is 0, but only if onBodyStart has not
            // already released the latch.
            @Override
            public void onFinish(Response response, long result_code, String reason_phrase) {
                if (latch.getCount() > 0) {
                    result[0] = new IOException("qtp InternalErrorCode=" + result_code + ",");
                }
                latch.countDown();
            }
        });

        hurlRequest.addMarker("qtp request start...");
        // execute starts the request, and the callbacks decide the outcome; the wait below is what
        // actually blocks.
        request.execute();
        hurlRequest.addMarker("qtp request end...");

        try {
            // On timeout the request is closed and a "qtp request timeout" exception is thrown.
            // On interrupt the request is closed, and any result already stored is still used.
            if (!latch.await(10000, TimeUnit.MILLISECONDS)) {
                request.close();
                throw new IOException("qtp request timeout");
            }
        } catch (InterruptedException e) {
            org.velreren.net.HttpLog.logException(e, "request inputstream timeout");
            request.close();
        }
        if (result[0] != null) {
            if (result[0] instanceof IOException) {
                throw (IOException) result[0];
            }
            return (org.velreren.net.adapter.NetworkResponse) result[0];
        }
        // Reached when the wait was interrupted before any callback stored a result.
        throw new IOException("qtp request timeout");
    }

    private boolean isStreamRequest(Request<?> request) {
        // A request is treated as streaming when it is marked as a stream type, or when it expects
        // a raw byte[] result.
        return request.isStreamType() || request.getGenericType() == byte[].class;
    }

    /**
     * The code treats the info times as offsets in seconds from the start. Each duration is the
     * difference between successive marks, scaled to milliseconds. For example, resolve 0.02,
     * connect 0.05 and app-connect 0.12 give dns 20, connect 30 and handshake 70. A mark that is
     * not later than the one before it leaves that field at its prior value; plain HTTP, where
     * app-connect is not after connect, is one such case.
     */
    private void recordResponseInfo(HttpStatisticsEntity statisticsEntity, Response response) {
        ResponseInfo info = response.getResponseInfo();
        double totalTimeSec = info.totalTime();
        double nameResolutionTimeSec = info.resolveTime();
        double connectTimeSec = info.connectTime();
        double sslHandShakeTimeSec = info.appConnectTime();
        double beforeTransferTimeSec = info.preTransTime();
        double startTransferTimeSec = info.startTransTime();
        info.redirectTime();
        statisticsEntity.dnsDuration = (long) (nameResolutionTimeSec * 1000);
        statisticsEntity.connectDuration = (long) ((connectTimeSec - nameResolutionTimeSec) * 1000);
        if (sslHandShakeTimeSec > connectTimeSec) {
            statisticsEntity.handshakeDuration = (long) ((sslHandShakeTimeSec - connectTimeSec) * 1000); // HandShakeDuration
        }
        if (beforeTransferTimeSec > sslHandShakeTimeSec) {
            statisticsEntity.requestDuration = (long) ((beforeTransferTimeSec - sslHandShakeTimeSec) * 1000);
        }
        if (startTransferTimeSec > beforeTransferTimeSec) {
            statisticsEntity.waitDuration = (long) ((startTransferTimeSec - beforeTransferTimeSec) * 1000);
        }
        if (totalTimeSec > startTransferTimeSec) {
            statisticsEntity.responseBodyDuration = (long) ((totalTimeSec - startTransferTimeSec) * 1000);
        }
        statisticsEntity.serverIp = info.serverIP();
        statisticsEntity.httpCode = (int) (response.httpCode());
        statisticsEntity.dnsType = mapDnsType(info.dnsType());

        // 记录重定向后的url
        statisticsEntity.finalUrl = (response.getFinalUrl());

        if (response.getHeaders() != null) {
            statisticsEntity.connection = (String) (response.getHeaders().get("Connection"));
            statisticsEntity.contentEncoding = (String) (response.getHeaders().get("content-encoding"));
        }
        // The body length from the response replaces any earlier size. For streams,
        // recordPerformance may overwrite it later with the bytes actually read.
        statisticsEntity.responseBodySize = response.getBodyLen();
        statisticsEntity.protocol = mapHttpVersion(response.getVersion());
    }

    private void fillUrlParts(HttpStatisticsEntity statisticsEntity, String finalUrl) {
        // An empty URL leaves host, path, scheme and urlKey unset.
        if (!TextUtils.isEmpty(finalUrl)) {
            // 记录host 和 path
            Uri uri = Uri.parse(finalUrl);
            statisticsEntity.host = uri.getHost();
            statisticsEntity.path = uri.getPath();
            statisticsEntity.scheme = uri.getScheme();
            statisticsEntity.urlKey = (UrlUtils.getUrlKey(statisticsEntity.finalUrl));
        }
    }

    /**
     * Synchronized so that configuring and starting the shared client run on one thread at a time.
     * The pool limits are 5 keep-alive connections, a pool of 20, 100 requests overall and 3 per
     * host.
     */
    private synchronized void startQtp() {
        QtpClient client = QtpClient.getInstance();
        client.keepAlivePoolSize(5)
                .keepAliveTime(60)
                .maxPoolSize(20)
                .maxRequests(100)
                .maxRequestsPerHost(3);
        // The client needs the path of a native library bundled in the app's native library
        // directory.
        String curlPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
        client.getQtpClientConf().curlPath(curlPath);
        // 配置好了参数之后调用apply和start方法
        client.getQtpClientConf().apply();
        client.start();
        org.velreren.net.HttpLog.log("QTPHttpStack", " startQtp qtp start success ,version is : ", QtpClient.version());
        // The field is assigned only after start returns. If startup throws, it stays null and the
        // next execute tries again.
        qtpClient = client;
    }

    /**
     * The library gives one value per header name, so each value becomes a one-element list. For
     * example, Content-Type text/html becomes ["text/html"]. The original map is also kept in
     * headers.
     */
    private void copyHeaders(org.velreren.net.adapter.NetworkResponse networkResponse, Response response) {
        Map<String, String> responseHeaders = response.headers();
        Map<String, List<String>> headers = new HashMap<>();
        // copy一份response headers放到HttpRespose.header
        if (responseHeaders != null) {
            for (String key : responseHeaders.keySet()) {
                List<String> headerList = new ArrayList<String>();
                headerList.add(responseHeaders.get(key));
                headers.put(key, headerList);
            }
        }
        networkResponse.multiHeaders = headers;
        networkResponse.contentLength = response.getBodyLen();
        networkResponse.finalUrl = response.getFinalUrl();
        networkResponse.httpVersion = response.getVersion();
        networkResponse.headers = response.headers();
    }

    @Override
    public org.velreren.net.adapter.NetworkResponse execute(Request<?> hurlRequest, Map<String, String> additionalHeaders) throws IOException {
        // The client is started on first use rather than in the constructor.
        if (qtpClient == null) {
            startQtp();
        }
        SendPolicy sendPolicy = hurlRequest.getCurrentSendPolicy();
        String url;
        // The URL source depends on the send policy. A UrlSendPolicy is prepared and then supplies
        // the URL; a ServerSendPolicy URL is built by ColorAlpha.buildUrl; otherwise the request's
        // own URL is used.
        if (sendPolicy instanceof UrlSendPolicy) {
            sendPolicy.prepare(hurlRequest, null);
            url = ((UrlSendPolicy) sendPolicy).getUrl(hurlRequest);
        } else if (sendPolicy instanceof ServerSendPolicy) {
            url = ColorAlpha.buildUrl(hurlRequest);
        } else {
            url = hurlRequest.getUrl();
        }

        if (additionalHeaders != null) {
            // Extra headers are merged into the request's header map, so the copy loop below sends
            // them too.
            hurlRequest.getHeaders().putAll(additionalHeaders);
        }

        RequestHeaderHelper.removeWscHeader(hurlRequest);

        // qdsf签名
        url = RequestHeaderHelper.addQdsfSignature(hurlRequest, url);

        QtpRequest request;
        if (isStreamRequest(hurlRequest)) {
            request = new QtpRequest(true, true);
        } else {
            request = new QtpRequest(false, false);
        }

        request.request().url(url);

        int readTimeout = sendPolicy.getReadTimeout();
        int connectTimeout = sendPolicy.getConnectTimeout();

        // 协议策略为3时开启altsvc
        int altsvcSwitch = 0;
        if (hurlRequest.getProtocolPolicy() == 3) {
            altsvcSwitch = 1;
        }
        // A non-positive connect or read timeout falls back to 10 000 ms. For example, connect 0
        // and read 5000 become 10000 and 5000.
        request.requestConf().moduleID(4700)
                .connectTimeOutMs(connectTimeout > 0 ? connectTimeout : 10000)
                .readtimeOutMs(readTimeout > 0 ? readTimeout : 10000)
                .timeOutMs(10000)
                .timeOutSwitch(0)
                .autoRedirect(1)
                .qtpSwitch(1)
                .altsvcSwitch(altsvcSwitch)
                .altsvcRetrySwitch(1)
                .httpBodyAutoGunzip(1);

        if (hurlRequest.getDnsPolicy() != null
                && !TextUtils.isEmpty(hurlRequest.getDnsPolicy().lookup(request.getHost()))) {
            // 当外部有指定DNS IP时
            request.requestConf().bindDns(request.getHost(),
                    hurlRequest.getDnsPolicy().lookup(request.getHost()));
        }

        // 请求body
        if (hurlRequest.getMethod() == Request.Method.POST) {
            hurlRequest.getPostBody();
            byte[] body = hurlRequest.getBody();
            if (body != null) {
                request.request().body(body);
            }
            // For POST, Content-Type is set even when there is no body.
            request.request().header("Content-Type", hurlRequest.getBodyContentType());
        }

        Map<String, String> headers = hurlRequest.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.request().header(key, headers.get(key));
            }
        }

        long startHttpRequestTime = SystemClock.elapsedRealtime();

        // The statistics entity is attached to the request and its performance listener before
        // sending, so the callbacks and the caller see the same object.
        HttpStatisticsEntity statisticsEntity = new HttpStatisticsEntity();
        hurlRequest.setOkHttpStatisticsEntity(statisticsEntity);
        hurlRequest.getPerformanceListener().setStatisticsEntity(statisticsEntity);
        statisticsEntity.stackName = getName();
        statisticsEntity.method = (hurlRequest.getMethod().name());
        statisticsEntity.startTime = (startHttpRequestTime);

        // Host, path and scheme are taken from the signed URL that is actually requested.
        fillUrlParts(statisticsEntity, url);

        // The request and response are not closed here; executeBlocking closes them unless the
        // QtpInputStream in the returned response holds them.
        if (isStreamRequest(hurlRequest)) {
            // Stream requests return here with the request still open, and executeBlocking decides
            // when it is closed.
            return executeBlocking(hurlRequest, request, statisticsEntity);
        }

        hurlRequest.addMarker("qtp request start...");
        // 如果调用execute，库内部就会发送请求，并且阻塞当前线程
        request.execute();
        // request.execute blocks until the whole response is available, so getResponse can be read
        // right after it.
        Response response = request.getResponse();

        hurlRequest.addMarker("qtp request end...");
        long internalErrorCode = request.getQtpErrorCode();
        String internalErrorMessage = request.getQtpErrorMsg();

        // copy traceId
        statisticsEntity.traceId = (getTraceId(request));

        // Any nonzero internal error fails the call with an IOException, whatever the HTTP status.
        if (internalErrorCode != 0) {
            org.velreren.net.HttpLog.log("requset failed:%s", internalErrorMessage);
            request.close();
            response.close();
            throw new IOException("qtp InternalErrorCode=" + internalErrorCode);
        }

        org.velreren.net.adapter.NetworkResponse networkResponse = new org.velreren.net.adapter.NetworkResponse((int) response.getHttpCode());

        if (response.isSuccess()) {
            // The body is read as a string only for a success status. Failing statuses return
            // their code and headers without content.
            networkResponse.stringContent = response.getBodyString();
        }
        copyHeaders(networkResponse, response);
        // The total duration spans from just before sending until after the body string was read.
        statisticsEntity.totalDuration = (SystemClock.elapsedRealtime() - startHttpRequestTime);
        recordResponseInfo(statisticsEntity, response);
        networkResponse.setScheme(statisticsEntity.scheme);

        // release
        request.close();
        response.close();
        return networkResponse;
    }

    @Override
    public String getName() {
        // The name is also stored as stackName in each request's statistics.
        return "qtp";
    }
}
