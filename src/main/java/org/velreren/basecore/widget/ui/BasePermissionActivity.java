/*
 * Base activity that applies the theme on create and on configuration change, and routes runtime
 * permission results to callbacks. Each result first goes to every registered listener, then to
 * one of two legacy slots: a single-permission check callback paired with the permission it waits
 * for, or a one-shot multi-permission callback. Each legacy slot holds one request, so a new
 * request replaces an unanswered one. Saved-state bundles get their class loader set before the
 * framework restores from them.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.error.ErrorReporter;
import theme.ThemeHelper;
import org.velreren.base.BaseWindowSizeActivity;
import app.util2.PermissionUtils;
import helpers.ResourcesHelper;

public class BasePermissionActivity extends BaseWindowSizeActivity {

    /**
     * Set together with permissionCheckCallback by checkPermission, and cleared together with it
     * when a matching result arrives.
     */
    private String pendingPermission;
    /**
     * Rationale flag read before the request; it is compared with the flag read after the result
     * to compute needShowRequest.
     */
    private boolean showRationale;
    private PermissionResultCallback permissionCallback;
    private PermissionCheckCallback permissionCheckCallback;
    /**
     * Created on first registration; null means no listener has ever been added.
     */
    private List<PermissionResultCallback> permissionCallbacks;

    /**
     * 处理权限申请结果回调
     */
    private void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionCallbacks != null) {
            // Null entries are skipped, and there is no duplicate check, so a listener registered
            // twice runs twice.
            for (PermissionResultCallback callback : permissionCallbacks) {
                if (callback != null) {
                    callback.onPermissionResult(permissions, grantResults, requestCode);
                }
            }
        }
    }

    public void setStartActivityForResultCallback(StartActivityResultCallback callback) {
    }

    @Deprecated
    public void checkPermission(String permission, int requestCode, final PermissionCheckCallback callback) {
        String permissions[] = new String[1];
        permissions[0] = permission;
        // If the permission is already held, the callback answers at once with needShowRequest
        // false and no dialog is shown.
        if (PermissionUtils.hasPermission(this, permission)) {
            callback.onPermissionChecked(permission, true, false);
        } else {
            pendingPermission = permission;
            permissionCheckCallback = callback;
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            // requestCode is passed through but not checked when the result arrives; the result is
            // matched by permission name only.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Deprecated
    public void checkPermissions(int requestCode, String[] permissions, PermissionResultCallback callback) {
        // Replaces any earlier callback still waiting; this callback is called only for a result
        // that holds more than one permission.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void registerPermissionsResultCallback(PermissionResultCallback callback) {
        if (permissionCallbacks == null) {
            permissionCallbacks = new ArrayList<>();
        }
        permissionCallbacks.add(callback);
    }

    public void unregisterPermissionsResultCallback(PermissionResultCallback callback) {
        if (permissionCallbacks != null) {
            // remove drops only the first matching entry.
            permissionCallbacks.remove(callback);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Falls back to ResourcesHelper when the framework returns null.
        return resources == null ? ResourcesHelper.obtainResources(this) : resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化主题
     * */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // A failure here is reported and startup continues.
        try {
            SavedStateClassLoaderFix.apply(this, savedInstanceState);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }

        // The theme is applied before super.onCreate, so it is in place before any layout is
        // inflated later.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeHelper.applyTheme(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatchPermissionResult(requestCode, permissions, grantResults);
        // Empty arrays, as for a cancelled request, skip the legacy callback. A single-permission
        // result skips it and leaves it in place, and goes to the pending check callback instead;
        // a multi-permission result calls it once and clears it.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (permissions.length == 1) {
                // A result for a different permission leaves the check callback and the pending
                // permission waiting.
                if (permissionCheckCallback != null && permissions[0].equals(pendingPermission)) {
                    PermissionCheckCallback checkCallback = permissionCheckCallback;
                    permissionCheckCallback = null;
                    pendingPermission = null;
                    // Worked case: a denial with rationale false before the request and false
                    // after it gives needShowRequest true; a true rationale from either check
                    // gives false.
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean needShowRequest = !granted && !showRationale
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    checkCallback.onPermissionChecked(permissions[0], granted, needShowRequest);
                }
                return;
            } else {
                if (permissionCallback == null) {
                    return;
                }
                permissionCallback.onPermissionResult(permissions,grantResults,requestCode);
                permissionCallback = null;
            }
        }
    }
}
