package com.iqiyi.videoview;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogThemes {
    public static int THEME = com.velreren.video.iv.R.style.buy_dialog_theme;
}
