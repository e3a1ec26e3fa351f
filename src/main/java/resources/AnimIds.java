package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AnimIds {
    public static int shake = com.velreren.video.iv.R.anim.shake;
}
