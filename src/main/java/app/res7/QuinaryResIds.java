package app.res7;

/**
 * Single view id alias taken from com.velreren.video.iv.R.
 */
public final class QuinaryResIds {

    public static int noWifiConditionLayout = com.velreren.video.iv.R.id.no_wifi_condition_layout;

    public static int imagePadding = com.velreren.video.iv.R.id.imagePadding;
}
