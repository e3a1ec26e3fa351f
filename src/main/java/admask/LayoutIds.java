package admask;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int v_mask_adinfo = com.velreren.video.iv.R.layout.v_mask_adinfo;
}
