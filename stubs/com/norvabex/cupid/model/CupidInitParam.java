// Stand-in for the ad engine's init parameters (the Cupid ad SDK is not served by any registry).
package com.norvabex.cupid.model;

public class CupidInitParam {

    public final int client;
    public final int clientType;
    public final String cupidUserId;
    public final String qiyiId;
    public final String dbPath;
    public final String appVersion;
    public final int screenWidth;
    public final int screenHeight;
    public final int dpi;
    public final String osVersion;
    public final String mobileKey;
    public final String userAgent;
    public final String domainSuffix;
    public final String extra;
    private String commonParam;

    public CupidInitParam(int client, int clientType, String cupidUserId, String qiyiId, String dbPath,
            String appVersion, int screenWidth, int screenHeight, int dpi, String osVersion,
            String mobileKey, String userAgent, String domainSuffix, String extra) {
        this.client = client;
        this.clientType = clientType;
        this.cupidUserId = cupidUserId;
        this.qiyiId = qiyiId;
        this.dbPath = dbPath;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        this.osVersion = osVersion;
        this.mobileKey = mobileKey;
        this.userAgent = userAgent;
        this.domainSuffix = domainSuffix;
        this.extra = extra;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public String getCommonParam() {
        return commonParam;
    }
}
