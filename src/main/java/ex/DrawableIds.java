package ex;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DrawableIds {
    public static int coupon_icon = com.velreren.video.iv.R.drawable.coupon_icon;
    public static int vip_icon = com.velreren.video.iv.R.drawable.vip_icon;
}
