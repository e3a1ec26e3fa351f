package resource;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableRes {
    public static int vip_card_bg_vip = com.velreren.video.iv.R.drawable.vip_card_bg_vip;
    public static int vip_card_bg_normal = com.velreren.video.iv.R.drawable.vip_card_bg_normal;
}
