package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.Arrays;

/**
 * The rights of one premium audio kind (IQ Himero or Audio Vivid): s tells whether it must be
 * bought (-1 when the response has none), t and tt the trial time and its unit, ctype the
 * content type and vut the VIP types that have it.
 */
public class IQHimeroAudioAuth {

    private int mS = -1;
    private int mTime;
    private int mTimeUnit;
    private int mCtype;
    private int[] mVut;

    public int getS() {
        return mS;
    }

    public void setS(int s) {
        this.mS = s;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public int getTimeUnit() {
        return mTimeUnit;
    }

    public void setTimeUnit(int timeUnit) {
        this.mTimeUnit = timeUnit;
    }

    public int getCtype() {
        return mCtype;
    }

    public void setCtype(int ctype) {
        this.mCtype = ctype;
    }

    public int[] getVut() {
        return mVut;
    }

    public void setVut(int[] vut) {
        this.mVut = vut;
    }

    @Override
    public String toString() {
        return "IQHimeroAudioAuth{" +
                "s=" + mS +
                ", time=" + mTime +
                ", timeUnit=" + mTimeUnit +
                ", ctype=" + mCtype +
                ", vut=" + Arrays.toString(mVut) +
                '}';
    }
}
