// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: it starts, but every request it runs ends with an error code.
package com.norvabex.qtp;

/**
 * The process-wide QTP client: its pool settings, its configuration and its start.
 */
public final class QtpClient {

    private static final QtpClient INSTANCE = new QtpClient();

    private final QtpClientConf conf = new QtpClientConf();

    private int keepAlivePoolSize;
    private int keepAliveTime;
    private int maxPoolSize;
    private int maxRequests;
    private int maxRequestsPerHost;
    private volatile boolean started;

    private QtpClient() {
    }

    public static QtpClient getInstance() {
        return INSTANCE;
    }

    /** The version of the native library; "" as there is none. */
    public static String version() {
        return "";
    }

    public QtpClient keepAlivePoolSize(int size) {
        keepAlivePoolSize = size;
        return this;
    }

    public QtpClient keepAliveTime(int seconds) {
        keepAliveTime = seconds;
        return this;
    }

    public QtpClient maxPoolSize(int size) {
        maxPoolSize = size;
        return this;
    }

    public QtpClient maxRequests(int count) {
        maxRequests = count;
        return this;
    }

    public QtpClient maxRequestsPerHost(int count) {
        maxRequestsPerHost = count;
        return this;
    }

    public QtpClientConf getQtpClientConf() {
        return conf;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
