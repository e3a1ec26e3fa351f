package playerres;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int video_background = com.velreren.video.iv.R.id.video_background;
    public static int no_wifi_container = com.velreren.video.iv.R.id.no_wifi_container;
    public static int message = com.velreren.video.iv.R.id.message;
    public static int mobile_container = com.velreren.video.iv.R.id.mobile_container;
    public static int header_back = com.velreren.video.iv.R.id.header_back;
    public static int btn_dismiss = com.velreren.video.iv.R.id.btn_dismiss;
    public static int player_mask_layer_view_tag_id_view_layer_type = com.velreren.video.iv.R.id.player_mask_layer_view_tag_id_view_layer_type;
    public static int loading_background = com.velreren.video.iv.R.id.loading_background;
    public static int back_img = com.velreren.video.iv.R.id.back_img;
    public static int moving_light = com.velreren.video.iv.R.id.moving_light;
    public static int loading_text = com.velreren.video.iv.R.id.loading_text;
    public static int bg_image_view = com.velreren.video.iv.R.id.bg_image_view;
}
