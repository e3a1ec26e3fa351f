/*
 * Holds the request id, zone id and time slice of one ad as mutable strings and compares them with
 * an incoming OverlayAdData. The three values are set together by update() or one at a time.
 * valid() is true only when all three are non-empty, and clear() resets them to empty strings.
 */
package com.iqiyi.video.adview.overlay;

import com.iqiyi.video.adview.R;
import com.velreren.baselib.utils.StringUtils;

public class OverlayPangleAd {
    public static final int mKey = R.id.adn_key;

    private String mRequestId;
    private String mAdZoneId;
    private String mTimeSlice;

    /**
     * Concatenates the three stored fields and returns true only when that tag is non-empty and
     * differs from adData's resultId + zoneId + timeSlice; a null field becomes "null" in the tag.
     * For example, stored "12", "z1", "t1" gives "12z1t1": an incoming 12/"z1"/"t1" returns false,
     * while 13/"z1"/"t1" returns true. After clear() the tag is empty, so the result is false.
     */
    public boolean canClear(OverlayAdData adData) {
        int resultId = adData.resultId;
        String zoneId = adData.zoneId;
        String timeSlice = adData.timeSlice;

        String newTag = "";
        newTag += mRequestId;
        newTag += mAdZoneId;
        newTag += mTimeSlice;

        return !StringUtils.isEmpty(newTag) && !StringUtils.isEquals(resultId + zoneId + timeSlice, newTag);
    }

    public void clear() {
        mRequestId = "";
        mAdZoneId = "";
        mTimeSlice = "";
    }

    public String getAdZoneId() {
        return mAdZoneId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getTimeSlice() {
        return mTimeSlice;
    }

    public void setAdZoneId(String adZoneId) {
        mAdZoneId = adZoneId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setTimeSlice(String timeSlice) {
        mTimeSlice = timeSlice;
    }

    @Override
    public String toString() {
        return "OverlayPangleAd{" +
                "mRequestId='" + mRequestId + '\'' +
                ", mAdZoneId='" + mAdZoneId + '\'' +
                ", mTimeSlice='" + mTimeSlice + '\'' +
                '}';
    }

    public void update(String requestId, String adZoneId, String timeSlice) {
        mRequestId = requestId;
        mAdZoneId = adZoneId;
        mTimeSlice = timeSlice;
    }

    public boolean valid() {
        return !StringUtils.isEmpty(mRequestId) && !StringUtils.isEmpty(mAdZoneId) && !StringUtils.isEmpty(mTimeSlice);
    }
}
