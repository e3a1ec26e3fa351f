/*
 * Maps an Android permission name to a fixed title and message pair for the permission tip. Both
 * methods test the same groups in the same order, so the title and message for one permission
 * always belong together. Read and write storage share one text, as do fine and coarse location.
 * The Context argument is not read, and the texts are string literals rather than resources.
 */
package com.iqiyi.webview.webcore.pemission;

import android.Manifest;
import android.content.Context;

/**
 * Title and message of the tip shown while a web page waits for a system permission, telling the
 * user what the page needs it for. Permissions without their own text get a general one.
 */
public class PermissionNotificationManager {

    /**
     * One shared, eagerly built instance; it holds no state.
     */
    private static final PermissionNotificationManager INSTANCE = new PermissionNotificationManager();

    public static PermissionNotificationManager getInstance() {
        return INSTANCE;
    }

    public String getPermissionNotificationTitle(Context context, String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机权限使用说明";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "麦克风权限使用说明";
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储权限使用说明";
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "位置权限使用说明";
        }
        // Any other permission, null included, gets the general title; calling equals on the
        // constant never throws for null.
        return "权限使用说明";
    }

    public String getPermissionNotificationMessage(Context context, String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "用于拍摄照片或视频并上传到当前页面";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "用于录制声音或语音输入";
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "用于选择或保存图片、视频等文件";
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "用于向当前页面提供所在位置";
        }
        // Same general fallback as the title, so an unknown permission still gets a matching pair.
        return "当前页面需要此权限才能继续";
    }
}
