/*
 * Receives the outcome of one permission check from BasePermissionActivity.checkPermission.
 */
package org.velreren.basecore.widget.ui;

public interface PermissionCheckCallback {

    /**
     * @param needShowRequest 是否需要弹框请求获取
     */
    void onPermissionChecked(String permission, boolean granted, boolean needShowRequest);
}
