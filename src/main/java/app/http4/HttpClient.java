/*
 * Sends HTTP requests and reports each outcome to an AdRequest callback through a single lazily
 * created shared instance. enqueue runs a request on the tracking scheduler, enqueueInBackground
 * on the I/O scheduler, and execute on the calling thread; all three go through
 * executeWithRetries. Each attempt builds a fresh HttpsRequest or PlainHttpRequest from the URL
 * prefix, calls doRequest, then reads its statusCode. requestAsync makes a single attempt, and
 * notifyCallback is the only place where callbacks are invoked.
 */
package app.http4;

import ads.thread.ThreadManager;
import app.logging.Logger2;
import common.ViewUtils;
import com.norvabex.sspsdk.feedback.FeedbackLogger;

public class HttpClient {

    /**
     * Used when a request has no timeouts of its own: two entries mean two attempts, each allowing
     * 10000 ms to connect and to read. requestAsync uses only the first entry.
     */
    private static final int[] defaultTimeouts = {10000, 10000};
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile HttpClient instance;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Only exactly 200 counts as success here, and retryCount is always reported as 1. One attempt
     * with the default timeout; the options give method, body and headers (null: a plain GET).
     */
    public void requestAsync(final String url, final HttpRequest2 options, final AdRequest callback) {
        ThreadManager.getIoScheduler()
            .execute(
                new Runnable() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();
                        // The prefix check is case-sensitive, so any URL not starting with exactly
                        // "https:" uses a plain HTTP connection.
                        HttpRequestBase request = url.startsWith("https:")
                                ? new HttpsRequest(url) : new PlainHttpRequest(url);
                        HttpRequest2 exchange = options != null
                                ? options : new HttpRequest2.HttpRequestBuilder().url(url).build();
                        // If the connection could not be opened, doRequest returns "" and
                        // statusCode keeps the -5 set by the constructor, which is then reported
                        // as an error.
                        String result = request.doRequest(exchange, defaultTimeouts[0]);
                        int statusCode = request.statusCode;
                        if (statusCode == 200) {
                            HttpClient.notifyCallback(1, callback, result, System.currentTimeMillis() - start, statusCode, 1);
                        } else {
                            HttpClient.notifyCallback(2, callback, "", System.currentTimeMillis() - start, statusCode, 1);
                        }
                    }
                });
    }

    public void enqueue(final HttpRequest2 request) {
        ThreadManager.getTrackingScheduler()
            .execute(
                new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.executeWithRetries(HttpClient.this, request);
                    }
                });
    }

    /**
     * Runs the request on the calling thread, with the same retries and callback as enqueue.
     */
    public void execute(HttpRequest2 request) {
        HttpClient.executeWithRetries(this, request);
    }

    public void enqueueInBackground(final HttpRequest2 request) {
        ThreadManager.getIoScheduler()
            .execute(
                new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.executeWithRetries(HttpClient.this, request);
                    }
                });
    }

    /**
     * Sends the request, retrying once per configured timeout until a 200 or 206 response arrives.
     */
    static void executeWithRetries(HttpClient httpClient, HttpRequest2 request) {
        try {
            Logger2.info("ssp_HTTPServer", "RequestHandler:", request.url);

            HttpRequestBase connection;
            long start = System.currentTimeMillis();
            // The attempt counter is reset so a reused request starts fresh. It is both the index
            // into timeouts and the count passed to the callback.
            request.attempt = 0;

            int[] timeouts = request.timeouts;
            if (timeouts == null || timeouts.length == 0) {
                timeouts = defaultTimeouts;
            }

            while (request.attempt < timeouts.length) {
                start = System.currentTimeMillis();
                if (request.url.startsWith("https:")) {
                    connection = new HttpsRequest(request.url);
                } else {
                    connection = new PlainHttpRequest(request.url);
                }
                // Each attempt gets its own timeout, so timeouts {3000, 8000} give a first try of
                // 3 s and a second of 8 s.
                String response = connection.doRequest(request, timeouts[request.attempt]);
                int statusCode = connection.statusCode;
                long end = System.currentTimeMillis();
                long time = end - start;

                FeedbackLogger.getInstance()
                    .logResult(request, statusCode, time);

                // Success reports errorCode 0 and the number of failed attempts before it, so a
                // first-try success reports count 0.
                if (statusCode == 200 || statusCode == 206) {
                    if (request.needsTruncate) {
                        response = ViewUtils.truncate(response, request.truncateKey, 20);
                    }
                    notifyCallback(1, request.callback, response, time, 0, request.attempt);
                    return;
                }

                int nextAttempt = request.attempt + 1;
                request.attempt = nextAttempt;

                // The error callback fires only once, after the last attempt. With the default two
                // timeouts and 503 twice, attempt goes 1 then 2, which equals the length, so
                // onError(503, count 2) fires and the loop ends.
                if (nextAttempt == timeouts.length) {
                    notifyCallback(2, request.callback, null, time, statusCode, request.attempt);
                }
            }
        } catch (Throwable e) {
            // Anything thrown here ends all retries and reports -1 with latency 0 and the current
            // attempt count.
            Logger2.error("ssp_HTTPServer", "executeRequestInExecutor: ", e);
            notifyCallback(2, request.callback, null, 0L, -1, request.attempt);
        }

    }

    /**
     * Code 1 calls onSuccess and any other code calls onError. Latency is narrowed to int
     * milliseconds. Exceptions thrown by the callback are logged and swallowed, so they cannot
     * reach executeWithRetries' catch and trigger a second callback.
     */
    private static void notifyCallback(
        int code, AdRequest callback, String result, long latency, int errorCode, int retryCount) {
        if (callback != null) {
            try {
                AdRequest.RequestStat stat = new AdRequest.RequestStat();
                stat.duration = (int) latency;
                stat.count = retryCount;
                if (code == 1) {
                    callback.onSuccess(result, stat);
                } else {
                    callback.onError(errorCode, stat);
                }
            } catch (Throwable e) {
                Logger2.error("ssp_HTTPServer", "callback: ", e);
            }

        }
    }

}
