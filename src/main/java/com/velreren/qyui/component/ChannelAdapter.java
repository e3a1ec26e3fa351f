package com.velreren.qyui.component;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ChannelAdapter {
    public static int comp_tab_text_color = com.velreren.video.iv.R.color.comp_tab_text_color;
}
