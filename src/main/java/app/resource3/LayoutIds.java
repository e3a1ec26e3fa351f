package app.resource3;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int actImLabelView = com.velreren.video.iv.R.layout.actImLabelView;
    public static int actUnlockDialog = com.velreren.video.iv.R.layout.actUnlockDialog;
    public static int rollingPrice = com.velreren.video.iv.R.layout.rollingPrice;
    public static int vipAnimationView = com.velreren.video.iv.R.layout.vipAnimationView;
    public static int vipCountTimerView = com.velreren.video.iv.R.layout.vipCountTimerView;
    public static int vipCountTimerView2 = com.velreren.video.iv.R.layout.vipCountTimerView2;
    public static int vipCountTimerView3 = com.velreren.video.iv.R.layout.vipCountTimerView3;
    public static int vipSendOnePackageView = com.velreren.video.iv.R.layout.vipSendOnePackageView;
    public static int vipSendThreePackageView = com.velreren.video.iv.R.layout.vipSendThreePackageView;
    public static int vipSendTwoPackageView = com.velreren.video.iv.R.layout.vipSendTwoPackageView;
    public static int vipTearRedPackageView = com.velreren.video.iv.R.layout.vipTearRedPackageView;
    public static int coverItem = com.velreren.video.iv.R.layout.coverItem;
}
