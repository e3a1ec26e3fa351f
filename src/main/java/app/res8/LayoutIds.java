/*
 * Holds layout identifiers as mutable static ints: five fixed hex literals, then four aliases
 * copied from the layout entries of another package's generated R class.
 */
package app.res8;

public final class LayoutIds {
    public static int layoutIdA = 0x7f0c0295;

    public static int layoutIdB = 0x7f0c0305;

    public static int layoutIdC = 0x7f0c0306;

    public static int layoutIdD = 0x7f0c0307;

    public static int layoutIdE = 0x7f0c0308;

    public static int debugInfoLayout = com.velreren.video.iv.R.layout.debugInfoLayout;
    public static int watermark = com.velreren.video.iv.R.layout.watermark;
    public static int subtitleText = com.velreren.video.iv.R.layout.subtitleText;
    public static int subtitleContainer = com.velreren.video.iv.R.layout.subtitleContainer;
}
