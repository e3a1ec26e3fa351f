package com.iqiyi.videoview;

/**
 * Non-final, so reassigning either field changes it for every later reader.
 */
public final class PortraitDimens {

    public static int dimenId1 = 2131166519;
    public static int dimenId2 = 2131167564;

    public static int bottomTipHeight = com.velreren.video.iv.R.dimen.player_bottom_tip_height;

    /**
     * Height in pixels of the portrait bottom bar background, not a resource id: the bottom
     * component uses it directly as a layout height. 48dp at the display's density.
     */
    public static int BOTTOM_BAR_HEIGHT = (int) (48 * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
}
