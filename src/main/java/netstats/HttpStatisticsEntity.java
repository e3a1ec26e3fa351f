package netstats;

/**
 * Timings and facts of one HTTP call, filled in by the network stack as the call goes and read by
 * the network statistics. Times are SystemClock.elapsedRealtime() values and durations are in
 * milliseconds.
 */
public class HttpStatisticsEntity {

    public String traceId;
    /** Name of the stack that carried the call. */
    public String stackName;
    public String method;
    public String finalUrl;
    public String urlKey;
    public String scheme;
    public String host;
    public String path;
    public String serverIp;
    /** e.g. "http/1.1" or "h2". */
    public String protocol;
    public String connection;
    public String contentEncoding;
    /** How the host name was resolved, as the stack reports it. */
    public int dnsType;
    public int httpCode;
    public long responseBodySize;

    public long startTime;
    public long responseBodyStartTime;
    public long responseEndTime;
    public long callEndTime;

    public long dnsDuration;
    public long connectDuration;
    public long handshakeDuration;
    public long requestDuration;
    public long waitDuration;
    public long responseBodyDuration;
    public long totalDuration;
}
