package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The water mark of the open video as the movie JSON gives it: where it sits (wmarkPos, -1 for
 * no mark), which corner logos are hidden, and whether the video is an own production or an
 * exclusive, which change the mark shown.
 */
public class VideoWaterMarkInfo {

    private int mWMarkPos;
    private List<String> mLogoHiddenList = new ArrayList<>();
    private boolean mQiyiPro;
    private boolean mExclusivePlay;

    public int getWMarkPos() {
        return mWMarkPos;
    }

    public void setWMarkPos(int wMarkPos) {
        this.mWMarkPos = wMarkPos;
    }

    public List<String> getLogoHiddenList() {
        return mLogoHiddenList;
    }

    public void setLogoHiddenList(List<String> logoHiddenList) {
        this.mLogoHiddenList = logoHiddenList;
    }

    public boolean isQiyiPro() {
        return mQiyiPro;
    }

    public void setQiyiPro(boolean qiyiPro) {
        this.mQiyiPro = qiyiPro;
    }

    public boolean isExclusivePlay() {
        return mExclusivePlay;
    }

    public void setExclusivePlay(boolean exclusivePlay) {
        this.mExclusivePlay = exclusivePlay;
    }

    @Override
    public String toString() {
        return "VideoWaterMarkInfo{wMarkPos=" + mWMarkPos + ", logoHiddenList=" + mLogoHiddenList
                + ", qiyiPro=" + mQiyiPro + ", exclusivePlay=" + mExclusivePlay + '}';
    }
}
