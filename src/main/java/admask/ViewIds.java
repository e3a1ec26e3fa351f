package admask;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int ad_info_desc = com.velreren.video.iv.R.id.ad_info_desc;
    public static int ad_info_back = com.velreren.video.iv.R.id.ad_info_back;
}
