/*
 * Gathers layout resource ids as public static, non-final int fields. The first eight come from
 * this package's R and the rest from the fully qualified R class, each read once when the class
 * initializes.
 */
package player3;

public final class LayoutIds {
    public static int layoutIdA = R.layout.activity_main;
    public static int layoutIdB = R.layout.browsing_activity;
    public static int layoutIdC = R.layout.drawer_level_one;
    public static int layoutIdD = R.layout.drawer_level_zero;
    public static int layoutIdE = R.layout.drawer_permission;
    public static int layoutIdF = R.layout.fragment_refresh;
    public static int layoutIdG = R.layout.fragment_root;
    public static int layoutIdH = R.layout.frame_list_item;

    /**
     * Unlike layoutIdA to layoutIdH, these names repeat the resource names of the layouts they
     * point to.
     */
    public static int unlockTaskLayout = com.velreren.video.iv.R.layout.unlock_task_layout;
    public static int loadMoreFooter = com.velreren.video.iv.R.layout.loadMoreFooter;
    public static int microPagerItem = com.velreren.video.iv.R.layout.microPagerItem;
    public static int vipBuyLayer = com.velreren.video.iv.R.layout.vipBuyLayer;
    public static int purchaseDialog = com.velreren.video.iv.R.layout.purchaseDialog;
    public static int refreshHeader = com.velreren.video.iv.R.layout.refreshHeader;

    public static int fragment_short_video_item = com.velreren.video.iv.R.layout.fragment_short_video_item;
}
