/*
 * Exposes view ids from the app's R as public static fields, each copied once when the class is
 * first initialized. Because no field is final, code that assigns one changes the id that every
 * later reader gets.
 */
package app.dialog;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class DialogIds {
    /**
     * Each value is a generated resource id, so it can differ from one build to the next. Compare
     * it only with ids that also come from R, never with a number that was stored earlier.
     */
    public static int iv_dialog_icon = com.velreren.video.iv.R.id.iv_dialog_icon;
    public static int iv_dialog_close = com.velreren.video.iv.R.id.iv_dialog_close;
    public static int tv_dialog_title = com.velreren.video.iv.R.id.tv_dialog_title;
    public static int tv_dialog_message = com.velreren.video.iv.R.id.tv_dialog_message;
    public static int btn_dialog_positive = com.velreren.video.iv.R.id.btn_dialog_positive;
    public static int btn_dialog_neutral = com.velreren.video.iv.R.id.btn_dialog_neutral;
    public static int btn_dialog_negative = com.velreren.video.iv.R.id.btn_dialog_negative;
    public static int dialog_divider_top = com.velreren.video.iv.R.id.dialog_divider_top;
    public static int dialog_divider_middle = com.velreren.video.iv.R.id.dialog_divider_middle;
    public static int dialog_divider_bottom = com.velreren.video.iv.R.id.dialog_divider_bottom;
    public static int iv_dialog_image = com.velreren.video.iv.R.id.iv_dialog_image;
    public static int cb_dialog_check = com.velreren.video.iv.R.id.cb_dialog_check;
    public static int tv_dialog_check_label = com.velreren.video.iv.R.id.tv_dialog_check_label;
    public static int iv_dialog_check_icon = com.velreren.video.iv.R.id.iv_dialog_check_icon;
    public static int ll_dialog_panel_c = com.velreren.video.iv.R.id.ll_dialog_panel_c;
    public static int dialog_divider_split = com.velreren.video.iv.R.id.dialog_divider_split;
    public static int tv_dialog_subtitle = com.velreren.video.iv.R.id.tv_dialog_subtitle;
    public static int ll_dialog_panel_a = com.velreren.video.iv.R.id.ll_dialog_panel_a;
    public static int ll_dialog_panel_d = com.velreren.video.iv.R.id.ll_dialog_panel_d;
    public static int view_rect_bg = com.velreren.video.iv.R.id.view_rect_bg;
}
