package app.dialog;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogDrawables {
    public static int drawable_d01 = com.velreren.video.iv.R.drawable.dialog_panel_bg_dark;
    public static int drawable_d02_0 = com.velreren.video.iv.R.drawable.dialog_panel_bg_light;
    public static int drawable_d03 = com.velreren.video.iv.R.drawable.dialog_panel_bg_content;
    public static int drawable_d04 = com.velreren.video.iv.R.drawable.dialog_sheet_bg_dark;
    public static int drawable_global_primary = com.velreren.video.iv.R.drawable.dialog_sheet_bg;
}
