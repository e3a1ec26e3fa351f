package com.iqiyi.fastdns.vo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One answer for a domain: its record type ("A", "AAAA", or "B"/"BBBB" for the racing results),
 * the addresses, their time to live in seconds, whether the answer came from the cache, and for
 * racing answers the probed uri and the measured address list. The lookup library fills it; the
 * local fallback (LookupThread.getFromLocal) builds it from the system resolver.
 */
public class AddrInfo {

    private String domain;
    private String type;
    private int ttl;
    private String[] addrs;
    private boolean cached;
    private String racingUri;
    private ArrayList<IPAddr> ipAddrs;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public String[] getAddrs() {
        return addrs;
    }

    public void setAddrs(String[] addrs) {
        this.addrs = addrs;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getRacingUri() {
        return racingUri;
    }

    public void setRacingUri(String racingUri) {
        this.racingUri = racingUri;
    }

    /** The racing measurements, null for a plain answer. */
    public ArrayList<IPAddr> getIPAddrs() {
        return ipAddrs;
    }

    @Override
    public String toString() {
        return "AddrInfo{domain=" + domain + ", type=" + type + ", ttl=" + ttl
                + ", addrs=" + Arrays.toString(addrs) + ", cached=" + cached + "}";
    }
}
