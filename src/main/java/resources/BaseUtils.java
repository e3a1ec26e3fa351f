package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class BaseUtils {
    public static int calendar = com.velreren.video.iv.R.drawable.permission_icon_calendar;
    public static int camera = com.velreren.video.iv.R.drawable.permission_icon_camera;
    public static int contacts = com.velreren.video.iv.R.drawable.permission_icon_contacts;
    public static int location = com.velreren.video.iv.R.drawable.permission_icon_location;
    public static int recordAudio = com.velreren.video.iv.R.drawable.permission_icon_recordAudio;
    public static int storage = com.velreren.video.iv.R.drawable.permission_icon_storage;
}
