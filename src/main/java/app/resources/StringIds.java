package app.resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringIds {
    public static int interactVipTip = com.velreren.video.iv.R.string.interactVipTip;
    public static int customVideoTip = com.velreren.video.iv.R.string.customVideoTip;
    public static int openVipText = com.velreren.video.iv.R.string.openVipText;
    public static int audio_buy_pip_tip = com.velreren.video.iv.R.string.audio_buy_pip_tip;
    public static int audio_buy_short_movie_tip = com.velreren.video.iv.R.string.audio_buy_short_movie_tip;
    public static int audio_buy_long_movie_tip = com.velreren.video.iv.R.string.audio_buy_long_movie_tip;
}
