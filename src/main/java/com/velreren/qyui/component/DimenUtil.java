package com.velreren.qyui.component;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DimenUtil {
    public static int tab_icon_tag = com.velreren.video.iv.R.id.tab_icon_tag;
}
