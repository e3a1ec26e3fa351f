package com.iqiyi.videoview;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Drawables {
    public static int seekbar_thumb_pressed = com.velreren.video.iv.R.drawable.seekbar_thumb_pressed;

    public static int seekbar_thumb_normal = com.velreren.video.iv.R.drawable.seekbar_thumb_normal;
}
