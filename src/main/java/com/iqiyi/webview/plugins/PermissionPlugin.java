/*
 * Serves a "Permission" bridge that checks and requests location, camera and storage permissions
 * for page script. A "GeoLocation" request stores the call in pendingCall, shows an explanatory
 * popup on the UI thread, and asks the system using request code 10012.
 * handleRequestPermissionsResult then dismisses the popup and settles the stored call. A request
 * without a permission name goes instead through ScenePermissionHelper, whose callback settles the
 * call directly through onScenePermissionResult without using pendingCall.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;

import app.popup.TipPopup;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import com.velreren.baselib.privacy.permission.PermissionRequest2;
import com.velreren.baselib.privacy.permission.ScenePermissionHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

@WebViewPlugin(name = "Permission", requestCodes = { 10012 })
public class PermissionPlugin extends Plugin {

    // Holds the call waiting for the system's answer to a GeoLocation request; a later request
    // overwrites it.
    private PluginCall pendingCall = null;
    // Popup shown while the system dialog is open. showPopup sets it, and it is dismissed when the
    // permission result arrives.
    private PopupWindow permissionPopup;

    private void dismissPopup() {
        permissionPopup.dismiss();
    }

    private void showPopup() {
        String title = PermissionNotificationManager.getInstance().getPermissionNotificationTitle(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        String content = PermissionNotificationManager.getInstance().getPermissionNotificationMessage(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Anchored to the activity's decor view, so showPopup has to run on the UI thread, which
        // is how requestPermission posts it.
        permissionPopup = TipPopup.showTip(getActivity().getWindow().getDecorView(), title, content);
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with no entries or with a different request code are ignored, and in that case
        // the pending call stays unsettled.
        if (grantResults != null && grantResults.length > 0 && requestCode == 10012) {
            if (getActivity() != null && permissionPopup != null) {
                getActivity().runOnUiThread(() -> dismissPopup());
            }
            // Only the first grant result is checked, which matches the single permission that
            // requestPermission asks for.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JSObject ret = new JSObject();
                ret.put("hasPermission", true);
                pendingCall.resolve(ret);
            } else {
                pendingCall.reject("requestPermission fail");
            }
        }
    }

    @PluginMethod
    public void hasPermission(final PluginCall call) {
        final String permission = call.getData().getString("permission");
        Boolean hasPermission = null;
        // Only "GeoLocation" is recognized. Any other name, or no name, leaves hasPermission null
        // and the call is rejected.
        if ("GeoLocation".equals(permission)) {
            boolean result =  LocationHelper.hasLocationPermission(QyContext.getAppContext());
            hasPermission = result;
        }
        if (hasPermission != null) {
            JSObject ret = new JSObject();
            ret.put("hasPermission",  hasPermission);
            call.resolve(ret);
        } else {
            call.reject("权限类型不支持");
        }
    }

    @PluginMethod
    public void requestPermission(final PluginCall call) {
        final String permission = call.getData().getString("permission");
        // An empty or missing permission name selects the scene flow, which is driven by the type
        // field.
        if (TextUtils.isEmpty(permission)) {
            requestScenePermission(call);
        } else {
            if (TextUtils.equals(permission, "GeoLocation")) {
                pendingCall = call;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showPopup());
                }
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10012);
            } else {
                call.reject("no support request this permission:" + permission);
            }
        }
    }

    private void requestScenePermission(final PluginCall call) {
        try {
            // Any exception thrown while reading fields or building the request is caught below
            // and turns into a rejection carrying its message.
            int type = call.getData().getInt("type");
            String scene = call.getData().getString("scene");
            String title = call.getData().getString("sceneGuideAlertTitle");
            String content = call.getData().getString("sceneGuideAlertMessage");
            Map<String, String> params = new HashMap<>();
            params.put("biz_name", "biz_cinema");
            params.put("module_name", "webview");
            String[] permissions = null;
            // Type 3 maps to fine location, 4 to camera, and 5 to storage read plus write. Other
            // types leave permissions null.
            if (type == 3) {
                permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            } else if (type == 4) {
                permissions = new String[] {Manifest.permission.CAMERA};
            } else if (type == 5) {
               permissions = new String[] {
                       Manifest.permission.READ_EXTERNAL_STORAGE,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE
               };
            }
            // permissions is reassigned above, so this unchanging copy is what the callback lambda
            // is allowed to capture.
            String[] finalPermissions = permissions;
            ScenePermissionHelper.requestPermissionsWithUi(
                    new PermissionRequest2.Builder(getContext())
                            .setSceneType(scene)
                            .setBizParams(params)
                            .setPermissions(permissions)
                            .setSceneTitle(title)
                            .setSceneContent(content)
                            .setCallback((grantedList, result) -> onScenePermissionResult(finalPermissions, call, grantedList, result))
                            .build());
        } catch (Exception e) {
            call.reject("requestScenePermission fail:" + e.getMessage());
        }
    }

    private static void onScenePermissionResult(String[] permissions, PluginCall call, List grantedList, String result) {
        // Success needs every requested permission to appear in grantedList. For example, with
        // type 5 and only read granted, the call rejects. On success both status fields are fixed
        // at 2.
        if (grantedList != null && grantedList.containsAll(Arrays.asList(permissions))) {
            JSObject ret = new JSObject();
            ret.put("hasPermission", true);
            ret.put("sysStatus", 2);
            ret.put("sceneStatus", 2);
            call.resolve(ret);
        } else {
            call.reject("requestPermission fail");
        }
    }
}
