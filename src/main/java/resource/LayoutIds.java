package resource;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class LayoutIds {
    public static int discovery_ip_content_row = com.velreren.video.iv.R.layout.discovery_ip_content_row;
}
