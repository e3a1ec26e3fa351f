/*
 * Holds the resource ids of the SDK's drawables as static fields. Each is read from the app's
 * R.drawable class when this class is first loaded. Code that shows an icon or background refers
 * to these fields, not to R. Because the fields are not final, each value is read from this class
 * at run time and can be reassigned.
 */
package com.norvabex.sspsdk;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableRes {
    public static int shakeIcon = com.velreren.video.iv.R.drawable.shakeIcon;
    public static int closeIcon = com.velreren.video.iv.R.drawable.closeIcon;
    public static int adLogo = com.velreren.video.iv.R.drawable.adLogo;
    /**
     * Upper-case names such as this one and the next two are plain fields like the rest, not
     * constants, and can be reassigned.
     */
    public static int VERTICAL = com.velreren.video.iv.R.drawable.VERTICAL;
    public static int HORIZONTAL = com.velreren.video.iv.R.drawable.HORIZONTAL;
    public static int HAND = com.velreren.video.iv.R.drawable.HAND;
    public static int twistHand = com.velreren.video.iv.R.drawable.twistHand;
    public static int slideGuideImage = com.velreren.video.iv.R.drawable.slideGuideImage;
    public static int qy_card_icon_border = com.velreren.video.iv.R.drawable.qy_card_icon_border;
    public static int soundOnIcon = com.velreren.video.iv.R.drawable.soundOnIcon;
    public static int soundOffIcon = com.velreren.video.iv.R.drawable.soundOffIcon;
    public static int volumeForeground = com.velreren.video.iv.R.drawable.volumeForeground;
    public static int adLabelBackground = com.velreren.video.iv.R.drawable.adLabelBackground;
    public static int button_background = com.velreren.video.iv.R.drawable.button_background;
    public static int loadingProgress = com.velreren.video.iv.R.drawable.loadingProgress;
    public static int pauseIcon = com.velreren.video.iv.R.drawable.pauseIcon;
    public static int muteDefaultIcon = com.velreren.video.iv.R.drawable.muteDefaultIcon;
    public static int titleBackground = com.velreren.video.iv.R.drawable.titleBackground;
    public static int mutedIcon = com.velreren.video.iv.R.drawable.mutedIcon;
    public static int unmutedIcon = com.velreren.video.iv.R.drawable.unmutedIcon;

    public static int tapHand = com.velreren.video.iv.R.drawable.tapHand;
    public static int countdownIcon = com.velreren.video.iv.R.drawable.countdownIcon;
    /**
     * Not the same resource as ColorRes.countdownBackground, which is a color id.
     */
    public static int countdownBackground = com.velreren.video.iv.R.drawable.countdownBackground;
}
