package app.dialog;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogStyles {
    public static int dialog_with_title_AlertDialog = com.velreren.video.iv.R.style.dialog_with_title_AlertDialog;
}
