/*
 * Each listener instance collects timings for a single OkHttp call and holds them in its own
 * fields. Each phase stores a start stamp at its start event and a duration at its end event.
 * callEnd or callFailed sets the total and logs every value, which the getters can also read
 * afterwards.
 */
package monitor;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

import org.velreren.basecore.imageloader.AppLogger;

/**
 * Times one image request (a new one is made per call): DNS, connect, time to the first response
 * byte and the whole call, in ms; logged when the call ends or fails.
 */
public class TimingEventListener extends EventListener {

    private static final String TAG = "TimingEventListener";

    /**
     * Stamps come from elapsedRealtime, so a wall-clock change during a call does not skew the
     * durations.
     */
    private long callStart;
    private long dnsStart;
    private long connectStart;
    private long requestStart;
    /**
     * The value -1 marks a phase that has not ended in this call. For example, OkHttp skips the
     * DNS and connect events when it reuses a pooled connection.
     */
    private long dnsMs = -1;
    private long connectMs = -1;
    private long firstByteMs = -1;
    private long totalMs = -1;
    private int statusCode;

    @Override
    public void callStart(Call call) {
        callStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsMs = SystemClock.elapsedRealtime() - dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        connectMs = SystemClock.elapsedRealtime() - connectStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Measured from the start of the request headers, not from the call start, so DNS and
        // connect time are left out. For example, headers starting at 1000 and response headers
        // ending at 1120 give 120.
        firstByteMs = SystemClock.elapsedRealtime() - requestStart;
        // Stays 0 when no response headers arrived, as in a call that failed before any answer.
        statusCode = response != null ? response.code() : 0;
    }

    @Override
    public void callEnd(Call call) {
        totalMs = SystemClock.elapsedRealtime() - callStart;
        log(call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The total is measured on failure too, so a failed call still logs how long it ran.
        totalMs = SystemClock.elapsedRealtime() - callStart;
        log(call, ioe);
    }

    public long getDnsMs() {
        return dnsMs;
    }

    public long getConnectMs() {
        return connectMs;
    }

    public long getFirstByteMs() {
        return firstByteMs;
    }

    public long getTotalMs() {
        return totalMs;
    }

    private void log(Call call, IOException error) {
        // The error text is appended only for a failed call.
        AppLogger.debug(TAG, "url=", call.request().url(), ", code=", statusCode, ", dns=", dnsMs,
                ", connect=", connectMs, ", firstByte=", firstByteMs, ", total=", totalMs,
                error != null ? ", error=" + error : "");
    }
}
