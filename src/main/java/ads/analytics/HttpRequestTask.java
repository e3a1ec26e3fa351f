/*
 * Sends one request with retries and per-attempt timeouts and delivers a single response to a
 * ResponseCallback. doInBackground stores the URL and calls executeRequest, whose builder routes
 * the reply to handleResponse. That method re-marks an unusable status-0 body, and
 * doResponseCallback2 stamps the total duration from construction time. With the list constructor
 * the callback is called directly; with the timeout constructor a TimeoutWaiter, started in
 * onPreExecute, receives the response and delivers either it or a timeout result.
 */
package ads.analytics;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

import com.norvabex.ads.internal.common.Logger;

import java.util.List;

public class HttpRequestTask extends AsyncTask<String, Void, Void> {
    private final long startTime;
    private String url;
    private int retryCount;
    private int timeout;
    private List<Integer> statusCodes;
    private final String body;
    private final ResponseCallback params;
    private TimeoutWaiter timeoutWaiter;

    /**
     * The list's values become the timeout array sent with the request; its size sets the retry
     * count and its first entry the timeout field. Example: [3000, 5000] gives 2 retries and
     * timeouts {3000, 5000}, while a null or empty list keeps 2 retries and a single 7000 timeout.
     */
    public HttpRequestTask(int id, String body, List<Integer> statusCodes, ResponseCallback params) {
        this.retryCount = 2;
        this.timeout = 7000;
        this.statusCodes = null;
        this.timeoutWaiter = null;
        this.startTime = System.currentTimeMillis();
        this.params = params;
        this.body = body;
        if (statusCodes != null) {
            this.statusCodes = statusCodes;
            if (!statusCodes.isEmpty()) {
                this.retryCount = statusCodes.size();
                this.timeout = statusCodes.get(0);
            }
        }
    }

    /**
     * Allows one attempt with the given timeout and creates the TimeoutWaiter that later receives
     * the response; it shares startTime so both measure duration from construction.
     */
    public HttpRequestTask(int id, String body, int timeout, ResponseCallback params) {
        this.retryCount = 2;
        this.timeout = 7000;
        this.statusCodes = null;
        this.timeoutWaiter = null;
        this.startTime = System.currentTimeMillis();
        this.params = params;
        this.body = body;
        this.retryCount = 1;
        this.timeout = timeout;
        this.timeoutWaiter = new TimeoutWaiter(timeout, id, this.startTime, params);
    }

    private void executeRequest() {
        int[] ints;
        final HttpRequestTask task = this;
        List<Integer> statusCodes = task.statusCodes;
        // Without list values the single timeout field becomes a one-element array, so the request
        // always carries at least one timeout.
        if (statusCodes == null || statusCodes.isEmpty()) {
            ints = new int[]{task.timeout};
        } else {
            ints = new int[task.statusCodes.size()];
            for (int i = 0; i < task.statusCodes.size(); i++) {
                ints[i] = task.statusCodes.get(i);
            }
        }
        String method = task.body != null && !task.body.isEmpty() ? "POST" : "GET";
        final HttpRequest2.Builder builder = HttpRequest2.newBuilder()
                .setUrl(task.url)
                .setBody(task.body)
                .setMethod(method)
                .setContentType("application/json; charset=UTF-8")
                .setMaxRetries(task.retryCount)
                .setTimestamp(true)
                .setRequestSequence(true)
                .setTimeouts(ints)
                .setCallback(task::handleResponse);
        builder.build().executeRequest();
    }

    private void doResponseCallback2(CupidHttpResponse httpResponse) {
        httpResponse.totalDuration = System.currentTimeMillis() - this.startTime;
        // When a waiter exists it alone delivers to the callback, so the callback is not also
        // called here; exceptions from a direct callback are logged and swallowed.
        if (this.timeoutWaiter != null) {
            this.timeoutWaiter.setResponse(httpResponse);
        } else if (this.params != null) {
            try {
                this.params.onResponse(httpResponse);
            } catch (Throwable error) {
                Logger.d("doResponseCallback()", error);
            }
        }
    }

    private void handleResponse(CupidHttpResponse response) {
        // A status-0 reply whose body is empty or the literal "error" becomes status 3 before
        // delivery, so callers never see success with an unusable body.
        if (response.status == 0 && ("error".equals(response.data) || TextUtils.isEmpty(response.data))) {
            response.status = 3;
        }
        doResponseCallback2(response);
    }

    @Override
    protected Void doInBackground(String ... urls) {
        // Only the first URL is used; executing with no arguments throws here.
        this.url = urls[0];
        executeRequest();
        return null;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs before doInBackground, so the waiter's clock is already running when
        // the request is sent.
        if (this.timeoutWaiter != null) {
            new Thread(this.timeoutWaiter).start();
        }
    }

    public interface ResponseCallback {
        void onResponse(CupidHttpResponse httpResponse);
    }
}
