/*
 * Data holder with the same fields and constructor as AnrStatistics, with tt fixed at "0" under
 * the mirror_qos name. Its ApiEndpoint annotation lists a different pair of request URLs.
 */
package com.qualafen.crashreporter.bean;

import app.annotation.ApiEndpoint;

@ApiEndpoint(
        name = "mirror_qos",
        isEncode = true,
        requestUrl = "https://msg.streamnet.example/v5/mbd/ffc",
        internationalRequestUrl = "https://msg.intl.streamnet.example/v5/mbd/ffc")
public class FrozenFrameStatistics {
    public final String tt = "0";
    public String crpo;
    public String plg;
    public String plgv;
    public String pchv;

    /**
     * Copies the four arguments as given, without validation.
     */
    public FrozenFrameStatistics(String crpo, String plg, String plgv, String pchv) {
        this.crpo = crpo;
        this.plg = plg;
        this.plgv = plgv;
        this.pchv = pchv;
    }
}
