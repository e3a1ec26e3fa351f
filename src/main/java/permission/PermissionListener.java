package permission;

/**
 * Marker of an object that waits on a permission request (the old way to get the result, kept on
 * PermissionRequest2 as a deprecated setting; results now go to a PermissionCallback).
 */
public interface PermissionListener {
}
