package com.norvabex.sspsdk;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutRes {
    public static int appDownloadCard = com.velreren.video.iv.R.layout.appDownloadCard;
    public static int shakeLayer = com.velreren.video.iv.R.layout.shakeLayer;
    public static int shakeSplash = com.velreren.video.iv.R.layout.shakeSplash;
    public static int slideSplash = com.velreren.video.iv.R.layout.slideSplash;
    public static int interactiveStyle12 = com.velreren.video.iv.R.layout.interactiveStyle12;
    public static int interactiveStyle11 = com.velreren.video.iv.R.layout.interactiveStyle11;
    public static int splashFullLogo = com.velreren.video.iv.R.layout.splashFullLogo;
    public static int splashDefault = com.velreren.video.iv.R.layout.splashDefault;
    public static int twistSplash = com.velreren.video.iv.R.layout.twistSplash;
    public static int ad_banner = com.velreren.video.iv.R.layout.ad_banner;
    public static int dialogLayout = com.velreren.video.iv.R.layout.dialogLayout;
}
