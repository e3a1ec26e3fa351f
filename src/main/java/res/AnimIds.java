package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AnimIds {
    public static int bubble_effect = com.velreren.video.iv.R.anim.bubble_effect;
}
