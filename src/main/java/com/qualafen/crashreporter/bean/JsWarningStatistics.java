/*
 * Data holder for a warning record with the same layout as FlutterErrorStatistics. It has seven
 * constructor fields, a private inited flag and the dragon_qos endpoint, but differs in its
 * constants tt and crashtp.
 */
package com.qualafen.crashreporter.bean;

import app.annotation.ApiEndpoint;

@ApiEndpoint(
    name = "dragon_qos",
    isEncode = true,
    requestUrl = "https://msg.streamnet.example/qos",
    internationalRequestUrl = "https://msg-intl.streamnet.example/qos")
public class JsWarningStatistics {
    public final String t = "61109";
    public final String tt = "2";
    public final String crashtp = "4";
    public String crshid;
    public String po;
    public String crpo;
    public String crplg;
    public String othdt;
    public String crplgv;
    public String pchv;
    private String inited;

    public JsWarningStatistics(String crshid, String po, String crpo, String crplg, String othdt, String crplgv,
        String pchv) {
        this.crshid = crshid;
        this.po = po;
        this.crpo = crpo;
        this.crplg = crplg;
        this.othdt = othdt;
        this.crplgv = crplgv;
        this.pchv = pchv;
        // For example, crpo "0" gives inited "0", while crpo "5" or null gives "1". Using
        // "0".equals keeps a null crpo from throwing.
        this.inited = "0".equals(crpo) ? "0" : "1";
    }
}
