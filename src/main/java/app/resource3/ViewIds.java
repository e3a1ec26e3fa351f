/*
 * Copies view ids from the app's R into static int fields, read once when the class is first
 * loaded. The fields fall into groups whose prefixes (imLabel, unlock, price, timer, packet,
 * cover) match the layout names in LayoutIds of this package.
 */
package app.resource3;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    /**
     * Title and list of the layout named actImLabelView by its prefix.
     */
    public static int imLabelTitle = com.velreren.video.iv.R.id.imLabelTitle;
    public static int imLabelList = com.velreren.video.iv.R.id.imLabelList;
    /**
     * Ids of the unlock group; close carries no prefix, so it cannot be told from its name which
     * layout holds it.
     */
    public static int unlockIcon = com.velreren.video.iv.R.id.unlockIcon;
    public static int close = com.velreren.video.iv.R.id.close;
    public static int unlockTitle = com.velreren.video.iv.R.id.unlockTitle;
    public static int unlockSubTitle = com.velreren.video.iv.R.id.unlockSubTitle;
    public static int unlockButton = com.velreren.video.iv.R.id.unlockButton;
    public static int unlockDesc = com.velreren.video.iv.R.id.unlockDesc;
    /**
     * Primary and secondary price, matching the rollingPrice layout by name.
     */
    public static int pricePrimary = com.velreren.video.iv.R.id.pricePrimary;
    public static int priceSecondary = com.velreren.video.iv.R.id.priceSecondary;
    public static int container = com.velreren.video.iv.R.id.container;
    public static int animationContainer = com.velreren.video.iv.R.id.animationContainer;
    public static int animationImage = com.velreren.video.iv.R.id.animationImage;
    /**
     * Timer fields: countTimerText plus title, price, tag, description, time, button and badge,
     * matching the three vipCountTimerView layouts by name.
     */
    public static int countTimerText = com.velreren.video.iv.R.id.countTimerText;
    public static int timerTitle = com.velreren.video.iv.R.id.timerTitle;
    public static int timerPrice = com.velreren.video.iv.R.id.timerPrice;
    public static int timerTag = com.velreren.video.iv.R.id.timerTag;
    public static int timerDesc = com.velreren.video.iv.R.id.timerDesc;
    public static int timerTime = com.velreren.video.iv.R.id.timerTime;
    public static int timerButton = com.velreren.video.iv.R.id.timerButton;
    public static int timerBadge = com.velreren.video.iv.R.id.timerBadge;
    /**
     * Packet image, amount, unit, title, tip and animation, matching the package and red package
     * layouts by name.
     */
    public static int packetImage = com.velreren.video.iv.R.id.packetImage;
    public static int packetAmount = com.velreren.video.iv.R.id.packetAmount;
    public static int packetUnit = com.velreren.video.iv.R.id.packetUnit;
    public static int packetTitle = com.velreren.video.iv.R.id.packetTitle;
    public static int packetTip = com.velreren.video.iv.R.id.packetTip;
    public static int packetAnimation = com.velreren.video.iv.R.id.packetAnimation;
    /**
     * Container and title of the coverItem layout by name.
     */
    public static int coverContainer = com.velreren.video.iv.R.id.coverContainer;
    public static int coverTitle = com.velreren.video.iv.R.id.coverTitle;
}
