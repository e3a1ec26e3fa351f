package app.dialog;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogLayouts {
    public static int dialog_layout_1 = com.velreren.video.iv.R.layout.general_dialog_bottom_sheet;
    public static int dialog_layout_2 = com.velreren.video.iv.R.layout.general_dialog_alert;
    public static int dialog_layout_3 = com.velreren.video.iv.R.layout.general_dialog_alert_small;
    public static int dialog_layout_4 = com.velreren.video.iv.R.layout.general_dialog_alert_small_full;
    public static int dialog_layout_5 = com.velreren.video.iv.R.layout.general_dialog_sheet;
    public static int dialog_layout_6 = com.velreren.video.iv.R.layout.general_dialog_sheet_small;
}
