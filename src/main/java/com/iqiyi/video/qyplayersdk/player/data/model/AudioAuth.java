package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.Arrays;

/**
 * The audio rights of a video, read from the "am" object of the play response: the free time
 * (t), the rights state (a), the rights version (e, 1 asks for the upgrade layer), the user and
 * VIP types that have the rights (ut, vut) and the page to buy them.
 */
public class AudioAuth {

    private int mTime;
    private int mAuthInfo;
    private int mVersion;
    private int[] mUts;
    private int[] mVuts;
    private String mUrl;

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public int getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(int authInfo) {
        this.mAuthInfo = authInfo;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public int[] getUts() {
        return mUts;
    }

    public void setUts(int[] uts) {
        this.mUts = uts;
    }

    public int[] getVuts() {
        return mVuts;
    }

    public void setVuts(int[] vuts) {
        this.mVuts = vuts;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String toString() {
        return "AudioAuth{" +
                "time=" + mTime +
                ", authInfo=" + mAuthInfo +
                ", version=" + mVersion +
                ", uts=" + Arrays.toString(mUts) +
                ", vuts=" + Arrays.toString(mVuts) +
                ", url='" + mUrl + '\'' +
                '}';
    }
}
