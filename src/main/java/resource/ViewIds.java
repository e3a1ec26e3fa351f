package resource;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int top_layout = com.velreren.video.iv.R.id.top_layout;
    public static int scroll_text_view = com.velreren.video.iv.R.id.scroll_text_view;
    public static int bg = com.velreren.video.iv.R.id.bg;
    public static int tag_imageview = com.velreren.video.iv.R.id.tag_imageview;
    public static int mask_bg = com.velreren.video.iv.R.id.mask_bg;
    public static int row_content = com.velreren.video.iv.R.id.row_content;
}
