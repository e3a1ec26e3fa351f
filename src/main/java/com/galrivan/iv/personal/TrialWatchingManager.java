package com.galrivan.iv.personal;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class TrialWatchingManager {
    public static int albumItemLayout = com.velreren.video.iv.R.layout.mine_album_item;
    public static int albumItemAltLayout = com.velreren.video.iv.R.layout.mine_album_item_alt;
}
