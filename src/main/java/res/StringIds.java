/*
 * Collects string resource ids, each copied from the app's R when StringIds is first initialized.
 * Field names mix camelCase, snake_case and upper case, and they do not always match the resource
 * name. When tracing where a string comes from, search by the R name rather than the field name.
 */
package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    /**
     * This field is named pipReplayTip but reads R.string.pip_replay_tip. Renaming that resource
     * makes this class fail to compile until the right side is changed too.
     */
    public static int pipReplayTip = com.velreren.video.iv.R.string.pip_replay_tip;

    /**
     * The name is upper case like a constant, yet the field is as writable as every other field
     * here.
     */
    public static int PIP_TIP_TEXT = com.velreren.video.iv.R.string.PIP_TIP_TEXT;
    public static int player_in_pip_mode = com.velreren.video.iv.R.string.player_in_pip_mode;
    public static int player_right_panel_coupon = com.velreren.video.iv.R.string.player_right_panel_coupon;
    public static int player_loading_speed_msg_format = com.velreren.video.iv.R.string.player_loading_speed_msg_format;
    public static int player_loading_speed_msg = com.velreren.video.iv.R.string.player_loading_speed_msg;
    public static int areaTextFormat = com.velreren.video.iv.R.string.areaTextFormat;
    public static int pipVipLabel = com.velreren.video.iv.R.string.pipVipLabel;
    public static int vip_buy_tip = com.velreren.video.iv.R.string.vip_buy_tip;
    public static int buy_price_format = com.velreren.video.iv.R.string.buy_price_format;
    public static int vip_button_text = com.velreren.video.iv.R.string.vip_button_text;
    public static int login_vip_tip = com.velreren.video.iv.R.string.login_vip_tip;
    public static int single_buy_tip = com.velreren.video.iv.R.string.single_buy_tip;
    public static int package_buy_text = com.velreren.video.iv.R.string.package_buy_text;
    public static int single_buy_text = com.velreren.video.iv.R.string.single_buy_text;
    public static int movie_buy_tip = com.velreren.video.iv.R.string.movie_buy_tip;
    public static int vip_price_format = com.velreren.video.iv.R.string.vip_price_format;
    public static int login_vip_tip_html = com.velreren.video.iv.R.string.login_vip_tip_html;
    public static int discount_price_format = com.velreren.video.iv.R.string.discount_price_format;
    public static int pip_mask_tip = com.velreren.video.iv.R.string.pip_mask_tip;
    public static int tennisLoginTip = com.velreren.video.iv.R.string.tennisLoginTip;
    public static int tennisBuyTip = com.velreren.video.iv.R.string.tennisBuyTip;
    public static int tennisPipTip = com.velreren.video.iv.R.string.tennisPipTip;
    public static int player_tip_pip_text = com.velreren.video.iv.R.string.player_tip_pip_text;
    public static int error_retry_exhausted = com.velreren.video.iv.R.string.error_retry_exhausted;
    public static int default_error_msg = com.velreren.video.iv.R.string.default_error_msg;
    /**
     * network_unavailable is a different resource from R.string.networkUnavailable, which
     * StringRes.networkUnavailable reads. Changing one string does not change the other.
     */
    public static int network_unavailable = com.velreren.video.iv.R.string.network_unavailable;
    /**
     * feedback_done and feedback are distinct resources and are resolved independently.
     */
    public static int feedback_done = com.velreren.video.iv.R.string.feedback_done;
    public static int feedback = com.velreren.video.iv.R.string.feedback;
    public static int diamond_button_default = com.velreren.video.iv.R.string.diamond_button_default;
    public static int player_timer_tip_cannot_control = com.velreren.video.iv.R.string.player_timer_tip_cannot_control;
    public static int qiyi_vip_buy = com.velreren.video.iv.R.string.qiyi_vip_buy;
    /**
     * Unlock texts come in Vip and NonVip forms of Title, SetTitle, Buy and SetBuy.
     * unlockVipOnlyTitle has no NonVip partner, so code that picks a NonVip counterpart must cover
     * that case.
     */
    public static int unlockVipOnlyTitle = com.velreren.video.iv.R.string.unlockVipOnlyTitle;
    public static int unlockVipSetTitle = com.velreren.video.iv.R.string.unlockVipSetTitle;
    public static int unlockVipTitle = com.velreren.video.iv.R.string.unlockVipTitle;
    public static int unlockVipBuy = com.velreren.video.iv.R.string.unlockVipBuy;
    public static int unlockVipSetBuy = com.velreren.video.iv.R.string.unlockVipSetBuy;
    public static int unlockNonVipSetTitle = com.velreren.video.iv.R.string.unlockNonVipSetTitle;
    public static int unlockNonVipTitle = com.velreren.video.iv.R.string.unlockNonVipTitle;
    public static int unlockNonVipBuy = com.velreren.video.iv.R.string.unlockNonVipBuy;
    public static int unlockNonVipSetBuy = com.velreren.video.iv.R.string.unlockNonVipSetBuy;
    public static int defaultPasswordTitle = com.velreren.video.iv.R.string.defaultPasswordTitle;
    public static int defaultPrimaryButtonText = com.velreren.video.iv.R.string.defaultPrimaryButtonText;
    public static int secondaryButtonText = com.velreren.video.iv.R.string.secondaryButtonText;
    /**
     * defaultErrorTitle and default_error_msg above are separate resources, and each one is read
     * on its own.
     */
    public static int defaultErrorTitle = com.velreren.video.iv.R.string.defaultErrorTitle;
    /**
     * A field added here compiles only if the matching R.string entry exists, because each value
     * is read directly from R.
     */
    public static int pipConcurrentTip = com.velreren.video.iv.R.string.pipConcurrentTip;
}
