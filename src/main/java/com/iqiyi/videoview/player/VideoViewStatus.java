package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

/**
 * What one video view shows right now: the play size (screen type), the play speed (100 is
 * normal), the port mode and font size type the mask layers lay out by, whether the screen is
 * landscape or split, and the title. reset brings it back to a fresh view.
 */
public class VideoViewStatus implements VideoViewStatus2 {

    private static final int NORMAL_SPEED = 100;

    private int mPlaySize;
    private int mPlaySpeed = NORMAL_SPEED;
    private int mPlayPortMode;
    private int mFontSizeType;
    private boolean mScreenLandscape;
    private boolean mOpenSplitMode;
    private String mVideoTitle = "";

    public int getPlaySize() {
        return mPlaySize;
    }

    public void setPlaySize(int playSize) {
        this.mPlaySize = playSize;
    }

    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    public void setPlaySpeed(int playSpeed) {
        this.mPlaySpeed = playSpeed;
    }

    @Override
    public int getPlayPortMode() {
        return mPlayPortMode;
    }

    public void setPlayPortMode(int playPortMode) {
        this.mPlayPortMode = playPortMode;
    }

    @Override
    public int getFontSizeType() {
        return mFontSizeType;
    }

    public void setFontSizeType(int fontSizeType) {
        this.mFontSizeType = fontSizeType;
    }

    @Override
    public boolean isScreenLandscape() {
        return mScreenLandscape;
    }

    public void setScreenLandscape(boolean screenLandscape) {
        this.mScreenLandscape = screenLandscape;
    }

    @Override
    public boolean hasOpenSplitMode() {
        return mOpenSplitMode;
    }

    public void setOpenSplitMode(boolean openSplitMode) {
        this.mOpenSplitMode = openSplitMode;
    }

    @Override
    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.mVideoTitle = videoTitle;
    }

    /** Play size and speed back to their start values; the layout state stays. */
    public void reset() {
        mPlaySize = 0;
        mPlaySpeed = NORMAL_SPEED;
    }
}
