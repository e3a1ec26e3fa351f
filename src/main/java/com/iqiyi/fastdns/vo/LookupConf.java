package com.iqiyi.fastdns.vo;

/**
 * Settings handed to the native lookup library: how long one query may take (ms), how often it is
 * retried, and whether IPv6 answers are asked for.
 */
public class LookupConf {

    private int timeout = 5000;
    private int retry = 2;
    private boolean ipv6Enabled = true;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public boolean isIpv6Enabled() {
        return ipv6Enabled;
    }

    public void setIpv6Enabled(boolean ipv6Enabled) {
        this.ipv6Enabled = ipv6Enabled;
    }
}
