package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Anims {
    public static int enter = com.velreren.video.iv.R.anim.mix_container_enter;
    public static int exit = com.velreren.video.iv.R.anim.mix_container_exit;
}
