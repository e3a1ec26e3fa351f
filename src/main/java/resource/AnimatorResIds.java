package resource;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AnimatorResIds {
    public static int scroll_in = com.velreren.video.iv.R.anim.scroll_in;
    public static int scroll_out = com.velreren.video.iv.R.anim.scroll_out;
    public static int loop_in = com.velreren.video.iv.R.anim.loop_in;
    public static int loop_out = com.velreren.video.iv.R.anim.loop_out;
}
