package resids2;

/**
 * Styleable array and attribute indexes of FontSizeTextView, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class AppLogger {
    public static int[] styleable = com.velreren.video.iv.R.styleable.FontSizeTextView;
    public static int sizeLevel = com.velreren.video.iv.R.styleable.FontSizeTextView_sizeLevel;
    public static int fontKey = com.velreren.video.iv.R.styleable.FontSizeTextView_fontKey;
    public static int heightL = com.velreren.video.iv.R.styleable.FontSizeTextView_heightL;
    public static int heightXL = com.velreren.video.iv.R.styleable.FontSizeTextView_heightXL;
    public static int heightXXL = com.velreren.video.iv.R.styleable.FontSizeTextView_heightXXL;
    public static int heightElder = com.velreren.video.iv.R.styleable.FontSizeTextView_heightElder;
    public static int heightExtra = com.velreren.video.iv.R.styleable.FontSizeTextView_heightExtra;
}
