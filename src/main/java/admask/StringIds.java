package admask;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    public static int ad_info_default_doc = com.velreren.video.iv.R.string.ad_info_default_doc;
}
