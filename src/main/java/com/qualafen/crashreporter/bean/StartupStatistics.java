/*
 * Minimal data holder under the dragon_qos endpoint, carrying a fixed t value and one pchv string.
 */
package com.qualafen.crashreporter.bean;

import app.annotation.ApiEndpoint;

@ApiEndpoint(
    name = "dragon_qos",
    isEncode = true,
    requestUrl = "https://msg.streamnet.example/qos",
    internationalRequestUrl = "https://msg-intl.streamnet.example/qos")
public class StartupStatistics {
    public final String t = "50318_1";
    public String pchv;

    /**
     * pchv is the only caller-supplied value and is stored unchecked.
     */
    public StartupStatistics(String pchv) {
        this.pchv = pchv;
    }
}
