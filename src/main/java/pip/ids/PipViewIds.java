/*
 * Collects view resource ids as static int fields. The first twelve come from the package's R
 * class, and the remaining seven come from an R class in another package, referenced by its full
 * name.
 */
package pip.ids;

public final class PipViewIds {
    public static int viewIdItem1 = R.id.item_1;
    public static int viewIdItem2 = R.id.item_what_you_want_2;
    public static int viewIdItem3 = R.id.item_what_you_want_3;
    public static int viewIdItem4 = R.id.item_what_you_want_4;
    public static int viewIdItem5 = R.id.item_what_you_want_5;
    public static int viewIdItem6 = R.id.pip_key_6;
    public static int viewIdItem7 = R.id.pip_key_7;
    public static int viewIdItem8 = R.id.pip_key_8;
    public static int viewIdItem9 = R.id.pip_key_9;
    public static int viewIdItem10 = R.id.pip_key_10;
    public static int viewIdItem11 = R.id.pip_key_11;
    public static int viewIdItem12 = R.id.pip_control_view_12;

    /**
     * These ids come from the fully qualified R class, so they resolve against that module's
     * resources rather than the local R.
     */
    public static int bgImage = com.velreren.video.iv.R.id.bgImage;
    public static int titleText = com.velreren.video.iv.R.id.titleText;
    public static int subtitleText = com.velreren.video.iv.R.id.subtitleText;
    public static int actionText = com.velreren.video.iv.R.id.actionText;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int bottomView = com.velreren.video.iv.R.id.bottomView;
    public static int coverImage = com.velreren.video.iv.R.id.coverImage;
}
