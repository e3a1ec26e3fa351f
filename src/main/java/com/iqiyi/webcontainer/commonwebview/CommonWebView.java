package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.velreren.basecore.widget.ui.PermissionResultCallback;

import app.phone.PermissionHost;

/**
 * The web page activity that pages are opened in by name (action
 * "org.velreren.video.CommonWebView"): the web container, which can also ask for permissions on a
 * page's behalf (the calendar bridge does).
 */
public class CommonWebView extends QYWebContainer implements PermissionHost {

    /** The caller of the permission request in flight; a new request replaces it. */
    private PermissionResultCallback permissionCallback;
    private int permissionRequestCode = -1;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void checkPermissions(int code, String[] permissions, PermissionResultCallback callback) {
        permissionCallback = callback;
        permissionRequestCode = code;
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback callback = permissionCallback;
        if (callback != null && requestCode == permissionRequestCode) {
            permissionCallback = null;
            permissionRequestCode = -1;
            callback.onPermissionResult(permissions, grantResults, requestCode);
        }
    }
}
