package app.bootstrap;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ToastUtil {
    public static int agreementContent = com.velreren.video.iv.R.string.agreement_content;
}
