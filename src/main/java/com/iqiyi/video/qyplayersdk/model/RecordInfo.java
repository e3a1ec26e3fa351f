package com.iqiyi.video.qyplayersdk.model;

/**
 * The record marker of an episode from the vPlay answer: the text of the record number and the
 * span of the video it covers, in the units the answer gives (time_startp, time_endp).
 */
public class RecordInfo {
    public String recordNumText;
    public int startTimePoint;
    public int endTimePoint;

    @Override
    public String toString() {
        return "RecordInfo{recordNumText='" + recordNumText + "', startTimePoint=" + startTimePoint
                + ", endTimePoint=" + endTimePoint + '}';
    }
}
