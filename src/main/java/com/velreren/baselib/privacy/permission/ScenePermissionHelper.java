/*
 * Static entry points that decide whether a permission may be used in a named scene and, when it
 * may not yet, start the page that asks the user. Apart from openContactsPage, the request methods
 * first check the scene against the policy in PrivacyPermissionHelper. Depending on the method,
 * they then check the system grant and whether the scene was already accepted; outside the
 * packages that isQiyiApp recognizes, scene acceptance is not required. Each page is started by
 * implicit action within the app's own package through SceneIntentLauncher. The caller's callback
 * is queued first in the matching manager, whose receiver later delivers the result.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Map;

import app.core.compat.ActivityStartHook;
import app.logging.Logger2;
import permission.PermissionTimeStore;
import permission.LocationInfo;
import permission.LocationProvider;
import permission.LocationRequest;
import permission.PermissionCallback;
import permission.PrivacyPermissionHelper;
import privacy2.TelephonyUtils;
import appstate.AppStateUtils;
import resources.StringUtils2;

public class ScenePermissionHelper {
    /**
     * Set on the first isQiyiApp call from that context's package name and kept for the rest of
     * the process.
     */
    private static volatile Boolean qiyiAppCache = null;

    /**
     * Returns the code of the first failing check. 304 means the policy rejects the scene, 303
     * that the system permission is missing, and 302 that the main app has not recorded the scene.
     * 301 covers both a non-main app and a fully accepted scene. Example: granted permission, main
     * app, scene not recorded gives 302.
     */
    public static int checkScene(String sceneType, Map<String, String> bizParams, Context context, String permission) {
        if (!PrivacyPermissionHelper.checkPermission(sceneType, bizParams, permission)) {
            return 304;
        } else if (!TelephonyUtils.hasPermission(context, permission)) {
            return 303;
        } else if (!isQiyiApp(context)) {
            return 301;
        } else if (!PrivacyPermissionHelper.isPermissionSet(context, permission, sceneType)) {
            return 302;
        } else {
            return 301;
        }
    }

    /**
     * Picks a string resource by the permission's group, and for location also by scene. Example:
     * group LOCATION with scene "cinema" returns the locationContentCinema text. "mini_app" and
     * unlisted location scenes return "" without logging, while an unknown group is logged and
     * also returns "".
     */
    public static String getSystemContent(String sceneType, Map<String, String> bizParams, Context context, String permission) {
        String group = PrivacyPermissionHelper.toPermissionGroup(permission);
        int resId;
        if ("CAMERA".equals(group)) {
            resId = StringUtils2.systemContentCamera;
        } else if ("LOCATION".equals(group)) {
            if ("recommend".equals(sceneType)) {
                resId = StringUtils2.locationContentRecommend;
            } else if ("cinema".equals(sceneType)) {
                resId = StringUtils2.locationContentCinema;
            } else if ("weather".equals(sceneType)) {
                resId = StringUtils2.locationContentWeather;
            } else if ("create_center".equals(sceneType)) {
                resId = StringUtils2.locationContentCreateCenter;
            } else if ("mini_app".equals(sceneType)) {
                return "";
            } else if ("wallet".equals(sceneType)) {
                resId = StringUtils2.locationContentWallet;
            } else {
                return "";
            }
        } else if ("RECORD_AUDIO".equals(group)) {
            resId = StringUtils2.systemContentRecordAudio;
        } else if ("CONTACTS".equals(group)) {
            resId = StringUtils2.systemContentContacts;
        } else if ("STORAGE".equals(group)) {
            resId = StringUtils2.systemContentStorage;
        } else if ("CALENDAR".equals(group)) {
            resId = StringUtils2.systemContentCalendar;
        } else {
            Logger2.log("PrivacyPermission", "getSystemPermissionContent is NULL:", permission);
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Uses the same group mapping as getSystemContent, with one title per group and no
     * scene-specific variant.
     */
    public static String getSystemTitle(String sceneType, Map<String, String> bizParams, Context context, String permission) {
        String group = PrivacyPermissionHelper.toPermissionGroup(permission);
        int resId;
        if ("CAMERA".equals(group)) {
            resId = StringUtils2.systemTitleCamera;
        } else if ("LOCATION".equals(group)) {
            resId = StringUtils2.systemTitleLocation;
        } else if ("RECORD_AUDIO".equals(group)) {
            resId = StringUtils2.systemTitleRecordAudio;
        } else if ("CONTACTS".equals(group)) {
            resId = StringUtils2.systemTitleContacts;
        } else if ("STORAGE".equals(group)) {
            resId = StringUtils2.systemTitleStorage;
        } else if ("CALENDAR".equals(group)) {
            resId = StringUtils2.systemTitleCalendar;
        } else {
            Logger2.log("PrivacyPermission", "getSystemPermissionTitle is NULL:", permission);
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Whether the scene explanation dialog is shown before a system permission is used: only in
     * the main app packages (see isQiyiApp); elsewhere a granted permission counts for every scene.
     */
    public static boolean isSceneDialogEnabled(Context context) {
        return context != null && isQiyiApp(context);
    }

    public static boolean isQiyiApp(Context context) {
        // Only the first caller's context is read, so that first call needs a non-null context;
        // later calls ignore the argument.
        if (qiyiAppCache == null) {
            String packageName = context.getPackageName();
            qiyiAppCache = "com.velreren.video".equals(packageName) || "com.velreren.video.pad".equals(packageName);
        }
        return qiyiAppCache;
    }

    /**
     * Does nothing unless both arguments are given. The callback is queued before the start, so
     * the receiver created by getInstance is in place when the page replies.
     */
    public static void openContactsPage(Context context, PermissionCallback callback) {
        if (context == null || callback == null) {
            return;
        }

        ContactPermissionManager.getInstance(context).addListener(callback);
        String action = "org.velreren.android.video.activitys.PrivacyContactsActivity";
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets a context that is not an Activity start the page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SceneIntentLauncher.start(context, intent);
    }

    /**
     * @param requestCode 参考<code>androidx.core.app.ActivityCompat.requestPermissions</code>的编码值
     */
    public static int requestPermissions(String sceneType, Map<String, String> bizParams, Activity activity, String[] permissions, int requestCode) {
        if (!PrivacyPermissionHelper.checkAllPermissions(sceneType, bizParams, permissions)) {
            return 203;
        }

        boolean shouldShowRationals = true;
        for (String permission : permissions) {
            // Every permission must allow a request. Example: with CAMERA allowed and RECORD_AUDIO
            // not, the flag ends false and nothing is requested.
            shouldShowRationals = shouldShowRationals && PermissionTimeStore.getInstance().isRequestAllowed(activity, permission);
        }
        if (shouldShowRationals) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return 201;
        } else {
            return 202;
        }
    }

    /**
     * Throws on a missing context, an empty permission array or a scene the policy rejects. If
     * every permission is already granted and the scene is accepted or not required, the callback
     * is answered at once. Otherwise the privacy permission page starts, and its result comes
     * later through PrivacyPermissionManager.
     */
    public static void requestPermissionsWithUi(PermissionRequest2 request) {
        Context context = request.getContext();
        if (context == null) {
            throw new RuntimeException("context is NULL");
        }
        String[] permissions = request.getPermissions();
        if (permissions == null || permissions.length == 0) {
            throw new RuntimeException("permissions is NULL");
        }
        String sceneType = request.getSceneType();
        Map<String, String> bizParams = request.getBizParams();
        if (!PrivacyPermissionHelper.checkAllPermissions(sceneType, bizParams, permissions)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|" + Arrays.asList(permissions));
        }

        PermissionRequest2.PermissionResultCallback callback = request.getCallback();

        // 判断权限是否已经获取，
        boolean hasPermitted = true;
        for (String permission : permissions) {
            // A single missing grant is enough to send the request through the page.
            hasPermitted = hasPermitted && (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        // Only the first permission's scene state is consulted, and the shortcut reports every
        // requested permission as granted.
        if (hasPermitted && (PrivacyPermissionHelper.isPermissionSet(context, permissions[0], sceneType) || !isQiyiApp(context))) {
            if (callback != null) {
                callback.onResult(Arrays.asList(permissions), "permissions has granted");
            }
            return;
        }

        String sceneTitle = request.getSceneTitle();
        String sceneContent = request.getSceneContent();
        String systemTitle = request.getSystemTitle();
        String systemContent = request.getSystemContent();
        int style = request.getStyle();
        String timeLimitTitle = request.getTimeLimitTitle();
        String timeLimitContent = request.getTimeLimitContent();
        boolean allowTimeLimitGuide = request.isAllowTimeLimitGuide();

        String action = "org.velreren.android.video.activitys.PrivacyPermissionActivity";
        Intent intent = new Intent(action);
        intent.setPackage(request.getContext().getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each empty text is replaced by a default derived from the first permission and the
        // scene.
        intent.putExtra("scene_dialog_title", TextUtils.isEmpty(sceneTitle) ? PrivacyPermissionHelper.getPermissionDialogText(context, permissions[0], sceneType) : sceneTitle);
        intent.putExtra("scene_dialog_content", TextUtils.isEmpty(sceneContent) ? PrivacyPermissionHelper.getSceneContent(context, permissions[0], sceneType) : sceneContent);
        intent.putExtra("system_dialog_title", TextUtils.isEmpty(systemTitle) ? getSystemTitle(sceneType, bizParams, context, permissions[0]) : systemTitle);
        intent.putExtra("system_dialog_content", TextUtils.isEmpty(systemContent) ? getSystemContent(sceneType, bizParams, context, permissions[0]) : systemContent);
        intent.putExtra("system_dialog_time_limit_title", TextUtils.isEmpty(timeLimitTitle) ? PrivacyPermissionHelper.getDefaultTip(context, permissions[0], sceneType) : timeLimitTitle);
        intent.putExtra("system_dialog_time_limit_content", TextUtils.isEmpty(timeLimitContent) ? PrivacyPermissionHelper.getPermissionDescription(context, permissions[0], sceneType) : timeLimitContent);
        intent.putExtra("allow_time_limit_guide", allowTimeLimitGuide);
        intent.putExtra("scene_type", sceneType);
        intent.putExtra("permissions", permissions);
        intent.putExtra("biz_name", bizParams.get("biz_name"));
        intent.putExtra("module_name", bizParams.get("module_name"));
        intent.putExtra("style", style);
        // Queued before the start. A null callback is ignored by addListener, and the page's
        // result then reaches only other callbacks already queued.
        PrivacyPermissionManager.getInstance(context).addListener(callback);
        SceneIntentLauncher.start(context, intent);
    }

    /**
     * Throws when the policy rejects the scene. It returns null, and tells the listener so, when
     * neither fine nor coarse location is granted, when the main app has not recorded the scene,
     * or when the app is known to be in the background. Otherwise it returns what LocationProvider
     * gives for the request's type and timeout.
     */
    public static LocationInfo requestLocationInfo(LocationRequest request) {
        Context context = request.getContext();
        if (context == null) {
            throw new RuntimeException("context is NULL");
        }
        String sceneType = request.getScene();
        Map<String, String> bizParams = request.getParams();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (!PrivacyPermissionHelper.checkPermission(sceneType, bizParams, permission)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|" + "location");
        }

        request.getPolicy();
        // Either precision counts as permitted, although the policy check and the scene check both
        // use the fine permission.
        boolean hasPermitted = TelephonyUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                TelephonyUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasPermitted) {
            return answer(request, null);
        } else if (PrivacyPermissionHelper.isPermissionSet(context, Manifest.permission.ACCESS_FINE_LOCATION, sceneType) || !isQiyiApp(context)) {
            Boolean isBackgroundMode = AppStateUtils.isBackgroundMode();
            // An unknown app state is treated as foreground.
            if (isBackgroundMode == null || !isBackgroundMode) {
                int type = request.getType();
                long timeout = request.getTimeout();
                return LocationProvider.getInstance().requestLocation(context, type, timeout, asCallback(request));
            }
        }
        return answer(request, null);
    }

    /** The request's listener when it wants the fix, else null. */
    private static permission.LocationProvider.Callback asCallback(LocationRequest request) {
        Object listener = request.getListener();
        return listener instanceof permission.LocationProvider.Callback
                ? (permission.LocationProvider.Callback) listener : null;
    }

    /** Tells the request's listener that there is no fix this time, and answers it. */
    private static LocationInfo answer(LocationRequest request, LocationInfo info) {
        permission.LocationProvider.Callback callback = asCallback(request);
        if (callback != null) {
            callback.onLocation(info);
        }
        return info;
    }

    /**
     * A policy rejection returns without ever calling the callback. An accepted scene, or any
     * scene outside the main app, is answered true at once. Otherwise the explanation activity is
     * started and the answer arrives through SceneResultManager.
     */
    public static void requestScenePermission(String sceneType, Map<String, String> bizParams, Context context, String permission, String sceneDialogTitle, String sceneDialogContent, SceneResultCallback callback) {
        if (!PrivacyPermissionHelper.checkPermission(sceneType, bizParams, permission)) {
            return;
        } else if (PrivacyPermissionHelper.isPermissionSet(context, permission, sceneType) || !isQiyiApp(context)) {
            if (callback != null) {
                callback.onResult(true, "scene has granted");
            }
            return;
        }

        String action = "org.velreren.android.video.activitys.ScenePermissionActivity";
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These keys match what ScenePermissionActivity reads, and empty title or content fall
        // back to defaults for the permission and scene.
        intent.putExtra("title", TextUtils.isEmpty(sceneDialogTitle) ? PrivacyPermissionHelper.getPermissionDialogText(context, permission, sceneType) : sceneDialogTitle);
        intent.putExtra("content", TextUtils.isEmpty(sceneDialogContent) ? PrivacyPermissionHelper.getSceneContent(context, permission, sceneType) : sceneDialogContent);
        intent.putExtra("scene_type", sceneType);
        intent.putExtra("permission", permission);
        intent.putExtra("biz_name", bizParams.get("biz_name"));
        intent.putExtra("module_name", bizParams.get("module_name"));
        // Queued before the start so that an early result is not missed. Every queued callback
        // shares the next result broadcast.
        SceneResultManager.getInstance(context).addListener(callback);
        SceneIntentLauncher.start(context, intent);
    }

    public interface SceneResultCallback {
        void onResult(boolean result, String reason);
    }

    public static class SceneIntentLauncher {
        public static void start(Context context, Intent intent) {
            // hookIntent may rewrite the intent or return null. On null nothing starts, and a
            // callback queued by the caller keeps waiting for a later broadcast.
            Intent newIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (newIntent == null) {
                return;
            }
            context.startActivity(newIntent);
        }
    }
}
