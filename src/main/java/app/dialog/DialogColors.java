package app.dialog;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogColors {
    public static int clr_global_first = com.velreren.video.iv.R.color.clr_global_first;
    public static int clr_global_second = com.velreren.video.iv.R.color.clr_global_second;
    public static int clr_global_third = com.velreren.video.iv.R.color.clr_global_third;
    public static int clr_global_fourth = com.velreren.video.iv.R.color.clr_global_fourth;
    public static int clr_global_fifth = com.velreren.video.iv.R.color.clr_global_fifth;
    public static int clr_t_emphasis = com.velreren.video.iv.R.color.clr_t_emphasis;
}
