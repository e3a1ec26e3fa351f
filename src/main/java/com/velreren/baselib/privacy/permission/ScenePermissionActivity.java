/*
 * Shows one explanation dialog for a single permission in a named scene and reports the user's
 * choice by broadcast. onCreate reads the extras through onNewIntent and finishes at once if any
 * extra is empty or the scene is already recorded. Otherwise it shows a non-cancelable dialog
 * whose buttons record granted and reason and then finish the activity. onDestroy broadcasts those
 * two values within the app's own package, where SceneResultManager hands them to the callback
 * queued by requestScenePermission. Starts of other activities from here pass through
 * ActivityStartHook by way of ActivityLauncher.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.compat.ActivityStartHook;
import app.dialog.DialogBuilderHelper;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import permission.PrivacyPermissionHelper;
import resources.BaseUtils;
import resources.ColorResource;
import resources.ImageLoaderDispatcher;
import resources.StringUtils2;

public class ScenePermissionActivity extends Activity {
    private String title;
    private String content;
    private String sceneType;
    private String permission;
    private String bizName;
    private String moduleName;
    /**
     * Stays false unless the positive button is pressed, so any other way of finishing reports a
     * denial.
     */
    private boolean granted = false;
    /**
     * Reported as is when the activity is destroyed before setResult ran.
     */
    private String reason = "unkown";

    /**
     * Maps the permission's group to the dialog icon. A group outside the six listed gives -1,
     * which setIcon receives unchanged.
     */
    private int toPermissionCode(String permission) {
        String group = PrivacyPermissionHelper.toPermissionGroup(permission);
        if ("CONTACTS".equals(group)) {
            return BaseUtils.contacts;
        } else if ("STORAGE".equals(group)) {
            return BaseUtils.storage;
        } else if ("LOCATION".equals(group)) {
            return BaseUtils.location;
        } else if ("CAMERA".equals(group)) {
            return BaseUtils.camera;
        } else if ("RECORD_AUDIO".equals(group)) {
            return BaseUtils.recordAudio;
        } else if ("CALENDAR".equals(group)) {
            return BaseUtils.calendar;
        }
        return -1;
    }

    /**
     * Only records the outcome for onDestroy. It overloads Activity.setResult without calling it,
     * so no activity result code is set.
     */
    private void setResult(boolean granted, String reason) {
        this.granted = granted;
        this.reason = reason;
    }

    private void showPermissionDialog(final Activity activity, String title, String content, final String permission, final String sceneType) {
        new DialogBuilderHelper.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setIcon(toPermissionCode(permission))
                .setCancelable(false)
                .setExtra(null)
                .setPositiveTextColor(getResources().getColor(ColorResource.positiveButtonColor))
                .setPositiveButton(getResources().getString(StringUtils2.positiveButtonText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(true, "success, click positive button");
                        // The key joins group and scene: a permission in group "LOCATION" with
                        // scene "weather" is stored as "scene_type_state_LOCATION@weather" =
                        // "true".
                        String key = PrivacyPermissionHelper.toPermissionGroup(permission) + "@" + sceneType;
                        SharedPreferencesFactory.set(activity, "scene_type_state_" + key, "true",
                                "qy_private_policy", true);
                        dialog.dismiss();
                        // Finishing leads to onDestroy, which broadcasts the result just recorded.
                        ScenePermissionActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(StringUtils2.negativeButtonText), new DialogInterface.OnClickListener() {
                    /**
                     * This method will be invoked when a button in the dialog is clicked.
                     *
                     * @param dialog the dialog that received the click
                     * @param which  the button that was clicked
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(false, "failure, click negative button");
                        dialog.dismiss();
                        ScenePermissionActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Calls the superclass directly, because calling this.startActivity would re-enter the
     * override and hook the intent again in an endless loop.
     */
    private void startActivityInternal(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    private void startActivityForResultInternal(Intent intent, int requestCode) {
        // Same reason as startActivityInternal: it bypasses the overridden startActivityForResult.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ImageLoaderDispatcher.scenePermissionLayout);
        // Loads the launch extras into the fields; the checks below depend on this running first.
        onNewIntent(getIntent());
        String errCode = null;
        // All six extras must be non-empty, and a null intent leaves them null, so that case is
        // reported as invalid params.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(sceneType) || TextUtils.isEmpty(
                permission) || TextUtils.isEmpty(bizName) || TextUtils.isEmpty(moduleName)) {
            errCode = "params is invalid";
        } else if (PrivacyPermissionHelper.isPermissionSet(this, permission, sceneType)) {
            errCode = "scene has granted";
        }

        // Either failure reports false with the error text as reason and finishes without showing
        // a dialog.
        if (errCode != null) {
            setResult(false, errCode);
            finish();
            return;
        }

        showPermissionDialog(this, title, content, permission, sceneType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including the early finishes in onCreate, so the waiting callback
        // also learns of invalid or already-recorded requests.
        Intent intent = new Intent("qiyi.receiver.scene.permission.listener");
        intent.putExtra("key_result", granted);
        intent.putExtra("key_reason", reason);
        // Limiting the broadcast to the own package keeps the result inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        sceneType = intent.getStringExtra("scene_type");
        permission = intent.getStringExtra("permission");
        bizName = intent.getStringExtra("biz_name");
        moduleName = intent.getStringExtra("module_name");
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityLauncher.launch(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityLauncher.launchForResult(this, intent, requestCode);
    }

    public static class ActivityLauncher {
        /**
         * A null from hookIntent cancels the start silently.
         */
        static void launch(ScenePermissionActivity activity, Intent intent, Bundle options) {
            Intent newIntent = ActivityStartHook.hookIntent(intent, null, options, activity);
            if (newIntent == null) {
                return;
            }
            activity.startActivityInternal(newIntent, options);
        }

        static void launchForResult(ScenePermissionActivity activity, Intent intent, int requestCode) {
            Intent newIntent = ActivityStartHook.hookIntent(intent, requestCode, null, activity);
            if (newIntent == null) {
                return;
            }
            activity.startActivityForResultInternal(newIntent, requestCode);
        }
    }
}
