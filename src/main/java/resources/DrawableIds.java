package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    public static int background_reserve_watch = com.velreren.video.iv.R.drawable.background_reserve_watch;
    public static int background_start_watch = com.velreren.video.iv.R.drawable.background_start_watch;
    public static int order_reserved_btn = com.velreren.video.iv.R.drawable.order_reserved_btn;
    public static int player_background = com.velreren.video.iv.R.drawable.player_background;
    public static int pluto_ad_unit_book = com.velreren.video.iv.R.drawable.pluto_ad_unit_book;
    public static int pluto_ad_unit_pay_viewer = com.velreren.video.iv.R.drawable.pluto_ad_unit_pay_viewer;
    public static int pluto_ad_unit_vip = com.velreren.video.iv.R.drawable.pluto_ad_unit_vip;

    public static int loadingBackground = com.velreren.video.iv.R.drawable.loadingBackground;
    public static int CLEAR_ICON = com.velreren.video.iv.R.drawable.CLEAR_ICON;
}
