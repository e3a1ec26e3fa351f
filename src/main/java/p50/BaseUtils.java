package p50;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class BaseUtils {
    public static int noCardText = com.velreren.video.iv.R.string.live_no_card_text;
}
