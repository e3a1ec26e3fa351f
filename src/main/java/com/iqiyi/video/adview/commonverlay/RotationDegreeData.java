package com.iqiyi.video.adview.commonverlay;

/**
 * One reading of the twist sensor of the twist/shake ads: when it was taken (ms), the screen's
 * rotation in degrees (shifted to 181..540, see OrientationSensorListener) and the vertical tilt in
 * degrees.
 */
public class RotationDegreeData {

    public final long mTimeStamp;
    public final float mScreenDegree;
    public final float mVerticalDegree;

    public RotationDegreeData(long timeStamp, float screenDegree, float verticalDegree) {
        mTimeStamp = timeStamp;
        mScreenDegree = screenDegree;
        mVerticalDegree = verticalDegree;
    }

    @Override
    public String toString() {
        return "RotationDegreeData{time=" + mTimeStamp + ", screen=" + mScreenDegree
                + ", vertical=" + mVerticalDegree + "}";
    }
}
