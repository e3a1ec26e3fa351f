package x40;

/**
 * Styleable arrays and attribute indexes for this package, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class PanoramaStyleable {
    public static int[] panoramaAttrs = com.velreren.video.iv.R.styleable.panoramaAttrs;
    public static int imageResource = com.velreren.video.iv.R.styleable.panoramaAttrs_imageResource;
    public static int initialYaw = com.velreren.video.iv.R.styleable.panoramaAttrs_initialYaw;
    public static int initialPitch = com.velreren.video.iv.R.styleable.panoramaAttrs_initialPitch;
    public static int initialRoll = com.velreren.video.iv.R.styleable.panoramaAttrs_initialRoll;
    public static int gyroEnabled = com.velreren.video.iv.R.styleable.panoramaAttrs_gyroEnabled;
}
