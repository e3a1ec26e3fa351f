/*
 * Describes one downloadable audio track. It wraps an AudioTrack and adds limited free, IQHimero,
 * Dolby and Audio Vivid flags, a VIP value mS, two int arrays, and an isVipBitStream flag that
 * setS keeps in step with mS.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

public class DownloadAudioTrack {
    private AudioTrack mAudioTrack;

    /**
     * 是否限免，只针对下载
     */
    private boolean isLimitFree = false;
    /**
     *  是否IQiyi Himero
     */
    private boolean isIqHimero = false;
    /**
     *  是否杜比全景声
     */
    private boolean isDolby = false;

    /**
     * 是否Audio Vivid音轨
     */
    private boolean isAudioVivid = false;

    /* 为-1时不是VIP音轨 */
    private int mS = -1;

    private int[] mUt;
    private int[] mVut;

    public boolean isVipBitStream;

    public DownloadAudioTrack() {
    }

    public DownloadAudioTrack(AudioTrack audioTrack) {
        this.mAudioTrack = audioTrack;
    }

    public String getAudioTrackLanguage() {
        // Turns the int into text by appending an empty string, so language 2 gives "2". With no
        // wrapped track it returns an empty string, whereas the deprecated getLanguage returns 0
        // in that case.
        return mAudioTrack != null ? mAudioTrack.getLanguage() + "" : "";
    }

    public String getAudioTrackSoundChannel() {
        return mAudioTrack != null ? mAudioTrack.getSoundChannel() + "" : "";
    }

    public String getAudioTrackType() {
        return mAudioTrack != null ? mAudioTrack.getType() + "" : "";
    }

    @Deprecated
    public int getLanguage() {
        return mAudioTrack != null ? mAudioTrack.getLanguage() : 0;
    }

    public int getS() {
        return mS;
    }

    @Deprecated
    public int getSoundChannel() {
        return mAudioTrack != null ? mAudioTrack.getSoundChannel() : 0;
    }

    @Deprecated
    public int getType() {
        return mAudioTrack != null ? mAudioTrack.getType() : 0;
    }

    public int[] getUt() {
        return mUt;
    }

    public int[] getVut() {
        return mVut;
    }

    public boolean isAudioVivid() {
        return isAudioVivid;
    }

    public boolean isDolby() {
        return isDolby;
    }

    public boolean isIQHimero() {
        return isIqHimero;
    }

    public boolean isLimitFree() {
        return isLimitFree;
    }

    public void setAudioVivid(boolean audioVivid) {
        isAudioVivid = audioVivid;
    }

    public void setDolby(boolean dolby) {
        isDolby = dolby;
    }

    public void setIqHimero(boolean IqHimero) {
        isIqHimero = IqHimero;
    }

    public void setLimitFree(boolean limitFree) {
        isLimitFree = limitFree;
    }

    public void setS(int s) {
        // Derives isVipBitStream here: setS(-1) makes it false, and any other value, such as 3,
        // makes it true. The field is public, so writing it directly bypasses this step and can
        // leave it out of step with mS.
        mS = s;
        this.isVipBitStream = mS != -1;
    }

    public void setUt(int[] ut) {
        mUt = ut;
    }

    public void setVut(int[] vut) {
        mVut = vut;
    }

    @Override
    public String toString() {
        // Prints only the wrapped track and the limited free flag; the other flags, mS and both
        // arrays are left out.
        return "DownloadAudioTrack{" +
            "mAudioTrack=" + mAudioTrack +
            ", isLimitFree=" + isLimitFree +
            '}';
    }
}
