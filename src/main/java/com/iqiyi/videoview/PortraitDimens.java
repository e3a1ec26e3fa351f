package com.iqiyi.videoview;

/**
 * Non-final, so reassigning either field changes it for every later reader.
 */
public final class PortraitDimens {

    public static int dimenId1 = 2131166519;
    public static int dimenId2 = 2131167564;

    public static int bottomTipHeight = com.velreren.video.iv.R.dimen.player_bottom_tip_height;

    public static int BOTTOM_BAR_HEIGHT = com.velreren.video.iv.R.dimen.player_portrait_bottom_bar_height;
}
