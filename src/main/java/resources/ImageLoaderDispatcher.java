package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ImageLoaderDispatcher {
    public static int scenePermissionLayout = com.velreren.video.iv.R.layout.activity_scene_permission;
}
