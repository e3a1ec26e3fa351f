package com.iqiyi.videoview;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class PlayerColors {
    public static int languageHighlight = com.velreren.video.iv.R.color.language_highlight;

    public static int rateTitleSelected = com.velreren.video.iv.R.color.player_rate_title_selected;
    public static int rateTitleNormal = com.velreren.video.iv.R.color.player_rate_title_normal;
}
