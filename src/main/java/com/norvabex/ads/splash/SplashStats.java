/*
 * Collects timing and result figures for one splash attempt and renders them as a
 * semicolon-separated key:value string for logging. startTime is fixed when the object is created.
 * endTime is set by the flow or, if still 0, by toString itself. The icon and realtime sections
 * appear only after their setters have run.
 */
package com.norvabex.ads.splash;

import android.os.SystemClock;
import android.text.TextUtils;

import app.net2.CupidHttpResponse;

class SplashStats {
    final long startTime = SystemClock.elapsedRealtime();
    long requestCost = 0;
    long handleCost = 0;
    long idleCost = 0;
    long loadCost = 0;
    int code = -999;
    int orderType = 0;
    int adTypeCount = 0;
    long waitAds = 0;
    int adTypeSlots = 0;
    long waitTimeLimit = 0;
    int ctlTime = 0;
    long endTime = 0;
    CupidHttpResponse response = null;
    private Integer iconStatus = null;
    private String detail;
    private long iconCost = 0;

    private Integer realtimeResult = null;
    private long realtimeStart = 0;

    /**
     * Non-empty only for a failed response that carries text, such as the timeout message
     * RealtimeSplash creates.
     */
    String getErrorMessage() {
        if (this.response != null && this.response.status != 0 && this.response.data != null) {
            return this.response.data;
        } else {
            return "";
        }
    }

    void setRealtimeResult(int result, long timestamp) {
        this.realtimeResult = result;
        this.realtimeStart = timestamp;
    }

    void setIconResult(int result, String detail) {
        this.iconStatus = result;
        this.detail = detail;
        // Measured from endTime; for example, endTime 5000 and a clock of 5300 give 300. If
        // endTime is still 0, this is the raw clock value.
        this.iconCost = SystemClock.elapsedRealtime() - this.endTime;
    }

    @Override
    public String toString() {
        // Fills endTime once, so later calls report the same total duration.
        if (this.endTime == 0) {
            this.endTime = SystemClock.elapsedRealtime();
        }
        StringBuilder builder = new StringBuilder("c:" + code + ";t:" + (this.endTime - startTime)
                + ";tc:" + requestCost + ";th:" + handleCost + ";ti:" + idleCost + ";tl:" + loadCost
                + ";ort:" + orderType + ";atl:" + adTypeCount + ";wa:" + waitAds + ";ats:" + adTypeSlots
                + ";wtl:" + waitTimeLimit + ";ctl:" + ctlTime + ";");
        if (this.iconStatus != null) {
            builder.append("ic:").append(this.iconCost).append(";rs:").append(this.iconStatus).append(";");
        }
        if (this.realtimeResult != null) {
            builder.append("irtl:1;");
            builder.append("rtlts:").append(this.realtimeStart).append(";");
            builder.append("rtlr:").append(this.realtimeResult).append(";");
        }
        if (!TextUtils.isEmpty(this.detail)) {
            builder.append("rdp:").append(this.detail).append(";");
        }
        if (this.response != null) {
            builder.append(this.response.toLogString());
        }
        return builder.toString();

    }
}
