/*
 * Copies string resource ids from the app's R into static int fields, each read once when the
 * class is first loaded. Code that looks strings up through these fields gets whatever id R held
 * at that moment.
 */
package app.res3;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringRes {
    public static int errorText = com.velreren.video.iv.R.string.errorText;
    public static int noticeText = com.velreren.video.iv.R.string.noticeText;
    public static int hintText = com.velreren.video.iv.R.string.hintText;
    public static int promptText = com.velreren.video.iv.R.string.promptText;
    /**
     * The three channel names and the group name are kept together; a resource renamed in R must
     * be renamed here too, or this class stops compiling.
     */
    public static int downloadingChannelName = com.velreren.video.iv.R.string.downloadingChannelName;
    public static int downloadFinishChannelName = com.velreren.video.iv.R.string.downloadFinishChannelName;
    public static int environmentChannelName = com.velreren.video.iv.R.string.environmentChannelName;
    public static int channelGroupName = com.velreren.video.iv.R.string.channelGroupName;
    /**
     * Alert strings come in title and text pairs, one pair each for network, wireless and storage.
     */
    public static int networkAlertTitle = com.velreren.video.iv.R.string.networkAlertTitle;
    public static int networkAlertText = com.velreren.video.iv.R.string.networkAlertText;
    public static int wirelessAlertTitle = com.velreren.video.iv.R.string.wirelessAlertTitle;
    public static int wirelessAlertText = com.velreren.video.iv.R.string.wirelessAlertText;
    public static int storageAlertTitle = com.velreren.video.iv.R.string.storageAlertTitle;
    public static int storageAlertText = com.velreren.video.iv.R.string.storageAlertText;
    public static int downloadProgressTitle = com.velreren.video.iv.R.string.downloadProgressTitle;
    public static int downloadStartTitle = com.velreren.video.iv.R.string.downloadStartTitle;
    public static int spaceTitle = com.velreren.video.iv.R.string.spaceTitle;
    /**
     * Both ids are named as formats, so callers must pass the arguments the string resources
     * expect.
     */
    public static int vipLevelTitleFormat = com.velreren.video.iv.R.string.vipLevelTitleFormat;
    public static int randomTipFormat = com.velreren.video.iv.R.string.randomTipFormat;
    public static int downloadFinishTitle = com.velreren.video.iv.R.string.downloadFinishTitle;
}
