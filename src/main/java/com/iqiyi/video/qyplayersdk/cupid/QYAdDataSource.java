package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Ad data handed from the ad side to whoever shows it: the ad type (which says what the object
 * is, for example a CupidAD or a map of view point ads), the object itself and, when there is
 * one, the JSON it was parsed from.
 */
public class QYAdDataSource {

    private final int mAdType;
    private final Object mObject;
    private String mSourceData;

    public QYAdDataSource(int adType, Object object) {
        this.mAdType = adType;
        this.mObject = object;
    }

    public int getAdType() {
        return mAdType;
    }

    public Object getObject() {
        return mObject;
    }

    public String getSourceData() {
        return mSourceData;
    }

    public void setSourceData(String sourceData) {
        this.mSourceData = sourceData;
    }

    @Override
    public String toString() {
        return "QYAdDataSource{adType=" + mAdType + ", object=" + mObject + '}';
    }
}
