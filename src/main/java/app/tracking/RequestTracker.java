package app.tracking;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times one account request: start marks the request with its kind and action, finish writes
 * the result code and the time taken to the log.
 */
public class RequestTracker {
    private static final String TAG = "RequestTracker";

    private String kind = "";
    private String action = "";
    private long startTime;

    private RequestTracker() {
    }

    /**
     * A new tracker for one request.
     */
    public static RequestTracker getInstance() {
        return new RequestTracker();
    }

    public void start(String kind, String action) {
        this.kind = kind == null ? "" : kind;
        this.action = action == null ? "" : action;
        startTime = SystemClock.elapsedRealtime();
    }

    public void finish(String code, String msg) {
        long cost = startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        Log.i(TAG, kind + " " + action + " code=" + code + " msg=" + msg + " cost=" + cost + "ms");
    }
}
