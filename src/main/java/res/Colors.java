package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Colors {
    public static int extra_label_text = com.velreren.video.iv.R.color.extra_label_text;
    public static int guide_disabled = com.velreren.video.iv.R.color.guide_disabled;
    public static int guide_enabled = com.velreren.video.iv.R.color.guide_enabled;
    public static int label_text = com.velreren.video.iv.R.color.label_text;
    public static int reply_background = com.velreren.video.iv.R.color.reply_background;
    public static int reply_text = com.velreren.video.iv.R.color.reply_text;
    public static int rhyme_highlight = com.velreren.video.iv.R.color.rhyme_highlight;
    public static int tag_background = com.velreren.video.iv.R.color.tag_background;
    public static int tag_gradient_end = com.velreren.video.iv.R.color.tag_gradient_end;
    public static int tag_gradient_start = com.velreren.video.iv.R.color.tag_gradient_start;

    public static int darkPhotoBg = com.velreren.video.iv.R.color.auto_loop_photo_bg_dark;
    public static int lightPhotoBg = com.velreren.video.iv.R.color.auto_loop_photo_bg_light;
}
