/*
 * Turns an asynchronous response into at most one callback per run, bounded by a timeout. run
 * waits on its own thread on the object's monitor for up to timeout milliseconds, while
 * setResponse, called from the request side, stores the response and wakes it. Afterwards run
 * passes either that response or a constructed timeout response to the callback.
 */
package ads.analytics;

import app.net2.CupidHttpResponse;

import com.norvabex.ads.internal.common.Logger;

public class TimeoutWaiter
        implements Runnable {
    /**
     * Written by setResponse and read by run under the same lock; this flag, not the wake-up
     * itself, decides between the real response and the timeout result.
     */
    private boolean responded = false;
    private final long startTime;
    private final int timeout;
    private CupidHttpResponse response;
    private final HttpRequestTask.ResponseCallback callback;

    public TimeoutWaiter(int timeout, int retry, long startTime, HttpRequestTask.ResponseCallback callback) {
        this.timeout = timeout;
        this.startTime = startTime;
        this.callback = callback;
    }

    public synchronized void setResponse(CupidHttpResponse response) {
        this.responded = true;
        this.response = response;
        notify();
    }

    @Override
    public void run() {
        CupidHttpResponse response;
        synchronized (this) {
            try {
                // wait returns on notify, after timeout ms, or on interrupt; an interrupt is
                // logged and then settled by the flag like the other cases.
                wait(this.timeout);
            } catch (InterruptedException interruptedException) {
                Logger.d("http request InterruptedException.", interruptedException);
            }
            if (!this.responded) {
                response = new CupidHttpResponse("Http request timeout", 1);
                // Duration is measured from the shared start time, e.g. a start at 1000 and a
                // current time of 8000 give 7000.
                response.totalDuration = System.currentTimeMillis() - this.startTime;
            } else {
                response = this.response;
            }
        }
        // The callback runs outside the synchronized block so it never holds the lock; a response
        // set after the wait has ended is stored but not delivered by run.
        if (this.callback != null) {
            try {
                this.callback.onResponse(response);
            } catch (Throwable throwable) {
                Logger.d("responseCallback error.", throwable);
            }
        }
    }
}
