package com.iqiyi.fastdns.vo;

import java.util.ArrayList;

/**
 * The result of address racing for a domain: the library version that measured it, the probed
 * uri and the addresses with their measured costs.
 */
public class RacingInfo {

    private String sdkVersion;
    private String racingUri;
    private String domain;
    private ArrayList<IPAddr> ipAddrs;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getRacingUri() {
        return racingUri;
    }

    public void setRacingUri(String racingUri) {
        this.racingUri = racingUri;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public ArrayList<IPAddr> getIpAddrs() {
        return ipAddrs;
    }

    public void setIpAddrs(ArrayList<IPAddr> ipAddrs) {
        this.ipAddrs = ipAddrs;
    }
}
