package n10;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Layouts {
    public static int cardToast = com.velreren.video.iv.R.layout.card_toast;
}
