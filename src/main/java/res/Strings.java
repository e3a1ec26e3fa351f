package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Strings {
    public static int imageSaved = com.velreren.video.iv.R.string.web_image_saved;
    public static int shareImage = com.velreren.video.iv.R.string.web_share_image;
}
