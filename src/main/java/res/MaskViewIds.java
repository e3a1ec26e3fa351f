package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class MaskViewIds {
    public static int brimeTorTipText = com.velreren.video.iv.R.id.brimeTorTipText;
    public static int brimeTorActionText = com.velreren.video.iv.R.id.brimeTorActionText;
}
