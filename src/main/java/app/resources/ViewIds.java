package app.resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int closeTip = com.velreren.video.iv.R.id.closeTip;
    public static int interactTip = com.velreren.video.iv.R.id.interactTip;
    public static int audio_buy_back_img = com.velreren.video.iv.R.id.audio_buy_back_img;
    public static int audio_buy_tip_text = com.velreren.video.iv.R.id.audio_buy_tip_text;
    public static int audio_buy_video_mode_btn = com.velreren.video.iv.R.id.audio_buy_video_mode_btn;
    public static int audio_buy_btn = com.velreren.video.iv.R.id.audio_buy_btn;
    public static int audio_buy_vip_layout = com.velreren.video.iv.R.id.audio_buy_vip_layout;
}
