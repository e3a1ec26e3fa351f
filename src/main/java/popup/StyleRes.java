package popup;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StyleRes {
    public static int vip_dialog = com.velreren.video.iv.R.style.vip_dialog;
    public static int negativeFeedbackDialog = com.velreren.video.iv.R.style.negativeFeedbackDialog;
}
