package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AnimRes {
    public static int exit_transition = com.velreren.video.iv.R.anim.exit_transition;
}
