package com.iqiyi.video.adview.roll;

/**
 * The layout inputs the roll ad managers last laid their container out for, so a size change
 * that changes none of them is skipped.
 */
public class RollAdTempData {

    public boolean mIsFullScreen;
    public int mPlayScreenMode;
    public int surfaceWidth;
    public int surfaceHeight;
    /** Top of the player in the portrait page (CupidAdHost.getPortraitPlayerY). */
    public float portraitPlayerY;
}
