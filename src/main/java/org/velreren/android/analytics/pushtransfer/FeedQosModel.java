/*
 * Holds timing and flag values for one feed quality record as public fields that callers set
 * directly; @Keep stops the shrinker from removing or renaming them.
 */
package org.velreren.android.analytics.pushtransfer;

import androidx.annotation.Keep;

import app.error.ErrorReporter;

@Keep
public class FeedQosModel implements Cloneable {
    public String bizId;
    public String subBizId;
    public String stage;
    public String optStr;
    /**
     * leave starts as an empty string while the other strings start as null, so a fresh instance
     * prints leave='' but bizId='null'.
     */
    public String leave = "";

    public long step_1_3_duration = 0L;
    public long step_3_4_duration = 0L;
    public long totalDuration = 0L;
    public long totalDuration2 = 0L;

    public boolean isUgLq;
    public boolean hasSplashAd;
    public boolean advancePlayForUg;

    /**
     * Makes a shallow copy through Object.clone, so strings are shared. If cloning fails, the
     * error is reported and a new default instance is returned, so the result is never null.
     */
    public FeedQosModel copy() {
        try {
            return (FeedQosModel) super.clone();
        } catch (CloneNotSupportedException e) {
            ErrorReporter.report("PushTransferFeedQos", e);
        }
        return new FeedQosModel();
    }

    @Override
    public String toString() {
        return "FeedQosModel{" +
                "bizId='" + bizId + '\'' +
                ", totalDuration=" + totalDuration +
                ", totalDuration2=" + totalDuration2 +
                ", subBizId='" + subBizId + '\'' +
                ", stage='" + stage + '\'' +
                ", optStr='" + optStr + '\'' +
                ", leave='" + leave + '\'' +
                ", step_1_3_duration=" + step_1_3_duration +
                ", step_3_4_duration=" + step_3_4_duration +
                ", isUgLq=" + isUgLq +
                ", hasSplashAd=" + hasSplashAd +
                ", advancePlayForUg=" + advancePlayForUg +
                '}';
    }
}
