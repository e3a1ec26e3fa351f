package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

/**
 * The fan circle a live item belongs to, shown on the live tips: its id and name.
 */
public class UgcCircle {

    private final String mCircleId;
    private final String mCircleName;

    public UgcCircle(String circleId, String circleName) {
        this.mCircleId = circleId;
        this.mCircleName = circleName;
    }

    public String getCircleId() {
        return mCircleId;
    }

    public String getCircleName() {
        return mCircleName;
    }
}
