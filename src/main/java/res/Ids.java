package res;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class Ids {
    public static int menuRoot = com.velreren.video.iv.R.id.menuRoot;
    public static int saveButton = com.velreren.video.iv.R.id.saveButton;
    public static int saveDivider = com.velreren.video.iv.R.id.saveDivider;
    public static int shareDivider = com.velreren.video.iv.R.id.shareDivider;
    public static int shareButton = com.velreren.video.iv.R.id.shareButton;
    public static int cancelButton = com.velreren.video.iv.R.id.cancelButton;
}
