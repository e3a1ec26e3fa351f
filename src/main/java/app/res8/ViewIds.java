/*
 * Holds identifiers as mutable static ints: six fixed hex literals, then seven aliases copied from
 * the id entries of another package's generated R class.
 */
package app.res8;

public final class ViewIds {
    public static int viewIdA = 0x7f09031a;

    public static int viewIdB = 0x7f090a39;

    public static int viewIdC = 0x7f090a41;

    public static int viewIdD = 0x7f090a42;

    public static int viewIdE = 0x7f090b3a;

    public static int viewIdF = 0x7f090b3b;

    /**
     * These copy the R.id values once, when ViewIds is first initialised, not at each read.
     */
    public static int debugInfoText = com.velreren.video.iv.R.id.debugInfoText;
    public static int primaryAnchor = com.velreren.video.iv.R.id.primaryAnchor;
    public static int secondaryAnchor = com.velreren.video.iv.R.id.secondaryAnchor;
    public static int textureView = com.velreren.video.iv.R.id.textureView;
    public static int surfaceView = com.velreren.video.iv.R.id.surfaceView;
    public static int waterMarkView = com.velreren.video.iv.R.id.waterMarkView;
    public static int vrWaterMarkView = com.velreren.video.iv.R.id.vrWaterMarkView;
}
