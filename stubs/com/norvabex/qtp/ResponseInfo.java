// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: no request runs, so every timing is 0.
package com.norvabex.qtp;

/**
 * Timings of a response, in seconds since the request started, with the server address and how
 * its name was resolved.
 */
public final class ResponseInfo {

    public double totalTime() {
        return 0;
    }

    public double resolveTime() {
        return 0;
    }

    public double connectTime() {
        return 0;
    }

    public double appConnectTime() {
        return 0;
    }

    public double preTransTime() {
        return 0;
    }

    public double startTransTime() {
        return 0;
    }

    public double redirectTime() {
        return 0;
    }

    public String serverIP() {
        return "";
    }

    public long dnsType() {
        return 0;
    }
}
