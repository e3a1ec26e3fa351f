package com.norvabex.sspsdk;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StyleRes {
    public static int fullScreenDialog = com.velreren.video.iv.R.style.fullScreenDialog;
    public static int fullScreenDialogAnimation = com.velreren.video.iv.R.style.fullScreenDialogAnimation;
}
