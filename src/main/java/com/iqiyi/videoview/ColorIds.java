package com.iqiyi.videoview;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ColorIds {
    public static int setting_item_text = com.velreren.video.iv.R.color.setting_item_text;
}
