/*
 * Runs one runtime-permission request described by launch-intent extras and broadcasts its outcome
 * within this package. onCreate copies the extras into fields through onNewIntent, checks them
 * with hasValidParams, and posts a PermissionCheckTask to the content view. The task finishes at
 * once if the permissions are already held, or shows the scene dialog. Otherwise it requests them
 * (directly for style 1, after a centred dialog for style 2), or offers the system settings when
 * PermissionTimeStore disallows the request. onRequestPermissionsResult and the scene-dialog
 * callback record the outcome through saveResult and finish, and onDestroy broadcasts
 * grantedPermissions and message.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.core.compat.ActivityStartHook;
import com.velreren.qyui.screen.ScreenUtils2;
import app.dialog.DialogBuilderHelper;
import app.error.ErrorReporter;
import permission.PermissionTimeStore;
import permission.PrivacyPermissionHelper;
import resources.R;

public class PrivacyPermissionActivity extends Activity {

    /**
     * Broadcast as key_message from onDestroy; it keeps this default only when no path called
     * saveResult, such as after invalid extras.
     */
    private String message = "unkown";
    /**
     * Null means nothing is reported as granted; otherwise the list from the latest saveResult
     * call.
     */
    private List<String> grantedPermissions;
    private String sceneDialogTitle;
    private String sceneDialogContent;
    /**
     * system permission dialog title
     */
    String systemDialogTitle;
    /**
     * system permission dialog content
     */
    String systemDialogContent;
    /**
     * time limit dialog title
     */
    String timeLimitDialogTitle;
    /**
     * time limit dialog content
     */
    String timeLimitDialogContent;
    /**
     * allow to pop up a dialog to guide user to go to system permission setting page
     */
    boolean allowTimeLimitGuide;
    /**
     * Scene key handed to every helper call and used to build the location preference key in
     * onRequestPermissionsResult.
     */
    String sceneType;
    /**
     * required permissions
     */
    String[] permissions;
    private String bizName;
    private String moduleName;
    /**
     * Style 1 requests at once and shows a hint popup over the content; style 2 shows a centred
     * confirm dialog first. Any other value fails hasValidParams, and the extra defaults to 1 when
     * absent.
     */
    int style;
    /**
     * Set only when a style-1 request returns status 201; may stay null, which dismissPopup
     * tolerates.
     */
    private PopupWindow popupWindow;

    /**
     * Checks the state of the requested permissions and shows the matching dialog.
     */
    class PermissionCheckTask implements Runnable {

        private final PrivacyPermissionActivity hostActivity;

        /**
         * The content view, used as the popup's anchor and as the view that ran this task.
         */
        private final View anchorView;

        PermissionCheckTask(PrivacyPermissionActivity hostActivity, View anchorView) {
            this.hostActivity = hostActivity;
            this.anchorView = anchorView;
        }

        @Override
        public void run() {
            // Built once here and passed to handleSceneResult, either directly or through the
            // confirm listener.
            Map<String, String> params = hostActivity.buildReportParams();
            // whether all permissions are already granted
            boolean hasPermission = true;
            // ANDs the results for every permission, so one missing permission makes the whole
            // check false; with &&, checkSelfPermission is not called once a permission is found
            // missing.
            for (String permission : permissions) {
                hasPermission = hasPermission && androidx.core.content.ContextCompat.checkSelfPermission(hostActivity, permission)
                    == PackageManager.PERMISSION_GRANTED;
            }
            if (hasPermission) {
                // Only the first permission is checked against sceneType. If it is set, or scene
                // dialogs are off, every permission is reported as granted and the activity
                // finishes; otherwise the scene dialog decides.
                boolean queryPermissionSet = PrivacyPermissionHelper.isPermissionSet(hostActivity, permissions[0], sceneType);
                if (queryPermissionSet || !ScenePermissionHelper.isSceneDialogEnabled(hostActivity)) {
                    hostActivity.saveResult(Arrays.asList(permissions), "has permission, duplicate request!");
                    hostActivity.finish();
                } else {
                    hostActivity.requestScenePermissions(Arrays.asList(permissions));
                }
                return;
            }
            // Each permission must pass PermissionTimeStore, which receives denial times from
            // onRequestPermissionsResult; one failure sends the flow to the time-limit branch.
            boolean requestAllowed = true;
            for (String permission : permissions) {
                requestAllowed = requestAllowed
                    && PermissionTimeStore.getInstance().isRequestAllowed(hostActivity, permission);
            }
            if (requestAllowed) {
                // hasValidParams admits only styles 1 and 2, so the else branch is style 2, whose
                // confirm button reaches the same handleSceneResult call.
                if (hostActivity.style == 1) {
                    hostActivity.handleSceneResult(anchorView, params);
                } else {
                    // Not cancelable, so the dialog closes only through its two buttons, each of
                    // which either requests the permissions or saves a result and finishes.
                    DialogBuilderHelper.DialogBuilder builder = new DialogBuilderHelper.DialogBuilder(hostActivity)
                        .setTitle(hostActivity.systemDialogTitle)
                        .setMessage(hostActivity.systemDialogContent)
                        .setCancelable(false)
                        .setIcon(null)
                        .setPositiveColor(hostActivity.getResources().getColor(R.color.permission_dialog_positive))
                        .setPositiveButton(hostActivity.getResources().getString(R.string.permission_dialog_confirm), new PermissionDialogConfirmListener(params));
                    builder
                        .setNegativeButton(hostActivity.getResources().getString(R.string.permission_dialog_cancel), new CenterDialogCancelListener())
                        .show();
                }
                return;
            }
            // Defaults to true; when the guide is disabled, the activity finishes with no granted
            // permissions.
            if (hostActivity.allowTimeLimitGuide) {
                DialogBuilderHelper.DialogBuilder builder = new DialogBuilderHelper.DialogBuilder(hostActivity)
                    .setTitle(hostActivity.timeLimitDialogTitle)
                    .setMessage(hostActivity.timeLimitDialogContent)
                    .setCancelable(false)
                    .setIcon(null)
                    .setPositiveColor(hostActivity.getResources().getColor(R.color.permission_dialog_positive))
                    .setPositiveButton(hostActivity.getResources().getString(R.string.permission_go_to_settings), new TimeLimitSettingsListener());
                builder
                    .setNegativeButton(hostActivity.getResources().getString(R.string.permission_time_limit_cancel), new TimeLimitDialogCancelListener())
                    .show();
            } else {
                hostActivity.saveResult(null, "not allow to guide time limit dialog");
                hostActivity.finish();
            }
        }

        /**
         * permission dialog listener
         */
        class PermissionDialogConfirmListener implements DialogInterface.OnClickListener {

            final Map params;

            PermissionDialogConfirmListener(Map params) {
                this.params = params;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismisses the dialog before the request so it does not stay behind the system
                // permission dialog.
                hostActivity.handleSceneResult(anchorView, params);
            }
        }

        /**
         * time limit dialog guide listener
         */
        class TimeLimitSettingsListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is saved before leaving for settings, because finish right after
                // triggers the broadcast.
                hostActivity.saveResult(null, "go to system setting[system_dialog_time_limit]");
                dialog.dismiss();
                PrivacyPermissionHelper.gotoPermissionSettings(hostActivity, hostActivity.permissions);
                hostActivity.finish();
            }
        }

        /**
         * time limit dialog dismiss listener
         */
        class TimeLimitDialogCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hostActivity.saveResult(null, "cancel by user[system_dialog_time_limit]");
                dialog.dismiss();
                hostActivity.finish();
            }
        }

        /**
         * system permission dialog dismiss listener
         */
        class CenterDialogCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hostActivity.saveResult(null, "cancel by user[system_dialog_style_center]");
                dialog.dismiss();
                hostActivity.finish();
            }
        }
    }

    /**
     * Returns null when the anchor or either text is missing, or when inflation or showing fails.
     * The popup is screen width minus 40dp wide, pinned to the top, and also stored as a tag on
     * the anchor.
     */
    private PopupWindow createPopup(View anchorView, String title, String content) {
        if (anchorView == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            View popupContent = View.inflate(anchorView.getContext(), R.layout.system_permission_layout, null);
            TextView titleView = popupContent.findViewById(R.id.dialog_title);
            TextView contentView = popupContent.findViewById(R.id.dialog_message);
            titleView.setText(title);
            contentView.setText(content);

            PopupWindow popupWindow = new PopupWindow(popupContent,
                    ScreenUtils2.getScreenWidthFor(anchorView.getContext()) - ScreenUtils2.dipToPixels(40.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
            popupWindow.setOutsideTouchable(true);
            anchorView.setTag(R.id.permission_manager, popupWindow);
            return popupWindow;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Requests the permissions; for the popup style the system dialog hint is shown above the content.
     */
    final void handleSceneResult(View anchorView, Map<String, String> params) {
        // Request code 1111 is the one onRequestPermissionsResult matches. Status 203 finishes,
        // status 201 shows the popup in style 1 only, and any other status leaves the activity
        // open.
        final int status = ScenePermissionHelper.requestPermissions(sceneType, params, this, permissions, 1111);
        if (status == 203) {
            finish();
        } else if (status == 201) {
            popupWindow = style == 1 ? createPopup(anchorView, systemDialogTitle, systemDialogContent) : null;
        }
    }

    /**
     * Failures are reported instead of thrown, so onDestroy still goes on to send its broadcast.
     */
    private void dismissPopup() {
        try {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Posting defers the check until after onCreate returns, so dialogs and the popup are shown
     * with the content view attached to the window.
     */
    private void postPermissionCheck() {
        final View anchorView = findViewById(android.R.id.content);
        anchorView.post(new PermissionCheckTask(this, anchorView));
    }

    final Map<String, String> buildReportParams() {
        Map<String, String> params = new HashMap<>();
        params.put("biz_name", bizName);
        params.put("module_name", moduleName);
        return params;
    }

    /**
     * All six dialog texts, sceneType and a non-empty permissions array are required, along with
     * the module check. For example, style 3 with valid texts still returns false, and onCreate
     * finishes with message "unkown".
     */
    private boolean hasValidParams() {
        boolean paramsValid = !TextUtils.isEmpty(sceneDialogTitle) && !TextUtils.isEmpty(sceneDialogContent)
            && !TextUtils.isEmpty(systemDialogTitle) && !TextUtils.isEmpty(systemDialogContent)
            && !TextUtils.isEmpty(timeLimitDialogTitle) && !TextUtils.isEmpty(timeLimitDialogContent)
            && !TextUtils.isEmpty(sceneType) && permissions != null && permissions.length > 0
            && PrivacyPermissionHelper.checkModulePermissions(sceneType, bizName, moduleName, permissions);
        return paramsValid && (1 == style || 2 == style);
    }

    /**
     * Only the first permission is shown in the scene dialog, but an allow answer records the
     * whole list as granted.
     */
    final void requestScenePermissions(List<String> deniedPermissions) {
        ScenePermissionHelper.requestScenePermission(sceneType, buildReportParams(), this, deniedPermissions.get(0),
            sceneDialogTitle, sceneDialogContent, new ScenePermissionHelper.SceneResultCallback() {
            @Override
            public void onResult(boolean allow, String flag) {
                if (allow) {
                    saveResult(new ArrayList<>(deniedPermissions), "onScenePermissionResult true, " + flag);
                } else {
                    saveResult(null, "onScenePermissionResult false, " + flag);
                }
                finish();
            }
        });
    }

    /**
     * The last call wins; onDestroy reads both fields when it builds the broadcast.
     */
    final void saveResult(List<String> grantedPermissions, String message) {
        this.grantedPermissions = grantedPermissions;
        this.message = message;
    }

    /**
     * Calls super directly, so the hooked startActivity override is not entered again.
     */
    private void startActivityInternal(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void startActivityForResultInternal(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_transfer);
        // Reuses the extras parsing for the launch intent; a later intent only refreshes the
        // fields and does not rerun the check.
        onNewIntent(getIntent());
        if (hasValidParams()) {
            postPermissionCheck();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPopup();
        // Sent on every destroy; the granted list is copied into an ArrayList, or passed as null
        // when nothing was granted.
        final Intent intent = new Intent("qiyi.receiver.privacy.permission.listener");
        intent.putStringArrayListExtra("key_granted_permissions",
                grantedPermissions == null ? null : new ArrayList<>(grantedPermissions));
        intent.putExtra("key_message", message);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            sceneDialogTitle = intent.getStringExtra("scene_dialog_title");
            sceneDialogContent = intent.getStringExtra("scene_dialog_content");
            systemDialogTitle = intent.getStringExtra("system_dialog_title");
            systemDialogContent = intent.getStringExtra("system_dialog_content");
            timeLimitDialogTitle = intent.getStringExtra("system_dialog_time_limit_title");
            timeLimitDialogContent = intent.getStringExtra("system_dialog_time_limit_content");
            // When the extras are absent, the time-limit guide is allowed and style is 1.
            allowTimeLimitGuide = intent.getBooleanExtra("allow_time_limit_guide", true);
            sceneType = intent.getStringExtra("scene_type");
            permissions = intent.getStringArrayExtra("permissions");
            bizName = intent.getStringExtra("biz_name");
            moduleName = intent.getStringExtra("module_name");
            style = intent.getIntExtra("style", 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {
            dismissPopup();
            // Empty or mismatched results return without saving a result or finishing, so the
            // activity stays open.
            if (null == permissions || null == grantResults || permissions.length <= 0 || permissions.length != grantResults.length) {
                return;
            }
            // Despite its name, this list collects the granted permissions; each refused one gets
            // its denial time stored, with the same timestamp for all.
            List<String> deniedPermissions = new ArrayList<>();
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionTimeStore.getInstance().saveDeniedTime(this, permissions[i], currentTime);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.size() > 0) {
                // If either location permission was granted, sets a "true" flag under
                // "scene_type_state_LOCATION@" plus sceneType, so sceneType "map" gives key
                // "scene_type_state_LOCATION@map".
                if (deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String sceneTypeState = "LOCATION@" + sceneType;
                    SharedPreferencesFactory.set(this, "scene_type_state_" + sceneTypeState, "true",
                        "qy_private_policy", true);
                }
                // Same rule as PermissionCheckTask, applied to the first granted permission. The
                // scene-dialog branch returns early because its callback saves the result and
                // finishes.
                if (PrivacyPermissionHelper.isPermissionSet(this, deniedPermissions.get(0), sceneType) || !ScenePermissionHelper.isSceneDialogEnabled(this)) {
                    saveResult(new ArrayList<>(deniedPermissions), "onRequestPermissionsResult true");
                } else {
                    requestScenePermissions(deniedPermissions);
                    return;
                }
            } else {
                // No permission was granted, so null is broadcast.
                saveResult(null, "onRequestPermissionsResult false");
            }
            finish();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // every start from this activity goes through the intent hook
        ActivityStarter.forwardStartActivity(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.forwardStartActivityForResult(this, intent, requestCode);
    }

    /**
     * ActivityStartHook may return null to cancel a start; otherwise the returned intent is
     * started through the host's super-calling helpers.
     */
    public static class ActivityStarter {

        static void forwardStartActivity(PrivacyPermissionActivity hostActivity, Intent intent,
                                         Bundle options) {
            final Intent hookIntent = ActivityStartHook.hookIntent(intent, null, options, hostActivity);
            if (hookIntent == null) {
                return;
            }
            hostActivity.startActivityInternal(
                hookIntent,
                options
            );
        }

        static void forwardStartActivityForResult(PrivacyPermissionActivity hostActivity, Intent intent,
                                                  int requestCode) {
            final Intent hookIntent = ActivityStartHook.hookIntent(intent, requestCode, null, hostActivity);
            if (hookIntent == null) {
                return;
            }
            hostActivity.startActivityForResultInternal(
                hookIntent,
                requestCode
            );
        }
    }
}
