package r8;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    public static int firstSuggestionId = com.velreren.video.iv.R.id.firstSuggestionId;
    public static int secondSuggestionId = com.velreren.video.iv.R.id.secondSuggestionId;
    public static int dividerId = com.velreren.video.iv.R.id.dividerId;
}
