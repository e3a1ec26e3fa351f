package app.res7;

/**
 * Single view id alias taken from com.iqiyi.video.R.
 */
public final class QuinaryResIds {

    public static int noWifiConditionLayout = com.iqiyi.video.R.id.no_wifi_condition_layout;

}
