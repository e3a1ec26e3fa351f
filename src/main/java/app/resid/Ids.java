/*
 * Holds view id values as public, non-final static ints: twenty literal numbers, plus seventeen
 * fields copied from the app's generated R.id class when Ids is initialized.
 */
package app.resid;

public final class Ids {
    /**
     * These literals must match the ids in the built resource table, because unlike the R-based
     * fields below they do not follow the table when resources are regenerated.
     */
    public static int viewId01 = 2131296603;
    public static int viewId02 = 2131296893;
    public static int viewId03 = 2131297094;
    public static int viewId04 = 2131298191;
    public static int viewId05 = 2131298200;
    public static int viewId06 = 2131298216;
    public static int viewId07 = 2131298389;
    public static int viewId08 = 2131298522;
    public static int viewId09 = 2131298524;
    public static int viewId10 = 2131298525;
    public static int viewId11 = 2131298526;
    public static int viewId12 = 2131298527;
    public static int viewId13 = 2131298528;
    public static int viewId14 = 2131298529;
    public static int viewId15 = 2131298530;
    public static int viewId16 = 2131298531;
    public static int viewId17 = 2131298532;
    public static int viewId18 = 2131299425;
    public static int viewId19 = 2131300286;
    public static int viewId20 = 2131300287;

    /**
     * Each value is read from R.id once, when Ids is first initialized; since the fields are not
     * final, any code may reassign them and every reader sees the change.
     */
    public static int container = com.velreren.video.iv.R.id.container;
    public static int titleBar = com.velreren.video.iv.R.id.title_bar;
    public static int leftContainer = com.velreren.video.iv.R.id.leftContainer;
    public static int rightContainer = com.velreren.video.iv.R.id.rightContainer;
    public static int placeholder = com.velreren.video.iv.R.id.placeholder;
    public static int divider = com.velreren.video.iv.R.id.divider;
    public static int wrapped_content = com.velreren.video.iv.R.id.wrapped_content;
    public static int wrappedContentView = com.velreren.video.iv.R.id.wrappedContentView;
    public static int rightClose = com.velreren.video.iv.R.id.rightClose;
    public static int dragBlock = com.velreren.video.iv.R.id.dragBlock;
    public static int pop_container = com.velreren.video.iv.R.id.pop_container;
    public static int pop_mask = com.velreren.video.iv.R.id.pop_mask;
    public static int splitContent = com.velreren.video.iv.R.id.splitContent;
    public static int popBubble = com.velreren.video.iv.R.id.popBubble;
    public static int popContainer = com.velreren.video.iv.R.id.popContainer;
    public static int popClose = com.velreren.video.iv.R.id.popClose;
    public static int mixContainer = com.velreren.video.iv.R.id.mixContainer;
}
