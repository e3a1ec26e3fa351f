package com.iqiyi.videoview;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class PlayerStyles {
    public static int purchase_dialog_theme = com.velreren.video.iv.R.style.purchase_dialog_theme;
    public static int purchase_dialog_price = com.velreren.video.iv.R.style.purchase_dialog_price;
    public static int buy_dialog_price = com.velreren.video.iv.R.style.buy_dialog_price;
    public static int origin_price = com.velreren.video.iv.R.style.origin_price;
    public static int dialogTheme = com.velreren.video.iv.R.style.dialog_theme;
    public static int buy_info_dialog = com.velreren.video.iv.R.style.buy_info_dialog;
}
