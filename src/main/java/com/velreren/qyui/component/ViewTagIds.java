package com.velreren.qyui.component;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewTagIds {
    public static int IMAGE_URL = com.velreren.video.iv.R.id.IMAGE_URL;
}
