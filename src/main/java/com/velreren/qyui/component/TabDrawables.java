package com.velreren.qyui.component;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class TabDrawables {
    public static int tab_item_bg = com.velreren.video.iv.R.drawable.tab_item_bg;
    public static int tab_indicator_gradient = com.velreren.video.iv.R.drawable.tab_indicator_gradient;
}
