/*
 * Receives permission request results, with the request code passed last.
 */
package org.velreren.basecore.widget.ui;

/**
 * 权限申请结果
 */

public interface PermissionResultCallback {

    void onPermissionResult(String[] permissions, int[] grantResults, int requestcode);
}
