/*
 * Decides whether a feature may use a runtime permission, builds the localized texts shown when
 * asking for it, and opens a system settings screen where the user can grant it. A check maps a
 * full Android permission name to one of six groups with toPermissionGroup, asks the matching
 * PermissionSwitches flag for the given switch key, and logs the lookup through EventLogger. It
 * then also requires the biz_name and module_name params to pass isBizValid against
 * PrivacyBizNames. The text methods reuse the same mapping and pick string resources by group and
 * scene; getSceneContent prefers a text stored in shared preferences. gotoPermissionSettings picks
 * a route from Build.BRAND: gotoMiuiPermission, gotoMeizuPermission and gotoHuaweiPermission fall
 * back to the standard app details screen, while gotoOppoPermission opens that screen itself with
 * extra permission data.
 */
package permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import appstate.AppStateUtils;
import policy.PermissionStrings;
import stats.EventLogger;
import app.logging.Logger2;
import app.error.ErrorReporter;

public class PrivacyPermissionHelper {

    /**
     * Builds a two-entry params map from bizName and localModule under the keys biz_name and
     * module_name, which are exactly the keys isBizValid later requires. A true result therefore
     * needs both values non-empty and bizName listed in PrivacyBizNames, on top of every switch
     * check passing.
     */
    public static boolean checkModulePermissions(String permissionGroupOrName, String bizName, String localModule,
            String[] permissionNames) {
        Map<String, String> params = new HashMap<>(2);
        params.put("biz_name", bizName);
        params.put("module_name", localModule);
        boolean ret = checkAllPermissions(permissionGroupOrName, params, permissionNames);
        return ret;
    }

    /**
     * A null permissionNames means a single check with no concrete name, which consults
     * PermissionSwitches.enabledPermissions. Otherwise the results are ANDed. Because &&
     * short-circuits, once one name fails the later names are neither checked nor logged. An empty
     * array skips the loop and returns true without any check, log or biz validation.
     */
    public static boolean checkAllPermissions(String permissionGroup, Map<String, String> params,
            String[] permissionNames) {
        boolean ret = true;
        if (permissionNames == null) {
            ret = checkPermission(permissionGroup, params, null);
        } else {
            for (String name : permissionNames) {
                ret = ret && checkPermission(permissionGroup, params, name);
            }
        }
        return ret;
    }

    /**
     * permissionGroup is the switch key handed to PermissionSwitches, while permissionName is a
     * full Android permission name that is mapped to a group to choose which switch to ask. For
     * example, "android.permission.CAMERA" maps to "CAMERA", so the result comes from
     * isCameraEnabled(permissionGroup) and the event "PrivacyPermission_CAMERA_" plus the key is
     * logged. A name that maps to none of the six groups leaves ret false.
     */
    public static boolean checkPermission(String permissionGroup,
            Map<String, String> params,
            String permissionName) {
        boolean ret = false;
        String permissionGroupName = "empty";
        if (TextUtils.isEmpty(permissionName)) {
            // no concrete permission given: check the list of enabled entries
            ret = PermissionSwitches.enabledPermissions.contains(permissionGroup);
            permissionGroupName = "empty";
        } else {
            // Several names share one switch: READ_MEDIA_IMAGES and WRITE_EXTERNAL_STORAGE, for
            // instance, both map to STORAGE, so both ask isStorageEnabled.
            permissionGroupName = toPermissionGroup(permissionName);
            if ("CAMERA".equals(permissionGroupName)) {
                ret = PermissionSwitches.isCameraEnabled(permissionGroup);
            } else if ("LOCATION".equals(permissionGroupName)) {
                ret = PermissionSwitches.isLocationEnabled(permissionGroup);
            } else if ("RECORD_AUDIO".equals(permissionGroupName)) {
                ret = PermissionSwitches.isRecordAudioEnabled(permissionGroup);
            } else if ("CONTACTS".equals((permissionGroupName))) {
                ret = PermissionSwitches.isContactsEnabled(permissionGroup);
            } else if ("STORAGE".equals(permissionGroupName)) {
                ret = PermissionSwitches.isStorageEnabled(permissionGroup);
            } else if ("CALENDAR".equals(permissionGroupName)) {
                ret = PermissionSwitches.isCalendarEnabled(permissionGroup);
            }
        }
        // The event is logged before biz validation, so every call records its switch lookup even
        // when the params later fail isBizValid. With no concrete name, the event reads
        // "PrivacyPermission_empty_" plus the key.
        EventLogger.log("PrivacyPermission_" + permissionGroupName + "_" + permissionGroup, params);
        // Both conditions must hold. Since && short-circuits, isBizValid inspects params only when
        // the switch check passed.
        if (ret && isBizValid(params)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callers must pass a full permission name, since it goes through toPermissionGroup; a group
     * id such as "CAMERA" would map to unkown_permission. A text stored under
     * "scene_content_<GROUP>#<scene>" in the qy_private_policy preferences takes priority. For
     * example, android.permission.CAMERA with scene "scan" reads "scene_content_CAMERA#scan". When
     * that value is missing or empty, the built-in resource description is returned, which is ""
     * for an unmatched group or scene.
     */
    public static String getSceneContent(Context context, String permissionGroupName, String scene) {
        String permissionGroup = toPermissionGroup(permissionGroupName);
        String preKey = "scene_content_" + permissionGroup + "#" + scene;
        String info = SharedPreferencesFactory.get(context, preKey, "", "qy_private_policy");
        if (!TextUtils.isEmpty(info)) {
            return info;
        }
        return getSceneDescription(context, scene, permissionGroup);
    }

    /**
     * Fills the dialog format resource with a scene label and the localized group name. Scene
     * labels are shared across groups: the create_center label serves five groups. An unmatched
     * scene leaves the label as "", which is still formatted in. For any of the six known groups,
     * scene must be non-null, because a switch or equals on a null String throws
     * NullPointerException.
     */
    public static String getPermissionDialogText(Context context, String permissionGroupName, String scene) {
        String dialogFormat = context.getResources().getString(PermissionStrings.dialog_format);
        String permissionGroup = toPermissionGroup(permissionGroupName);
        String sceneName = "";
        // Each group accepts the same scenes as the matching branch of getSceneDescription. A
        // scene added to only one of the two methods gets a label without a description, or the
        // reverse.
        if ("CAMERA".equals(permissionGroup)) {
            switch (scene) {
                case "auth":
                    sceneName = context.getResources().getString(PermissionStrings.scene_auth);
                    break;
                case "avatar":
                    sceneName = context.getResources().getString(PermissionStrings.scene_avatar);
                    break;
                case "comment":
                    sceneName = context.getResources().getString(PermissionStrings.scene_comment);
                    break;
                case "create_center":
                    sceneName = context.getResources().getString(PermissionStrings.scene_create_center);
                    break;
                case "im":
                    sceneName = context.getResources().getString(PermissionStrings.scene_im);
                    break;
                case "person_info":
                    sceneName = context.getResources().getString(PermissionStrings.scene_person_info);
                    break;
                case "person_space":
                    sceneName = context.getResources().getString(PermissionStrings.scene_person_space);
                    break;
                case "together":
                    sceneName = context.getResources().getString(PermissionStrings.scene_together);
                    break;
                case "wallet":
                    sceneName = context.getResources().getString(PermissionStrings.scene_wallet);
                    break;
                case "taodou_world":
                    sceneName = context.getResources().getString(PermissionStrings.scene_taodou_world);
                    break;
                case "scan":
                    sceneName = context.getResources().getString(PermissionStrings.scene_scan);
                    break;
                default:
                    break;
            }
        } else if ("LOCATION".equals(permissionGroup)) {
            switch (scene) {
                case "cinema":
                    sceneName = context.getResources().getString(PermissionStrings.scene_cinema);
                    break;
                case "mini_app":
                    sceneName = context.getResources().getString(PermissionStrings.scene_mini_app);
                    break;
                case "weather":
                    sceneName = context.getResources().getString(PermissionStrings.scene_weather);
                    break;
                case "create_center":
                    sceneName = context.getResources().getString(PermissionStrings.scene_create_center);
                    break;
                case "recommend":
                    sceneName = context.getResources().getString(PermissionStrings.scene_recommend);
                    break;
                case "wallet":
                    sceneName = context.getResources().getString(PermissionStrings.scene_wallet);
                    break;
                default:
                    break;
            }
        } else if ("RECORD_AUDIO".equals(permissionGroup)) {
            switch (scene) {
                case "ai_npc":
                    sceneName = context.getResources().getString(PermissionStrings.scene_ai_npc);
                    break;
                case "im":
                    sceneName = context.getResources().getString(PermissionStrings.scene_im);
                    break;
                case "player":
                    sceneName = context.getResources().getString(PermissionStrings.scene_player);
                    break;
                case "search":
                    sceneName = context.getResources().getString(PermissionStrings.scene_search);
                    break;
                case "create_center":
                    sceneName = context.getResources().getString(PermissionStrings.scene_create_center);
                    break;
                case "together":
                    sceneName = context.getResources().getString(PermissionStrings.scene_together);
                    break;
                default:
                    break;
            }
        } else if ("CONTACTS".equals(permissionGroup)) {
            // Only one scene is supported here, so a plain equals replaces the switch; it throws
            // on a null scene just as the switches do.
            if (scene.equals("create_center")) {
                sceneName = context.getResources().getString(PermissionStrings.scene_create_center);
            }
        } else if ("STORAGE".equals(permissionGroup)) {
            switch (scene) {
                case "create_center":
                    sceneName = context.getResources().getString(PermissionStrings.scene_create_center);
                    break;
                case "together":
                    sceneName = context.getResources().getString(PermissionStrings.scene_together);
                    break;
                case "wallpaper":
                    sceneName = context.getResources().getString(PermissionStrings.scene_wallpaper);
                    break;
                case "store_pic":
                    sceneName = context.getResources().getString(PermissionStrings.scene_store_pic);
                    break;
                case "comment":
                    sceneName = context.getResources().getString(PermissionStrings.scene_comment);
                    break;
                case "person_space":
                    sceneName = context.getResources().getString(PermissionStrings.scene_person_space);
                    break;
                case "im":
                    sceneName = context.getResources().getString(PermissionStrings.scene_im);
                    break;
                default:
                    break;
            }
        } else if ("CALENDAR".equals(permissionGroup)) {
            switch (scene) {
                case "shake":
                    sceneName = context.getResources().getString(PermissionStrings.scene_shake);
                    break;
                case "reserve":
                    sceneName = context.getResources().getString(PermissionStrings.scene_reserve);
                    break;
                default:
                    break;
            }
        }
        // The scene label is the first format argument and the group name the second.
        return String.format(dialogFormat, sceneName, getPermissionGroupName(context, permissionGroup));
    }

    /**
     * Fills the description format with the group name only, then appends the scene's built-in
     * description. Unlike getSceneContent, it never consults the stored override, and an unmatched
     * scene appends nothing.
     */
    public static String getPermissionDescription(Context context, String permissionGroupName, String scene) {
        String format = context.getResources().getString(PermissionStrings.description_format);
        String permissionGroup = toPermissionGroup(permissionGroupName);
        String data = String.format(format, getPermissionGroupName(context, permissionGroup));
        return data + getSceneDescription(context, scene, permissionGroup);
    }

    /**
     * Returns the same tip resource for every input; permissionGroupName and scene are not read.
     */
    public static String getDefaultTip(Context context, String permissionGroupName, String scene) {
        return context.getResources().getString(PermissionStrings.default_tip);
    }

    /**
     * Matches exact full Android permission names only. Anything else returns "unkown_permission",
     * including null, a short group id like "CAMERA" or differently cased text, and none of the
     * group branches in this class match that value. checkPermission, getSceneContent,
     * getPermissionDialogText, getPermissionDescription and isPermissionSet all route their name
     * through this mapping.
     */
    public static String toPermissionGroup(String permissionName) {
        if ("android.permission.WRITE_CONTACTS".equals(permissionName)
                || "android.permission.READ_CONTACTS".equals(permissionName)) {
            return "CONTACTS";
        } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permissionName)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissionName)
                || "android.permission.READ_MEDIA_IMAGES".equals(permissionName)
                || "android.permission.READ_MEDIA_VIDEO".equals(permissionName)
                || "android.permission.READ_MEDIA_AUDIO".equals(permissionName)
                || "android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(permissionName)) {
            return "STORAGE";
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissionName)
                || "android.permission.ACCESS_COARSE_LOCATION".equals(permissionName)) {
            return "LOCATION";
        } else if ("android.permission.CAMERA".equals(permissionName)) {
            return "CAMERA";
        } else if ("android.permission.RECORD_AUDIO".equals(permissionName)) {
            return "RECORD_AUDIO";
        } else if ("android.permission.WRITE_CALENDAR".equals(permissionName)
                || "android.permission.READ_CALENDAR".equals(permissionName)) {
            return "CALENDAR";
        }
        return "unkown_permission";
    }

    /**
     * Expects an already mapped group id, not a permission name. It returns the localized group
     * label, or "" for anything else, which then shows as an empty slot in the formatted dialog
     * and description texts.
     */
    public static String getPermissionGroupName(Context context, String permissionGroup) {
        if ("CAMERA".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_camera);
        } else if ("LOCATION".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_location);
        } else if ("RECORD_AUDIO".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_record_audio);
        } else if ("CONTACTS".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_contacts);
        } else if ("STORAGE".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_storage);
        } else if ("CALENDAR".equals(permissionGroup)) {
            return context.getResources().getString(PermissionStrings.group_calendar);
        }
        return "";
    }

    /**
     * Returns "" when the group or scene is unmatched, and throws NullPointerException on a null
     * scene for the six known groups. Unlike the dialog labels, each text here belongs to one
     * group and scene pair; create_center, for example, has a separate string under CAMERA,
     * LOCATION, RECORD_AUDIO, CONTACTS and STORAGE.
     */
    private static String getSceneDescription(Context context, String scene, String permissionGroup) {
        String description = "";
        if ("CAMERA".equals(permissionGroup)) {
            switch (scene) {
                case "auth":
                    description = context.getResources().getString(PermissionStrings.desc_camera_auth);
                    break;
                case "avatar":
                    description = context.getResources().getString(PermissionStrings.desc_camera_avatar);
                    break;
                case "comment":
                    description = context.getResources().getString(PermissionStrings.desc_camera_comment);
                    break;
                case "create_center":
                    description = context.getResources().getString(PermissionStrings.desc_camera_create_center);
                    break;
                case "im":
                    description = context.getResources().getString(PermissionStrings.desc_camera_im);
                    break;
                case "person_info":
                    description = context.getResources().getString(PermissionStrings.desc_camera_person_info);
                    break;
                case "person_space":
                    description = context.getResources().getString(PermissionStrings.desc_camera_person_space);
                    break;
                case "scan":
                    description = context.getResources().getString(PermissionStrings.desc_camera_scan);
                    break;
                case "taodou_world":
                    description = context.getResources().getString(PermissionStrings.desc_camera_taodou_world);
                    break;
                case "together":
                    description = context.getResources().getString(PermissionStrings.desc_camera_together);
                    break;
                case "wallet":
                    description = context.getResources().getString(PermissionStrings.desc_camera_wallet);
                    break;
                default:
                    break;
            }
        } else if ("LOCATION".equals(permissionGroup)) {
            switch (scene) {
                case "cinema":
                    description = context.getResources().getString(PermissionStrings.desc_location_cinema);
                    break;
                case "create_center":
                    description = context.getResources().getString(PermissionStrings.desc_location_create_center);
                    break;
                case "mini_app":
                    description = context.getResources().getString(PermissionStrings.desc_location_mini_app);
                    break;
                case "recommend":
                    description = context.getResources().getString(PermissionStrings.desc_location_recommend);
                    break;
                case "wallet":
                    description = context.getResources().getString(PermissionStrings.desc_location_wallet);
                    break;
                case "weather":
                    description = context.getResources().getString(PermissionStrings.desc_location_weather);
                    break;
                default:
                    break;
            }
        } else if ("RECORD_AUDIO".equals(permissionGroup)) {
            switch (scene) {
                case "ai_npc":
                    description = context.getResources().getString(PermissionStrings.desc_audio_ai_npc);
                    break;
                case "create_center":
                    description = context.getResources().getString(PermissionStrings.desc_audio_create_center);
                    break;
                case "im":
                    description = context.getResources().getString(PermissionStrings.desc_audio_im);
                    break;
                case "player":
                    description = context.getResources().getString(PermissionStrings.desc_audio_player);
                    break;
                case "search":
                    description = context.getResources().getString(PermissionStrings.desc_audio_search);
                    break;
                case "together":
                    description = context.getResources().getString(PermissionStrings.desc_audio_together);
                    break;
                default:
                    break;
            }
        } else if ("CONTACTS".equals(permissionGroup)) {
            if (scene.equals("create_center")) {
                description = context.getResources().getString(PermissionStrings.desc_contacts_create_center);
            }
        } else if ("STORAGE".equals(permissionGroup)) {
            switch (scene) {
                case "comment":
                    description = context.getResources().getString(PermissionStrings.desc_storage_comment);
                    break;
                case "create_center":
                    description = context.getResources().getString(PermissionStrings.desc_storage_create_center);
                    break;
                case "im":
                    description = context.getResources().getString(PermissionStrings.desc_storage_im);
                    break;
                case "person_space":
                    description = context.getResources().getString(PermissionStrings.desc_storage_person_space);
                    break;
                case "store_pic":
                    description = context.getResources().getString(PermissionStrings.desc_storage_store_pic);
                    break;
                case "together":
                    description = context.getResources().getString(PermissionStrings.desc_storage_together);
                    break;
                case "wallpaper":
                    description = context.getResources().getString(PermissionStrings.desc_storage_wallpaper);
                    break;
                default:
                    break;
            }
        } else if ("CALENDAR".equals(permissionGroup)) {
            switch (scene) {
                case "shake":
                    description = context.getResources().getString(PermissionStrings.desc_calendar_shake);
                    break;
                case "reserve":
                    description = context.getResources().getString(PermissionStrings.desc_calendar_reserve);
                    break;
                default:
                    break;
            }
        }
        return description;
    }

    /**
     * The permissionGroup argument must be a full permission name, because toPermissionGroup maps
     * it before the lookup. Only the exact string "true" counts as set; null, "TRUE" or any other
     * value gives false.
     */
    public static boolean isPermissionSet(Context context, String permissionGroup, String scene) {
        String permission_set = toPermissionGroup(permissionGroup);
        String value = AppStateUtils.getSceneSetting(context, permission_set, scene);
        return "true".equals(value);
    }

    /**
     * Chooses a settings route from Build.BRAND, compared in lower case. Only the
     * gotoOppoPermission route uses permissions, and any unmatched brand goes straight to the
     * standard app details screen.
     */
    public static void gotoPermissionSettings(Activity context, String[] permissions) {
        String brand = Build.BRAND;

        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(context);// 小米
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission(context);
        } else if (TextUtils.equals(brand.toLowerCase(), "oppo")) {
            gotoOppoPermission(context, permissions);
        } else {
            gotoAppDetailSettings(context);
        }
    }

    /**
     * Opens the platform app details screen for this package. resolveActivity with
     * MATCH_DEFAULT_ONLY is checked first, so when nothing can handle the intent the method
     * returns without starting anything. As the final fallback of the brand routes, that leaves
     * the user on the current screen.
     */
    private static void gotoAppDetailSettings(final Activity context) {
        Logger2.log("PrivacyApiPermission_Helper", "gotoAppDetailSetting");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds the URI "package:" plus this package name, which tells the details screen which
        // app to show.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            Logger2.log("PrivacyApiPermission_Helper", "gotoAppDetailSetting: find activity!");
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Tries the newer editor activity first, and the older one only when the newer one does not
     * resolve. If the newer one resolves but starting it throws, the older one is not tried: the
     * error is reported and control falls through to the app details screen.
     */
    private static void gotoMiuiPermission(Activity context) {
        Logger2.log("PrivacyApiPermission_Helper", "gotoMiuiPermission");
        // The explicit class on the security center package, together with the extra_pkgname
        // extra, lets resolveActivity tell whether this editor exists on the device.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            Logger2.log("PrivacyApiPermission_Helper", "gotoMiuiPermission: MIUI 8 intent valid!");
            try {
                context.startActivity(intent);
                return;
            } catch (android.content.ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        } else {
            // editor activity of older MIUI versions
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                Logger2.log("PrivacyApiPermission_Helper", "gotoMiuiPermission: <MIUI 8 intent valid!");
                try {
                    context.startActivity(intent);
                    return;
                } catch (android.content.ActivityNotFoundException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        // Reached when no editor was started, either because none resolved or because
        // startActivity threw.
        gotoAppDetailSettings(context);
    }

    /**
     * Makes one attempt through the SHOW_APPSEC action with this package name as an extra. If it
     * does not resolve or fails to start, the app details screen is opened instead.
     */
    private static void gotoMeizuPermission(Activity context) {
        Logger2.log("PrivacyApiPermission_Helper", "gotoMeizuPermission");
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (android.content.ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
        gotoAppDetailSettings(context);
    }

    /**
     * Targets a fixed component of the system manager package without passing any package name to
     * it. Failure to resolve or start leads to the app details screen.
     */
    private static void gotoHuaweiPermission(Activity context) {
        Logger2.log("PrivacyApiPermission_Helper", "gotoHuaweiPermission");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (android.content.ActivityNotFoundException e) {

            }
        }
        gotoAppDetailSettings(context);
    }

    /**
     * Opens the same app details screen as gotoAppDetailSettings. When permissions is non-empty,
     * it also adds a "permissionList" extra and "isGetPermission" set to true. Unlike the other
     * brand routes, it has no further fallback: if the intent does not resolve, nothing is
     * started.
     */
    private static void gotoOppoPermission(Activity context, String[] permissions) {
        Logger2.log("PrivacyApiPermission_Helper", "gotoOppoPermission");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        if (permissions != null && permissions.length > 0) {
            Bundle bundle = new Bundle();
            // putStringArrayList takes an ArrayList, and Arrays.asList returns a fixed-size list
            // of another type, hence the copy.
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(permissions));
            bundle.putStringArrayList("permissionList", arrayList);
            intent.putExtras(bundle);
            intent.putExtra("isGetPermission", true);
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("PrivacyApi", "gotoOppoPermission arrayList:" + arrayList);
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                // This metadata probe only chooses which event to log and does not change the
                // intent. A missing package throws NameNotFoundException, and absent metadata
                // throws NullPointerException at the get call. Either is caught below and logged
                // as oppo_permission_jump_e, and the activity start is still attempted.
                ApplicationInfo securityPermissionApp = packageManager.getApplicationInfo("com.oplus.securitypermission", PackageManager.GET_META_DATA);
                Object supportJumpToPermission = securityPermissionApp.metaData.get("navigateToAppPermissions");
                if (supportJumpToPermission != null) {
                    EventLogger.log("oppo_permission_jump_opt", null);
                } else {
                    EventLogger.log("oppo_permission_jump_normal", null);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
                EventLogger.log("oppo_permission_jump_e", null);
            }
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            Logger2.log("PrivacyApiPermission_Helper", "gotoAppDetailSetting: find activity!");
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Requires both keys with non-empty values and a biz_name that exactly matches a
     * PrivacyBizNames entry. For example, {biz_name=biz_scan, module_name=home} passes, while
     * biz_name=scan or an empty module_name fails. module_name is only checked for presence and is
     * not compared to any list. A null params map throws NullPointerException at keySet().
     */
    private static boolean isBizValid(Map<String, String> params) {
        Set<String> keySet = params.keySet();
        if (!keySet.contains("biz_name") || !keySet.contains("module_name")) {
            return false;
        }
        if (TextUtils.isEmpty(params.get("biz_name")) || TextUtils.isEmpty(params.get("module_name"))) {
            return false;
        }
        return PrivacyBizNames.bizNames.contains(params.get("biz_name"));
    }
}
