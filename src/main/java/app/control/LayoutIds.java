package app.control;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int seek_time_view = com.velreren.video.iv.R.layout.seek_time_view;
    public static int seek_view = com.velreren.video.iv.R.layout.seek_view;
    public static int seek_view_compact = com.velreren.video.iv.R.layout.seek_view_compact;
}
