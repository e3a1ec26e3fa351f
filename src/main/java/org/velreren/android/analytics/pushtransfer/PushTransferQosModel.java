/*
 * Holds the stage, duration, counter and flag values recorded for one push transfer as public
 * fields that callers write directly; @Keep stops the shrinker from removing or renaming them.
 * copy gives a snapshot that can be changed without touching the original, and toString formats
 * the values for logging.
 */
package org.velreren.android.analytics.pushtransfer;

import androidx.annotation.Keep;

import app.error.ErrorReporter;

@Keep
public class PushTransferQosModel implements Cloneable {
    public String bizId;
    public String subBizId;
    public String stage;

    public long totalDuration1;
    public long totalDuration2;
    public long totalDuration3;

    public String from;
    public String optStr;
    /**
     * json is the only field that toString leaves out.
     */
    public String json;
    public boolean isSwitchOpen;

    /**
     * The counters and timing fields start at 0, so anything never recorded reads as 0 in copies
     * and in toString output.
     */
    public int jumpActInit = 0;
    public int jumpActDestroy = 0;
    public long appOnAttachTime = 0L;
    public long appOnAttachDuration = 0L;
    public long appOnCreateDuration = 0L;
    public long appOnActivityCreateDuration = 0L;
    public long transferActivityOnCreateDuration = 0L;
    public long transferActivityOnJumpDuration = 0L;
    public long jumpActivityOnCreateDuration = 0L;

    public boolean lowDevice;
    public boolean hasPreloadData;
    public boolean isUgLq;
    public boolean hasSplashAd;
    public boolean advancePlayForUg;

    public long netBizQueueTm = 0L;
    public long netTotalTm = 0L;
    public long netBizTotalTm = 0L;

    /**
     * Makes a shallow copy through Object.clone, so strings such as json are shared rather than
     * duplicated. If cloning fails, the error is reported under "PushTransferUtil" and a default
     * instance is returned instead of null.
     */
    public PushTransferQosModel copy() {
        try {
            return (PushTransferQosModel) super.clone();
        } catch (CloneNotSupportedException e) {
            ErrorReporter.report("PushTransferUtil", e);
        }
        return new PushTransferQosModel();
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order and skips json.
        return "PushTransferQosModel{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", stage='" + stage + '\'' +
                ", totalDuration1=" + totalDuration1 +
                ", totalDuration2=" + totalDuration2 +
                ", totalDuration3=" + totalDuration3 +
                ", from='" + from + '\'' +
                ", optStr='" + optStr + '\'' +
                ", isSwitchOpen=" + isSwitchOpen +
                ", jumpActInit=" + jumpActInit +
                ", jumpActDestroy=" + jumpActDestroy +
                ", appOnAttachTime=" + appOnAttachTime +
                ", appOnAttachDuration=" + appOnAttachDuration +
                ", appOnCreateDuration=" + appOnCreateDuration +
                ", appOnActivityCreateDuration=" + appOnActivityCreateDuration +
                ", transferActivityOnCreateDuration=" + transferActivityOnCreateDuration +
                ", transferActivityOnJumpDuration=" + transferActivityOnJumpDuration +
                ", jumpActivityOnCreateDuration=" + jumpActivityOnCreateDuration +
                ", lowDevice=" + lowDevice +
                ", hasPreloadData=" + hasPreloadData +
                ", isUgLq=" + isUgLq +
                ", hasSplashAd=" + hasSplashAd +
                ", advancePlayForUg=" + advancePlayForUg +
                ", netBizQueueTm=" + netBizQueueTm +
                ", netTotalTm=" + netTotalTm +
                ", netBizTotalTm=" + netBizTotalTm +
                '}';
    }
}
