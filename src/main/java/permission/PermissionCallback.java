/*
 * Callback reporting whether a permission was granted, with the module and business name it
 * concerned.
 */
package permission;

public interface PermissionCallback {

    void onResult(boolean granted, String module, String bizName);

}
