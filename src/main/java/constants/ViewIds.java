package constants;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int DANMAKU_VIEW = com.velreren.video.iv.R.id.DANMAKU_VIEW;
}
