/*
 * Data holder with exactly the same fields, constructor and ApiEndpoint attributes as
 * AnrStatistics, including tt fixed at "0" and the mirror_qos name with the same two request URLs.
 */
package com.qualafen.crashreporter.bean;

import app.annotation.ApiEndpoint;

@ApiEndpoint(
        name = "mirror_qos",
        isEncode = true,
        requestUrl = "https://qosp.streamhub.example/mobile_qos_anr",
        internationalRequestUrl = "https://qosp-intl.streamhub-global.example/mobile_qos_anr")
public class BlockStatistics {
    public final String tt = "0";
    public String crpo;
    public String plg;
    public String plgv;
    public String pchv;

    /**
     * Assigns each argument directly to the field of the same name, so null values are kept as
     * given.
     */
    public BlockStatistics(String crpo, String plg, String plgv, String pchv) {
        this.crpo = crpo;
        this.plg = plg;
        this.plgv = plgv;
        this.pchv = pchv;
    }
}
